/*
 * Lets the player pick a question count for a new game, then either passes that count on to friend
 * selection or starts creating the game. The count lives in one field that starts at 20. Each size
 * button sets it and redraws all four buttons so only the matching one looks selected. The play
 * button's label and its action both depend on the shared game mode string: "CHALLENGE" leads to
 * the friends screen, and any other mode creates the game at once. When play is pressed, the
 * context is cast to MainActivity.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.common.MainActivity;
import com.evrobex.bibletrivia.activities.social.FriendsActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.tasks.GameCreationTask;
import com.evrobex.bibletrivia.utils.Switch;

public class GameConfigDialog extends AbstractDialog implements View.OnClickListener {

	private Context mCtx;
	/**
	 * Only 10, 20, 30 or 50 are ever assigned; the starting value of 20 matches the button
	 * highlighted when the dialog first shows.
	 */
	private int questionCount = 20;

	public GameConfigDialog(Context ctx){
		super(ctx);
		init(ctx);
	}

	private void init(Context ctx){

		mCtx = ctx;

		setCancelable(false);
		setContentView(R.layout.dialog_game_config);

		ViewHelper.text(this, R.id.dialogTitle, ctx.getString(R.string.lbl_quiz_settings));
		ViewHelper.text(this, R.id.lblGameMode, GameConstants.gameMODE);

		ButtonHelper.init(this, R.id.btnBack, this);
		ButtonHelper.init(this, R.id.btnPlay, this);
		ButtonHelper.init(this, R.id.btn10Questions, this);
		ButtonHelper.init(this, R.id.btn20Questions, this);
		ButtonHelper.init(this, R.id.btn30Questions, this);
		ButtonHelper.init(this, R.id.btn50Questions, this);

		if( GameConstants.gameMODE.equals("CHALLENGE") ){
			ViewHelper.text(this, R.id.btnPlay, "CHOOSE FRIENDS");
		}else{
			ViewHelper.text(this, R.id.btnPlay, "CREATE GAME");
		}

		toggleButtonStates();
	}

	/**
	 * Gives each size button the selected drawable when its number equals questionCount and the
	 * unselected one otherwise, so after picking 30 only btn30Questions is highlighted.
	 */
	public void toggleButtonStates(){

		ButtonHelper.drawable(this, R.id.btn10Questions, (questionCount == 10) ? R.drawable.selected_button_selector : R.drawable.not_selected_button_selector);
		ButtonHelper.drawable(this, R.id.btn20Questions, (questionCount == 20) ? R.drawable.selected_button_selector : R.drawable.not_selected_button_selector);
		ButtonHelper.drawable(this, R.id.btn30Questions, (questionCount == 30) ? R.drawable.selected_button_selector : R.drawable.not_selected_button_selector);
		ButtonHelper.drawable(this, R.id.btn50Questions, (questionCount == 50) ? R.drawable.selected_button_selector : R.drawable.not_selected_button_selector);

	}

	@Override
	public void onClick(View v) {

		AudioAdapter.getInstance().click();

		switch (v.getId()) {

		case R.id.btnBack:
			dismiss();
			// Back opens a fresh CreateGameDialog rather than restoring an earlier instance.
			new CreateGameDialog(mCtx).show();
			break;

		case R.id.btnPlay:
			dismiss();
			MainActivity mainActivity = (MainActivity) mCtx;
			if( GameConstants.gameMODE.equals("CHALLENGE") ){
				Bundle bundle = new Bundle();
				// FriendsActivity receives the chosen count under the "questionCount" key.
				bundle.putInt("questionCount", questionCount);
				new Switch().from((MainActivity) mCtx).to(FriendsActivity.class).with(bundle).go(); 
			}else{
				if( (mainActivity != null) && (mainActivity.mProgressDIalog != null) ){
					mainActivity.mProgressDIalog.show();
				}
				// If MainActivity has a progress dialog, it is shown before the task is started
				// with the chosen count.
				new GameCreationTask((MainActivity) mCtx, questionCount).execute();
			}
			break;

		case R.id.btn10Questions:
			questionCount = 10;
			toggleButtonStates();
			break;

		case R.id.btn20Questions:
			questionCount = 20;
			toggleButtonStates();
			break;

		case R.id.btn30Questions:
			questionCount = 30;
			toggleButtonStates();
			break;

		case R.id.btn50Questions:
			questionCount = 50;
			toggleButtonStates();
			break;

		default:
			break;
		}

	}

}
