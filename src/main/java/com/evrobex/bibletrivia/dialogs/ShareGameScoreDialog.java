/*
 * Shows the result of a two-player game as styled HTML text. It finds the local player by matching
 * Facebook ids, then picks won, lost, draw or forfeit wording and fills it with scores. The
 * Continue button either just closes the dialog (dismiss mode) or, from a QuizActivity, shows a
 * loaded interstitial ad or switches to the target activity and finishes the host. The
 * constructors differ only in the target activity and the dismiss mode.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.activities.quiz.GamesActivity;
import com.evrobex.bibletrivia.activities.quiz.QuizActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.constants.ProductConstants;
import com.evrobex.bibletrivia.elements.BibleTextView;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.Player;
import com.evrobex.bibletrivia.utils.Switch;

public class ShareGameScoreDialog extends AbstractDialog implements View.OnClickListener {

    private Context mCtx;
    private Game mGame;
    private boolean mDismiss = false;
    /**
     * Screen opened after Continue outside dismiss mode; the first constructor uses GamesActivity.
     */
    private Class<?> mActivity;

    public ShareGameScoreDialog(Context ctx, Game g) {
        super(ctx);
        mActivity = GamesActivity.class;
        init(ctx, g);
    }

    public ShareGameScoreDialog(Context ctx, Game g, Class<?> activity) {
        super(ctx);
        mActivity = activity;
        init(ctx, g);
    }

    /**
     * Sets dismiss mode. mActivity stays unset here, and onClick reads it only outside dismiss
     * mode.
     */
    public ShareGameScoreDialog(Context ctx, Game g, boolean dismiss) {
        super(ctx);
        mDismiss = dismiss;
        init(ctx, g);
    }

    private void init(Context ctx, Game g) {
        mCtx = ctx;
        mGame = g;

        setCancelable(false);
        setContentView(R.layout.dialog_share_game_score);
        ViewHelper.text(this, R.id.dialogTitle, ctx.getString(R.string.lbl_quiz_stats));

        BibleTextView btv = (BibleTextView) findViewById(R.id.scoreText);
        // Players 0 and 1 are read unchecked, and these first picks are overwritten by the id
        // check below.
        Player you = g.players.get(0);
        Player opponent = g.players.get(1);

        // The local player is whichever of the two has the stored Facebook id. If player 0 does
        // not match, player 1 is taken as the local player.
        if (g.players.get(0).id.equals(GameConstants.facebookID)) {
            you = g.players.get(0);
            opponent = g.players.get(1);
        } else {
            you = g.players.get(1);
            opponent = g.players.get(0);
        }

        String html = null;

        // CHECK FORFEIT
        if (!g.forfeit) {
            // The won and lost templates take seven values: your correct answers, total and
            // percentage, then the opponent's name, correct answers, total and percentage. All of
            // these come from g.scores, not from the players list. Any winner id that matches
            // neither player falls through to the draw wording.
            if (g.winner.equals(GameConstants.facebookID)) {
                String form = ctx.getString(R.string.lbl_share_won_text);
                html = String.format(form, g.scores.you.correct_answers, g.scores.you.total_questions, g.scores.you.percentage, g.scores.opponent.name, g.scores.opponent.correct_answers, g.scores.opponent.total_questions, g.scores.opponent.percentage);
            } else if (g.winner.equals(opponent.id)) {
                String form = ctx.getString(R.string.lbl_share_lose_text);
                html = String.format(form, g.scores.you.correct_answers, g.scores.you.total_questions, g.scores.you.percentage, g.scores.opponent.name, g.scores.opponent.correct_answers, g.scores.opponent.total_questions, g.scores.opponent.percentage);
            } else {
                String form = ctx.getString(R.string.lbl_share_draw_text);
                html = String.format(form, g.scores.opponent.name, g.scores.you.correct_answers, g.scores.you.total_questions, g.scores.you.percentage);
            }
        } else {
            // Names whichever player's id equals forfeit_player; if neither matches, player 1 is
            // named.
            if (g.players.get(0).id.equals(g.forfeit_player)) {
                html = "<b>GAME WAS FORFEITED</b><br/><br/>This game was forfeited by " + g.players.get(0).name;
            } else {
                html = "<b>GAME WAS FORFEITED</b><br/><br/>This game was forfeited by " + g.players.get(1).name;
            }
        }

        if (html != null) {
            // Html.fromHtml turns the bold and line-break tags into styled text for the score
            // view.
            Spanned htmlSpan = Html.fromHtml(html);
            if (htmlSpan != null) {
                btv.setText(htmlSpan);
            }
        }

        // In dismiss mode, back presses may close the dialog and the button is relabelled CLOSE
        // with the "no" button background.
        if (mDismiss) {
            setCancelable(true);
            ViewHelper.text(this, R.id.btnContinue, "CLOSE");
            ViewHelper.bg(this, R.id.btnContinue, R.drawable.no_button_selector);
        }

        ButtonHelper.init(this, R.id.btnContinue, this);
    }

    public void onClick(View v) {
        AudioAdapter.getInstance().click();

        switch (v.getId()) {
            case R.id.btnContinue:
                dismiss();
                // Outside dismiss mode, the host is cast to QuizActivity. If ads are enabled and
                // an interstitial has loaded, only the ad is shown, and the dialog neither
                // switches screens nor finishes the host.
                if (!mDismiss) {
                    if (!ProductConstants.isAdsDisabled && ((QuizActivity) mCtx).mInterstitialAd != null && ((QuizActivity) mCtx).mInterstitialAd.isLoaded()) {
                        ((QuizActivity) mCtx).mInterstitialAd.show();
                    } else {
                        new Switch().from((AbstractActivity) mCtx).to(mActivity).go();
                        ((AbstractActivity) mCtx).finish();
                    }
                }
                break;
        }
    }
}
