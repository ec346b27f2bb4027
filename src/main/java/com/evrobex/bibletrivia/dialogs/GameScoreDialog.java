/*
 * Shows a finished game's correct answers, total questions and rounded percentage, then decides
 * where the player goes on continue. The three constructors differ only in what comes next. By
 * default the next screen is GamesActivity, a caller may name another activity, and the boolean
 * form turns the dialog into a cancelable view with only a CLOSE button. On continue, an
 * interstitial ad on a QuizActivity comes first when ads are enabled and one is loaded. Otherwise
 * the host activity is finished, after switching to the target if one is set.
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
import com.evrobex.bibletrivia.constants.ProductConstants;
import com.evrobex.bibletrivia.elements.BibleTextView;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.utils.Switch;

public class GameScoreDialog extends AbstractDialog implements View.OnClickListener {

	private Context mCtx;
	private Game mGame;
	/**
	 * This is the target of continue; the boolean constructor leaves it null, so only the host is
	 * finished.
	 */
	private Class<?> mActivity;
	private boolean mDismiss = false;

	public GameScoreDialog(Context ctx, Game game){
		
		super(ctx);
		mActivity = GamesActivity.class;
		init(ctx, game);
		
	}

	public GameScoreDialog(Context ctx, Game game, Class<?> activity){
		
		super(ctx);
		mActivity = activity;
		init(ctx, game);
		
	}
	
	public GameScoreDialog(Context ctx, Game game, boolean dismiss){
		
		super(ctx);
		mDismiss = dismiss;
		init(ctx, game);
		
	}
	
	private void init(Context ctx, Game game){

		mCtx = ctx;
		mGame = game;

		setCancelable(false);
		setContentView(R.layout.dialog_game_score);

		ViewHelper.text(this, R.id.dialogTitle, ctx.getString(R.string.lbl_quiz_stats));

		BibleTextView tvScore = (BibleTextView) findViewById(R.id.scoreText);

		String htmlText = ctx.getString(R.string.game_score_html_text);
		float result = (float)game.correct_answers / (float)game.total_questions;
		// The percentage is rounded from the float ratio, so 7 correct of 9 gives 0.777… and then
		// 78.
		int percentage = Math.round( result * 100 );

		// The format string receives the correct count, the total and the percentage, in that
		// order.
		htmlText = String.format(htmlText, game.correct_answers, game.total_questions, percentage);
		if(htmlText != null){
			Spanned htmlSpan = Html.fromHtml(htmlText);
			if(htmlSpan != null){
				tvScore.setText( htmlSpan );
			}
		}

		if(mDismiss == true){
			setCancelable(true);
			ViewHelper.text(this, R.id.btnContinue, "CLOSE");
			ViewHelper.bg(this, R.id.btnContinue, R.drawable.no_button_selector);
		}
		
		ButtonHelper.init(this, R.id.btnContinue, this);

	}

	@Override
	public void onClick(View v) {

		AudioAdapter.getInstance().click();

		switch (v.getId()) {

		case R.id.btnContinue:
			
			dismiss();
			
			// In CLOSE mode the dialog only dismisses itself and the host activity stays open.
			if(mDismiss != true){
				if((mCtx instanceof QuizActivity) && (ProductConstants.isAdsDisabled != true) && (((QuizActivity)mCtx).mInterstitialAd != null) && (((QuizActivity)mCtx).mInterstitialAd.isLoaded()) ) {
					((QuizActivity)mCtx).mInterstitialAd.show();
				} else{
					if(mCtx != null){
						if(mActivity != null){
							new Switch().from((AbstractActivity) mCtx).to(mActivity).go();	
						}
						((AbstractActivity) mCtx).finish();
					}	
				}	
			}
			break;
		}

	}

}
