/*
 * Lets the player choose Easy, Medium or Hard, stored as 50, 75 or 100 with Medium (75) as the
 * default, and passes that value to a callback when Play is tapped.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class DifficultyDialog extends AbstractDialog implements View.OnClickListener
{
	private Context	mCtx			;
	/**
	 * Only 50, 75 and 100 are ever assigned, and toggleStates matches on exactly these values.
	 */
	private int mDifficulty			= 75;
	
	private IDifficultDialogCallback mCallback;
	
	public interface IDifficultDialogCallback	{void OnContinue(int difficulty);}

	//Public constructor
	public DifficultyDialog(Context context, IDifficultDialogCallback callback)
	{
		super(context);
		// init runs before the callback is stored, which works because the callback is only read
		// when a button is clicked.
		init(context);
		mCallback = callback;
	}

	private void init(Context context)
	{
		mCtx = context;

		this.setCancelable(false);

		this.setContentView(R.layout.dialog_difficulty);
		ViewHelper.text(this, R.id.dialogTitle, context.getString(R.string.lbl_choose_difficulty));

		ButtonHelper.init(this, R.id.btnEasy, this);
		ButtonHelper.init(this, R.id.btnMedium, this);
		ButtonHelper.init(this, R.id.btnHard, this);
		ButtonHelper.init(this, R.id.btnBack, this);
		ButtonHelper.init(this, R.id.btnPlay, this);		

		// Marks the default Medium button as selected as soon as the dialog opens.
		toggleStates();
	}

	@Override
	public void onClick(View v)
	{
		AudioAdapter.getInstance().click();

		switch (v.getId())
		{
			case R.id.btnBack:
				DifficultyDialog.this.dismiss();
				break;

			case R.id.btnEasy:
				mDifficulty = 50;
				toggleStates();
				break;
				
			case R.id.btnMedium:
				mDifficulty = 75;
				toggleStates();
				break;
				
			// For example, tapping Hard sets 100, toggleStates then shows Hard as selected and the
			// others as not selected, and Play calls OnContinue(100).
			case R.id.btnHard:
				mDifficulty = 100;
				toggleStates();
				break;
				
			case R.id.btnPlay:
				// The callback runs before dismiss; Back closes the dialog without calling it at
				// all.
				if( mCallback != null) mCallback.OnContinue(mDifficulty);
				DifficultyDialog.this.dismiss();
				
				break;
		}
	}
	
	/**
	 * Exactly one button matches mDifficulty, so exactly one shows the selected drawable.
	 */
	private void toggleStates()
	{
		ButtonHelper.drawable(this, R.id.btnEasy, mDifficulty == 50 ? R.drawable.selected_button_selector : R.drawable.not_selected_button_selector);
		ButtonHelper.drawable(this, R.id.btnMedium, mDifficulty == 75 ? R.drawable.selected_button_selector : R.drawable.not_selected_button_selector);
		ButtonHelper.drawable(this, R.id.btnHard, mDifficulty == 100 ? R.drawable.selected_button_selector : R.drawable.not_selected_button_selector);		
	}
}
