/*
 * Blocks play while offline, using the generic confirm layout relabelled RETRY and LOGOUT. Retry
 * checks the connection again and closes the dialog only once a connection is found; otherwise the
 * dialog stays up and a toast is shown. Logout ends the Firebase and Facebook sessions and returns
 * to LoginActivity.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.utils.ConnectionDetector;

public class NoInternetDialog extends AbstractDialog implements View.OnClickListener {

	private Context mCtx;

	public NoInternetDialog(Context ctx){
		
		super(ctx);
		init(ctx, "NO INTERNET CONNECTION", "You must have an internet connection to play a game when logged in. Please either click RETRY or LOGOUT");
		
	}
	
	/**
	 * Sets the title, the description and the yes/no labels on the shared dialog_confirm layout,
	 * then wires both buttons to this listener.
	 */
	public void init(Context context, String title, String description){
		
		mCtx = context;
		
		setCancelable(false);
		setContentView(R.layout.dialog_confirm);
		
		ViewHelper.text(this, R.id.dialogTitle, title);
		ViewHelper.text(this, R.id.dialogDescription, description);
		ViewHelper.text(this, R.id.btnYES, "RETRY");
		ViewHelper.text(this, R.id.btnNO, "LOGOUT");
		
		ButtonHelper.init(this, R.id.btnYES, this);
		ButtonHelper.init(this, R.id.btnNO, this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		AudioAdapter.getInstance().click();
		
		switch (v.getId()) {
		
		case R.id.btnYES:
			if(ConnectionDetector.getInstance().isConnectingToInternet()){
				// Skips dismissing a dialog that is no longer showing.
				if(isShowing()){
					dismiss();
				}
			}else{
				Toast.makeText(mCtx, "You are not connected to the internet, please retry aor make sure you are connected.", Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.btnNO:
			// Both sign-outs run before LoginActivity is started.
			FirebaseAuth.getInstance().signOut();
			LoginManager.getInstance().logOut();
			Intent loginIntent = new Intent(mCtx, LoginActivity.class);
		    // CLEAR_TOP brings an existing LoginActivity in the task forward and finishes the
		    // activities above it. This dialog is dismissed first.
		    dismiss();
		    loginIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		    mCtx.startActivity(loginIntent);
			break;
		}
		
	}

}
