/*
 * Asks the player to accept a map disclaimer. Accepting stores the "AGREE_MAP" flag as true and
 * shows a confirmation toast, leaving the host screen open. Declining finishes the host and opens
 * QuestsActivity instead.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.activities.quest.QuestsActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.utils.Storage;
import com.evrobex.bibletrivia.utils.Switch;

public class MapDisclaimerDialog extends AbstractDialog implements View.OnClickListener {

	private Context mCtx;

    public MapDisclaimerDialog(Context ctx){
		super(ctx);
		init(ctx);
	}

	private void init(Context ctx){
		
		mCtx = ctx;
		
		setCancelable(false);
		setContentView(R.layout.dialog_map_disclaimer);
		
		ViewHelper.text(this, R.id.dialogTitle, ctx.getString(R.string.lbl_map_disclaimer_heading));
		
		ButtonHelper.init(this, R.id.btnBack, this);
		ButtonHelper.init(this, R.id.btnContinue, this);
		
	}

	@Override
	public void onClick(View v) {
		
		AudioAdapter.getInstance().click();
		
		switch (v.getId()) {
		
		case R.id.btnContinue:
			dismiss();
			Storage.getInstance().storeBoolean("AGREE_MAP", true);
			Toast.makeText(mCtx, R.string.lbl_confirmation_map_disclaimer, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnBack:
			dismiss();
			((AbstractActivity) mCtx).finish();
			new Switch().from((AbstractActivity) mCtx).to(QuestsActivity.class).go();
			break;
		}
		
	}


}
