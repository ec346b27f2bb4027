/*
 * Three-button prompt asking whether to continue the current quest, start a new one or go back.
 * Each button first closes the dialog and then calls the matching callback method, if a callback
 * was given.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class ResetQuizDialog extends AbstractDialog implements View.OnClickListener {

    /**
     * Receives the user's choice: No maps to onReset, Yes to onContinue and Back to onBack.
     */
    public interface IResetQuizDialog {
        void onReset();

        void onContinue();

        void onBack();
    }

    private Context mCtx;
    private IResetQuizDialog mCallback;

    public ResetQuizDialog(Context ctx, IResetQuizDialog callback) {
        super(ctx);
        // init runs before the callback is stored. This is harmless because the callback is only
        // used when a button is clicked.
        init(ctx, "Continue Quest", "Would you like to continue your current bible quest or start new quest?");
        mCallback = callback;
    }

    /**
     * Lays out the dialog, sets the title and description texts, and routes all three buttons to
     * this dialog's onClick.
     */
    public void init(Context ctx, String title, String desc) {
        mCtx = ctx;

        setCancelable(false);
        setContentView(R.layout.dialog_reset);
        ViewHelper.text(this, R.id.dialogTitle, title);
        ViewHelper.text(this, R.id.dialogDescription, desc);

        ButtonHelper.init(this, R.id.btnBack, this);
        ButtonHelper.init(this, R.id.btnYES, this);
        ButtonHelper.init(this, R.id.btnNO, this);
    }

    public void onClick(View v) {
        AudioAdapter.getInstance().click();

        switch (v.getId()) {
            // The dialog is dismissed before the callback runs. With a null callback, the click
            // only closes the dialog.
            case R.id.btnNO:
                dismiss();
                if (mCallback != null)
                    mCallback.onReset();
                break;
            case R.id.btnYES:
                dismiss();
                if (mCallback != null)
                    mCallback.onContinue();
                break;
            case R.id.btnBack:
                dismiss();
                if (mCallback != null)
                    mCallback.onBack();
                break;
        }
    }
}
