/*
 * Serves as the base for app dialogs: it gives them a transparent background, no title and a
 * full-width window. It reports show, hide, dismiss, start, stop and cancel to the object in
 * fragment, but only when that object implements DialogListener. Each relay runs after the Dialog
 * superclass call, so the listener sees the dialog already in its new state.
 */
package com.evrobex.bibletrivia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.interfaces.DialogListener;
import com.evrobex.bibletrivia.utils.logging.KeithLog;

public abstract class AbstractDialog extends Dialog
{
	public Context	ctx			= null;
	/**
	 * May be any object or null; it is only used when it implements DialogListener.
	 */
	public Object	fragment	= null;

	public AbstractDialog(Context context)
	{
		super(context, R.style.MDDialog);

		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ctx = context;
	}

	public AbstractDialog(Context context, Object fragment)
	{ this(context); this.fragment = fragment; }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(this.getWindow().getAttributes());
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(layoutParams);

		// This overrides the height set just above, so the dialog ends up full width with its
		// height wrapping the content.
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void show()
	{
		super.show(); 
		KeithLog.debug("[AbstractDialog]->Show " + this.getClass().getSimpleName());
		if (this.fragment != null && this.fragment instanceof DialogListener) ((DialogListener) this.fragment).onDialogShow(this);
	}

	@Override
	public void hide()
	{
		super.hide();
		KeithLog.debug("[AbstractDialog]->Hide " + this.getClass().getSimpleName());
		if (this.fragment != null && this.fragment instanceof DialogListener) ((DialogListener) this.fragment).onDialogHide(this);
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		KeithLog.debug("[AbstractDialog]->Dismiss " + this.getClass().getSimpleName());
		if (this.fragment != null && this.fragment instanceof DialogListener) ((DialogListener) this.fragment).onDialogDismiss(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		KeithLog.debug("[AbstractDialog]->Start " + this.getClass().getSimpleName());
		if (this.fragment != null && this.fragment instanceof DialogListener) ((DialogListener) this.fragment).onDialogStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		KeithLog.debug("[AbstractDialog]->Stop " + this.getClass().getSimpleName());
		if (this.fragment != null && this.fragment instanceof DialogListener) ((DialogListener) this.fragment).onDialogStop(this);
	}

	@Override
	public void cancel()
	{
		// Dialog.cancel also dismisses the dialog, so a listener receives onDialogDismiss as well
		// as onDialogCancel.
		super.cancel();

		if (this.fragment != null && this.fragment instanceof DialogListener) ((DialogListener) this.fragment).onDialogCancel(this);

		KeithLog.debug("[AbstractDialog]->Cancel " + this.getClass().getSimpleName());
	}
}
