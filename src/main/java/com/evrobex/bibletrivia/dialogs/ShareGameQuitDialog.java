/*
 * Confirm dialog asking whether to forfeit a shared game. Each button click is handed to the
 * caller's listener, which tells the buttons apart, and then the dialog closes. The Game argument
 * is not read.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.models.Game;

public class ShareGameQuitDialog extends ConfirmDialog implements View.OnClickListener {

    private Context mCtx;
    private View.OnClickListener mListener;

    public ShareGameQuitDialog(Context ctx, Game g, View.OnClickListener listener) {
        super(ctx);
        setCancelable(false);
        mListener = listener;

        String wording = "Are you sure you would like to forfeit the game?";

        init(ctx, "QUIZ PROGRESS", wording);
    }

    public void onClick(View v) {
        AudioAdapter.getInstance().click();
        if (mListener != null)
            mListener.onClick(v);

        dismiss();
    }
}
