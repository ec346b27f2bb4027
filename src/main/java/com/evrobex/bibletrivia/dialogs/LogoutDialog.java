/*
 * Asks the player to confirm logging out. Yes clears the shared game state, signs out of Firebase
 * and the Facebook login manager, and finishes the host activity; no only closes the dialog.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class LogoutDialog extends AbstractDialog implements View.OnClickListener {

	private Context mCtx;

    public LogoutDialog(Context ctx){
		super(ctx);
		init(ctx);
	}

	private void init(Context ctx){
		
		mCtx = ctx;
		
		setCancelable(false);
		setContentView(R.layout.dialog_logout);
		
		ViewHelper.text(this, R.id.dialogTitle, ctx.getString(R.string.lbl_logout_game));
		
		ButtonHelper.init(this, R.id.btnYES, this);
		ButtonHelper.init(this, R.id.btnNO, this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		AudioAdapter.getInstance().click();
		
		switch (v.getId()) {
		
		case R.id.btnYES:
			dismiss();
			GameConstants.reset();
		    FirebaseAuth.getInstance().signOut();
			LoginManager.getInstance().logOut();
			((AbstractActivity) mCtx).finish();
			break;
		case R.id.btnNO:
			dismiss();
			break;
		}
		
	}

}
