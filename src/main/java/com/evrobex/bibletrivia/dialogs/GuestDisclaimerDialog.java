/*
 * Warns about guest mode on the login screen and, on continue, signs the player in anonymously
 * through Firebase. The context must be a LoginActivity, whose progress dialog and FirebaseAuth
 * instance are used. When sign-in completes, the shared GameConstants player fields are filled
 * from the current Firebase user and MainActivity is opened. If there is no current user, the
 * shared state is reset and a toast asks the player to try again.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.activities.common.MainActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.utils.Switch;

public class GuestDisclaimerDialog extends AbstractDialog implements View.OnClickListener {

	private Context mCtx;

    public GuestDisclaimerDialog(Context ctx){
		super(ctx);
		init(ctx);
	}

	private void init(Context ctx){
		
		mCtx = ctx;
		
		setCancelable(false);
		setContentView(R.layout.dialog_guest_disclaimer);
		
		ViewHelper.text(this, R.id.dialogTitle, ctx.getString(R.string.lbl_guest_mode));
		
		ButtonHelper.init(this, R.id.btnBack, this);
		ButtonHelper.init(this, R.id.btnContinue, this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		AudioAdapter.getInstance().click();
		
		switch (v.getId()) {
		
		case R.id.btnBack:
			dismiss();
			break;
			
		case R.id.btnContinue:
			dismiss();
			LoginActivity loginActivity = (LoginActivity) mCtx;
			if(loginActivity.mProgressDIalog != null){
				loginActivity.mProgressDIalog.show();	
			}	
			loginActivity.mAuth.signInAnonymously()
			.addOnCompleteListener(loginActivity, new OnCompleteListener<AuthResult>() {
				@Override
				public void onComplete(@NonNull Task<AuthResult> task) {
					Log.d("LOGIN", "signInAnonymously:onComplete:" + task.isSuccessful());
					// The progress dialog, if present, is dismissed on each completion, whether
					// sign-in succeeded or failed.
					if(loginActivity.mProgressDIalog != null){
						loginActivity.mProgressDIalog.dismiss();
					}
					
					// A failed task is only logged; whether to go on is decided by the
					// current-user check below.
					if (!task.isSuccessful()) {
						Log.w("LOGIN", "signInAnonymously", task.getException());
					}
					
					if( (loginActivity.mAuth != null) && (loginActivity.mAuth.getCurrentUser() != null) ){
						GameConstants.loginType = "GUEST";
						GameConstants.userID = loginActivity.mAuth.getCurrentUser().getUid();
						GameConstants.playerID = loginActivity.mAuth.getCurrentUser().getUid();
						GameConstants.playerImage = loginActivity.mAuth.getCurrentUser().getPhotoUrl();
						GameConstants.playerName = loginActivity.mAuth.getCurrentUser().getDisplayName();
						if((GameConstants.playerName != null ) && (!GameConstants.playerName.isEmpty()) ){
							// Splitting with a limit of 2 keeps only the first word as the first
							// name, so "Mary Ann Lee" gives "Mary"; a missing or empty display
							// name becomes "GUEST" for both fields.
							String[] firstLast = GameConstants.playerName.split(" ", 2);
							GameConstants.playerFirstName = firstLast[0];	
						}else{
							GameConstants.playerName = "GUEST";
							GameConstants.playerFirstName = "GUEST";
						}	
						GameConstants.playerID = loginActivity.mAuth.getCurrentUser().getUid();
						
						new Switch().from((AbstractActivity) mCtx).to(MainActivity.class).go();
					}else{			
						GameConstants.reset();
						Toast.makeText(loginActivity, "We failed to log you in as a guest. Please try again", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			break;
		}
		
	}

}
