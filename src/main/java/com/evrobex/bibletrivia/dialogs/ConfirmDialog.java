/*
 * Shows a non-cancelable yes or no dialog with a title and description, and both buttons simply
 * dismiss it.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class ConfirmDialog extends AbstractDialog implements View.OnClickListener
{
	private Context	mCtx	;

	//Public constructor
	public ConfirmDialog(Context context)
	{
		super(context);
		// Shows generic text first; subclasses call init again with their own text, which replaces
		// the layout and binds its buttons to this instance.
		init(context, "Confirm", "Are you sure you would like to");
	}

	/**
	 * Public so that subclasses can re-run it, and each call sets the content view again.
	 */
	public void init(Context context, String title, String desc)
	{
		mCtx = context;

		this.setCancelable(false);

		this.setContentView(R.layout.dialog_confirm);
		ViewHelper.text(this, R.id.dialogTitle, title);
		ViewHelper.text(this, R.id.dialogDescription, desc);

		ButtonHelper.init(this, R.id.btnYES, this);
		ButtonHelper.init(this, R.id.btnNO, this);
	}

	@Override
	public void onClick(View v)
	{
		AudioAdapter.getInstance().click();

		// Subclasses that override onClick replace this switch entirely.
		switch (v.getId())
		{
			case R.id.btnNO:
				ConfirmDialog.this.dismiss();
				break;
			case R.id.btnYES:
				ConfirmDialog.this.dismiss();
				break;
		}
	}
}
