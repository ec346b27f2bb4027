/*
 * Shows the name and description of one map place marker, with a single back button that closes
 * the dialog. The marker is optional, and init reads it, so it has to be set before init runs.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.elements.SVGMapImageView;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class PlaceInfoDialog extends AbstractDialog implements View.OnClickListener {

	private Context mCtx;
	private SVGMapImageView.PlaceMarker mPlace;

    public PlaceInfoDialog(Context ctx){
		super(ctx);
		init(ctx);
	}
    
	public PlaceInfoDialog(Context ctx, SVGMapImageView.PlaceMarker place){
		super(ctx);
		// Assigned before init, because init reads mPlace to fill in the title and description.
		mPlace = place;
		init(ctx);
	}

	private void init(Context ctx){
		
		mCtx = ctx;
		
		setCancelable(false);
		setContentView(R.layout.dialog_place_info);
		
		// Title reads "index. name", e.g. index 3 gives "3. " followed by the name. Without a
		// place both texts are left empty.
		if (mPlace != null) {
			ViewHelper.text(this, R.id.dialogTitle, (String.valueOf(mPlace.index) + ". " + mPlace.place.name));
			ViewHelper.text(this, R.id.placeDescription, mPlace.place.description);
		}
		
		ButtonHelper.init(this, R.id.btnBack, this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		AudioAdapter.getInstance().click();
		
		switch (v.getId()) {
		
		case R.id.btnBack:
			dismiss();
			break;
		}
		
	}

}
