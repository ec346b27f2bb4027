/*
 * Uses the logout layout: NO closes the dialog, while YES clears the session, signs out of
 * Firebase and Facebook, and finishes the activity that opened it.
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

public class FacebookLikeDialog extends AbstractDialog implements View.OnClickListener
{
	private Context	mCtx	;

	//Public constructor
	public FacebookLikeDialog(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		mCtx = context;

		this.setCancelable(false);

		this.setContentView(R.layout.dialog_logout);
		ViewHelper.text(this, R.id.dialogTitle, context.getString(R.string.lbl_facebook_like));

		ButtonHelper.init(this, R.id.btnYES, this);
		ButtonHelper.init(this, R.id.btnNO, this);
	}

	@Override
	public void onClick(View v)
	{
		AudioAdapter.getInstance().click();

		switch (v.getId())
		{
			case R.id.btnNO:
				FacebookLikeDialog.this.dismiss();
				break;
				
			case R.id.btnYES:
				FacebookLikeDialog.this.dismiss();
				// The session is cleared before signing out, and the stored context is then cast
				// to AbstractActivity to finish it, so this dialog must be opened from such an
				// activity.
				GameConstants.reset();
				FirebaseAuth.getInstance().signOut();
				LoginManager.getInstance().logOut();
				((AbstractActivity) mCtx).finish();
				break;
		}
	}
}
