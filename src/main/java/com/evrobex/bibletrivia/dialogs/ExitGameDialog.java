/*
 * Reuses the confirm layout with exit text and passes each button click to the caller's listener
 * before closing.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.adapters.AudioAdapter;

public class ExitGameDialog extends ConfirmDialog implements View.OnClickListener
{
	private View.OnClickListener mListener;
	private Context	mCtx	;

	//Public constructor
	public ExitGameDialog(Context context, View.OnClickListener listener)
	{
		super(context);
		this.setCancelable(false);
		mListener = listener;
		init(context, "EXIT GAME", "Are you sure you would like exit the game?");
	}

	@Override
	public void onClick(View v)
	{
		AudioAdapter.getInstance().click();

		// The listener receives both YES and NO clicks and must tell them apart by view id.
		if( mListener != null ) mListener.onClick(v);
		
		ExitGameDialog.this.dismiss();
	}
}
