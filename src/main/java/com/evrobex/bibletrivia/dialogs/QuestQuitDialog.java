/*
 * Asks whether to leave the running quest quiz. Opening the dialog pauses the host quiz's timer,
 * and No resumes it. Yes resets the game at the current place to question 1 with zero time and an
 * empty history, and saves that through the host. It then finishes the quiz and opens the quest
 * screen.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.quest.QuestActivity;
import com.evrobex.bibletrivia.activities.quest.QuestQuizActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.utils.Switch;

import java.util.ArrayList;

public class QuestQuitDialog extends AbstractDialog implements View.OnClickListener {

    private Context mCtx;
    private QuestQuizActivity mQuizActivity;

    public QuestQuitDialog(Context ctx) {
        super(ctx);
        init(ctx);
    }

    private void init(Context ctx) {
        mCtx = ctx;
        setCancelable(false);
        setContentView(R.layout.dialog_quest_quit);
        ViewHelper.text(this, R.id.dialogTitle, ctx.getString(R.string.lbl_exit_quest));

        ButtonHelper.init(this, R.id.btnYES, this);
        ButtonHelper.init(this, R.id.btnNO, this);
        // The context is cast to QuestQuizActivity, so any other host throws a ClassCastException
        // here.
        mQuizActivity = ((QuestQuizActivity) mCtx);

        // The timer object may be absent, so pausing and resuming are skipped when it is null.
        if (mQuizActivity.cb != null) {
            mQuizActivity.cb.pauseTime();
        }
    }

    public void onClick(View v) {
        AudioAdapter.getInstance().click();

        switch (v.getId()) {
            case R.id.btnNO:
                dismiss();

                if (mQuizActivity.cb != null) {
                    mQuizActivity.cb.startTime();
                }
                break;
            case R.id.btnYES:
                dismiss();
                // The reset must happen before updateQuestProgress, so the saved progress holds
                // the cleared game rather than the abandoned attempt.
                mQuizActivity.mQuestGames.games.get(mQuizActivity.mQuestGames.current_place_index).current_question = 1;
                mQuizActivity.mQuestGames.games.get(mQuizActivity.mQuestGames.current_place_index).time_taken = 0;
                mQuizActivity.mQuestGames.games.get(mQuizActivity.mQuestGames.current_place_index).history = new ArrayList<>();
                mQuizActivity.updateQuestProgress();
                mQuizActivity.finish();
                new Switch().from(mQuizActivity).to(QuestActivity.class).go();
                // Drops the reference so the dialog no longer holds the finished quiz activity.
                mQuizActivity = null;
                break;
        }
    }
}
