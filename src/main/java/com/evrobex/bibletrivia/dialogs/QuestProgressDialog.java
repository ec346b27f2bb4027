/*
 * Confirm dialog shown when a quest level is not passed. It works out how many correct answers the
 * difficulty demands, states the player's result and asks whether to retry. Each button click is
 * handed to the caller's listener and then closes the dialog.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.models.Game;

public class QuestProgressDialog extends ConfirmDialog implements View.OnClickListener {

    private Context mCtx;
    private View.OnClickListener mListener;

    public QuestProgressDialog(Context ctx, Game game, int difficulty, View.OnClickListener listener) {
        super(ctx);
        setCancelable(false);
        mListener = listener;
        // The difficulty is a percentage, so 70 becomes 0.7.
        float percentage = (float) difficulty / 100;

        // Rounds up, so any fraction needs one more correct answer. For example, 9 questions at
        // 70% gives 6.3, which becomes 7.
        int requiredCorrect = (int) Math.ceil(game.total_questions * percentage);
        String wording = "You answered " + String.valueOf(game.correct_answers) + " out of " + String.valueOf(game.total_questions) + " questions correctly. In order to proceed to the next level you must answer " + String.valueOf(requiredCorrect) + " questions correctly. Would you like to try again?";

        init(ctx, "QUEST PROGRESS", wording);
    }

    /**
     * Plays the click sound and passes the clicked view on, so the listener can tell which button
     * was used before the dialog closes.
     */
    public void onClick(View v) {
        AudioAdapter.getInstance().click();
        if (mListener != null)
            mListener.onClick(v);

        dismiss();
    }
}
