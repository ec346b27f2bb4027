/*
 * Lets the player pick a learning or challenge game. The challenge button is hidden for guests.
 * Picking a mode records it in GameConstants.gameMODE and then opens GameConfigDialog.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class CreateGameDialog extends AbstractDialog implements View.OnClickListener
{
	private Context	mCtx	;

	//Public constructor
	public CreateGameDialog(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		mCtx = context;

		this.setCancelable(false);

		this.setContentView(R.layout.dialog_create_game);
		ViewHelper.text(this, R.id.dialogTitle, context.getString(R.string.lbl_create_game));

		ButtonHelper.init(this, R.id.btnModeLearning, this);
		
		// GameConstants.reset sets loginType back to this value, so the challenge button is hidden
		// again after a sign-out.
		if(GameConstants.loginType.equals("GUEST"))	{ ViewHelper.hide(this,  R.id.btnModeChallenge); }
		else										{ ViewHelper.show(this,  R.id.btnModeChallenge); }

		// Binding a hidden button is harmless, and it makes the button respond if it is shown.
		ButtonHelper.init(this, R.id.btnModeChallenge, this);
		ButtonHelper.init(this, R.id.btnBack, this);
	}

	@Override
	public void onClick(View v)
	{
		AudioAdapter.getInstance().click();

		switch (v.getId())
		{
			case R.id.btnModeLearning:
				// The new dialog is built from the stored context, not from this dialog, which is
				// already dismissed by then.
				CreateGameDialog.this.dismiss();
				GameConstants.gameMODE = "LEARNING";
				(new GameConfigDialog(mCtx)).show();
				break;

			case R.id.btnModeChallenge:
				CreateGameDialog.this.dismiss();
				GameConstants.gameMODE = "CHALLENGE";
				(new GameConfigDialog(mCtx)).show();
				break;
				
			case R.id.btnBack:
				CreateGameDialog.this.dismiss();
				break;
		}
	}
}
