/*
 * Runs one player's turn in a shared quiz game held in the static GameConstants.game, which
 * arrives as JSON in the "game" extra. Each question's four answers are shuffled onto four
 * buttons, and the HourglassView countdown limits the time to answer. A tap or a timeout goes
 * through checkAnswer, which appends a History entry. Then nextQuestion waits 750 ms, rewrites
 * this player's entries in player_data, and either advances current_question or, after the last
 * question, leaves for GamesActivity, through an interstitial ad when ads are enabled and one has
 * loaded. The countdown follows connectivity and the activity lifecycle, and the game is pushed
 * with FCMHelper on pause and destroy.
 */
package com.evrobex.bibletrivia.activities.quiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.evrobex.bibletrivia.GameController;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.billing.Products;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.constants.ProductConstants;
import com.evrobex.bibletrivia.dialogs.ShareGameQuitDialog;
import com.evrobex.bibletrivia.elements.HourglassView;
import com.evrobex.bibletrivia.elements.QuizButton;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.interfaces.PurchaseListener;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.History;
import com.evrobex.bibletrivia.models.Player;
import com.evrobex.bibletrivia.models.Question;
import com.evrobex.bibletrivia.utils.Switch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class ShareQuizActivity extends AbstractUserActivity implements View.OnClickListener, HourglassView.CountdownListener, PurchaseListener {

	/**
	 * Keeps the countdown in step with connectivity, pausing it while disconnected and restarting
	 * it when the connection returns; the null checks cover calls that arrive before onCreate has
	 * bound cb.
	 */
	@Override
	public void onInternetConnection(boolean state) {
        if(state) {
            if(cb != null) cb.startTime();
        }
        else {
            if(cb != null) cb.pauseTime();
        }

        super.onInternetConnection(state);
	}

	/**
	 * Countdown for the current question; it is null until onCreate binds it, which is why uses
	 * outside the timer callbacks check for null first.
	 */
	public HourglassView cb;

	/**
	 * -1 means the current question is still open; checkAnswer sets it to 1-4 for a tapped button
	 * or 0 on timeout, updateQuestion resets it, and onClick ignores answer taps unless it is -1.
	 */
	private Integer answerGiven = -1;//check if the user has already answered or not

	private TextView txtPlaque,lblReferenceText,lblReferenceHeading;

	private LinearLayout plaqueContainer,plaqueReferenceContainer;

	private QuizButton btnAnswer1, btnAnswer2, btnAnswer3, btnAnswer4;

	private long mStartTime;

	/**
	 * Created and loaded only when ads are not disabled at onCreate time; nextQuestion checks the
	 * same flag before touching it.
	 */
	private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_quiz);

        Bundle extras = getIntent().getExtras();

        // The JSON extra replaces whatever game GameConstants already held; without the extra, the
        // game already stored there is played.
        if(extras!=null && extras.containsKey("game")) {
        	Gson gson = new Gson();

        	String gameJSON = extras.getString("game");

        	Game game = gson.fromJson(gameJSON, Game.class);

        	GameConstants.game = game;
        }

    	if (!ProductConstants.isAdsDisabled) {
        	//setup interstitial ad
	        mInterstitialAd = new InterstitialAd(this);
	        mInterstitialAd.setAdUnitId(GameController.getInstance().getString(R.string.admob_page_adunit_id));
	        // Closing the ad ends the turn the same way as the no-ad branch of nextQuestion:
	        // finish this activity and open GamesActivity with the "challenges" flag set.
	        mInterstitialAd.setAdListener(new AdListener() {
	            @Override
	            public void onAdClosed() {
	            	super.onAdClosed();

	                ShareQuizActivity.this.finish();

	                Bundle bundle = new Bundle();

	                bundle.putBoolean("challenges", true);

	                new Switch().from(ShareQuizActivity.this).to(GamesActivity.class).with(bundle).go();
	            }

	    		@Override
	    		public void onAdFailedToLoad(int errorCode) {
	    			super.onAdFailedToLoad(errorCode);
	    		}

	    		@Override
	    		public void onAdLeftApplication() {
	    			super.onAdLeftApplication();
	    		}

	    		@Override
	    		public void onAdOpened() {
	    			super.onAdOpened();
	    		}

	    		@Override
	    		public void onAdLoaded() {
	    			super.onAdLoaded();
	    		}
	        });
        }

        //init game
        cb = (HourglassView)findViewById(R.id.btnQuizCountdown);
        // Registers this activity for the countdown callbacks, so onTimerTick redraws the
        // hourglass and onTimerEnded records a timeout.
        cb.setCallback(this);

        if (!ProductConstants.isAdsDisabled) {
	        // Create ad request for interstitial ad
	        AdRequest adRequest = new AdRequest.Builder()
	        	.addTestDevice("D2590529EBC11351438C230E1D534349")
	        	.build();

	        // Begin loading interstitial
	        mInterstitialAd.loadAd(adRequest);
        }

        // Everything below depends on a game, since updateQuestion indexes
        // GameConstants.game.questions, so without one the activity closes with a message instead.
        if(GameConstants.game==null) {
        	finish();

        	Toast.makeText(this, "We could not locate the game you are trying to play, please try again", Toast.LENGTH_LONG).show();
        } else {
        	//init
	        updateQuestion();

	        plaqueContainer = (LinearLayout)findViewById(R.id.plaqueContainer);
	        plaqueReferenceContainer = (LinearLayout)findViewById(R.id.plaqueReferenceContainer);

	        txtPlaque = (TextView)findViewById(R.id.lblPlaqueText);
	        lblReferenceText = (TextView)findViewById(R.id.lblReferenceText);
	        lblReferenceHeading = (TextView)findViewById(R.id.lblReferenceHeading);

	        ViewHelper.hide(this, R.id.plaqueReferenceContainer);
	        ViewHelper.show(this, R.id.plaqueContainer);

	        // All six buttons route to onClick, where only QuizButton views are treated as
	        // answers.
	        ButtonHelper.init(this, R.id.btnAnswer1, this);
	        ButtonHelper.init(this, R.id.btnAnswer2, this);
	        ButtonHelper.init(this, R.id.btnReference, this);
	        ButtonHelper.init(this, R.id.btnContinue,this);
	        ButtonHelper.init(this, R.id.btnAnswer3, this);
	        ButtonHelper.init(this, R.id.btnAnswer4, this);
        }
    }

    @Override
    public void onBackPressed() {
    	// Asks before quitting; only a YES press forfeits, and any other button in the dialog
    	// falls through the switch and does nothing here.
    	ShareGameQuitDialog dialog = new ShareGameQuitDialog(this,GameConstants.game,new View.OnClickListener() {

    		@Override
    		public void onClick(View view) {
    			int id = view.getId();

    			switch(id) {
    				case R.id.btnYES:
    					if(GameConstants.game!=null) {
    		        		// A forfeit rebuilds history from scratch: every question from 1 to
    		        		// total_questions gets an entry marked wrong with an empty answer, so
    		        		// a game of 10 ends with 10 wrong, 0 correct and current_question at
    		        		// 10.
    		        		GameConstants.game.history.clear();

    		        		for(int i=1; i<=GameConstants.game.total_questions; i++) {
    		        			Question question = GameConstants.game.questions.get(i-1);
    		        			History history = new History();

    		        			history.answer_correct = false;
    		        			history.answer_given = "";
    		        			history.question = question;
    		        			history.question_no = i;

    		        			GameConstants.game.history.add(history);
    		        		}

    		        		GameConstants.game.time_taken = 0;

    		        		GameConstants.game.wrong_answers = GameConstants.game.total_questions;
    		        		GameConstants.game.correct_answers = 0;
    		        		GameConstants.game.current_question = GameConstants.game.total_questions;

    		        		// This player's entries in player_data are keyed by
    		        		// GameConstants.facebookID plus a suffix; nextQuestion writes the same
    		        		// three keys, with forfeit set to false.
    		        		GameConstants.game.player_data.put(GameConstants.facebookID+"_correct", 0);
    		        		GameConstants.game.player_data.put(GameConstants.facebookID+"_forfeit", true);
    		        		GameConstants.game.player_data.put(GameConstants.facebookID+"_completed", true);
    		        	}
    					// Finishing leads to onPause and onDestroy, which push the forfeited game
    					// through FCMHelper.
    					ShareQuizActivity.this.finish();

    					Toast.makeText(ShareQuizActivity.this, "You have forfeited the game with ", Toast.LENGTH_LONG).show();
    					break;
    			}
    		}
    	});

        dialog.show();
    }

    /**
     * Records the outcome of the current question. id is the 1-4 position tapped, or 0 on timeout,
     * and viewID is the tapped button's id or null. An answer is correct only when id equals
     * correctAnswerIndex, so a timeout always counts as wrong. nextQuestion is scheduled at the
     * end in every case.
     */
    public void checkAnswer(Integer id, Integer viewID) {
    	answerGiven = id;

    	QuizButton qb = null;

    	if(viewID != null) {
    		qb = (QuizButton)findViewById(viewID);
    	}

    	History history = new History();

    	history.answer_correct = correctAnswerIndex==id;//check if the answer given matches the correct answer index given
    	// A timeout has no button, so the stored answer text is empty.
    	history.answer_given = qb != null ? qb.getText().toString() : "";
    	history.question = mQuestion;
    	history.question_no = GameConstants.game.current_question;

    	GameConstants.game.correct_answers += history.answer_correct ? 1 : 0;

    	GameConstants.game.last_played = String.valueOf(System.currentTimeMillis());

    	GameConstants.game.history.add(history);

    	// A correct answer is charged only the elapsed part of the countdown: a default of 20 with
    	// 12 left stores 8. A wrong answer or a timeout is charged the full default time.
    	if(correctAnswerIndex == id) {
    		if(qb != null) qb.setState("success");
    		AudioAdapter.getInstance().success();

        	long diff = cb.getDefaultTime() - cb.getCurrentTime();
        	history.time_taken = diff;
    	} else {
    		history.time_taken = cb.getDefaultTime();

    		AudioAdapter.getInstance().fail();

    		if(qb!=null) qb.setState("wrong");

    		// btnCorrectAnswer was chosen in updateQuestion, so the right answer is highlighted
    		// after a wrong tap and after a timeout.
    		btnCorrectAnswer.setState("success");
    	}

    	//move to the next question after a short delay
    	nextQuestion();
    }

    /**
     * 1-4 position of the correct answer after shuffling, set by updateQuestion; it stays -1
     * before the first question is shown.
     */
    private int correctAnswerIndex = -1;

    /**
     * Shows the question at current_question, which is 1-based, so it reads index
     * current_question-1. All four buttons are re-enabled and set back to normal, and the
     * reference and answer overlays are hidden before the new text is filled in.
     */
    public void updateQuestion() {
    	answerGiven = -1;//set back to -1

    	ViewHelper.hide(this,R.id.overlayReference);

    	ViewHelper.show(this,R.id.lblPlaqueText);

    	ViewHelper.hide(this,R.id.plaqueReferenceContainer);

    	ViewHelper.show(this,R.id.plaqueContainer);

		ViewHelper.hide(this,R.id.overlayAnswer1);
		ViewHelper.hide(this,R.id.overlayAnswer2);
		ViewHelper.hide(this,R.id.overlayAnswer3);
		ViewHelper.hide(this,R.id.overlayAnswer4);

    	mQuestion = GameConstants.game.questions.get(GameConstants.game.current_question-1);

    	btnAnswer1 = (QuizButton)findViewById(R.id.btnAnswer1);
    	btnAnswer2 = (QuizButton)findViewById(R.id.btnAnswer2);
    	btnAnswer3 = (QuizButton)findViewById(R.id.btnAnswer3);
    	btnAnswer4 = (QuizButton)findViewById(R.id.btnAnswer4);

    	btnAnswer1.setState("normal");
    	btnAnswer2.setState("normal");
    	btnAnswer3.setState("normal");
    	btnAnswer4.setState("normal");

    	btnAnswer1.setEnabled(true);
    	btnAnswer2.setEnabled(true);
    	btnAnswer3.setEnabled(true);
    	btnAnswer4.setEnabled(true);

		ViewHelper.text(this, R.id.lblQuestion, mQuestion.question.toUpperCase(Locale.ENGLISH));

        //View answers button related
        ArrayList<String> answers = new ArrayList<String>();

        answers.add(mQuestion.correct_answer);
        answers.add(mQuestion.wrong_answer_1);
        answers.add(mQuestion.wrong_answer_2);
        answers.add(mQuestion.wrong_answer_3);

        // A fresh nanoTime seed gives a new answer order on each call.
        long seed = System.nanoTime();

        Collections.shuffle(answers, new Random(seed));

        //find the button and the index holding the correct answer after shuffling
		btnCorrectAnswer = answers.get(0).equals(mQuestion.correct_answer) ? btnAnswer1 : null;
		// Each later position is tested only if no earlier one matched, so the first position
		// whose text equals correct_answer wins.
		btnCorrectAnswer = (btnCorrectAnswer == null && answers.get(1).equals(mQuestion.correct_answer)) ? btnAnswer2 : btnCorrectAnswer;
    	btnCorrectAnswer = (btnCorrectAnswer == null && answers.get(2).equals(mQuestion.correct_answer)) ? btnAnswer3 : btnCorrectAnswer;
    	btnCorrectAnswer = (btnCorrectAnswer == null && answers.get(3).equals(mQuestion.correct_answer)) ? btnAnswer4 : btnCorrectAnswer;

		// Example: a shuffle of [wrong_answer_2, correct_answer, wrong_answer_1, wrong_answer_3]
		// sets btnCorrectAnswer to btnAnswer2 and correctAnswerIndex to 2, matching the id onClick
		// passes to checkAnswer for that button.
		correctAnswerIndex = answers.get(0).equals(mQuestion.correct_answer) ? 1 : -1;
		correctAnswerIndex = (correctAnswerIndex == -1 && answers.get(1).equals(mQuestion.correct_answer)) ? 2 : correctAnswerIndex;
		correctAnswerIndex = (correctAnswerIndex == -1 && answers.get(2).equals(mQuestion.correct_answer)) ? 3 : correctAnswerIndex;
		correctAnswerIndex = (correctAnswerIndex == -1 && answers.get(3).equals(mQuestion.correct_answer)) ? 4 : correctAnswerIndex;

    	ViewHelper.text(this, R.id.btnAnswer1, answers.get(0));
    	ViewHelper.text(this, R.id.btnAnswer2, answers.get(1));
    	ViewHelper.text(this, R.id.btnAnswer3, answers.get(2));
    	ViewHelper.text(this, R.id.btnAnswer4, answers.get(3));

    	// The plaque reads, for example, "QUESTION  3 of 10".
    	ViewHelper.text(this, R.id.lblPlaqueText, "QUESTION  "+GameConstants.game.current_question+" of "+GameConstants.game.total_questions);
    }

    private Question mQuestion;//what is the current question we are trying to answer now?

    /**
     * Button showing correct_answer for the current question; checkAnswer marks it as success when
     * the answer was wrong.
     */
    private QuizButton btnCorrectAnswer;

    //check if we can move to the next question
    private void nextQuestion() {
    	// The 750 ms delay keeps the success or wrong colouring visible before the next question
    	// replaces it.
    	Handler handler = new Handler();

    	handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(cb != null) cb.pauseTime();

				// The correct count is recomputed from all of history rather than taken from
				// correct_answers; a history of 3 entries with 2 marked correct stores 2 under
				// _correct.
				int correct = 0;

	        	//now lets analyse history
	        	if(GameConstants.game.history != null && GameConstants.game.history.size() > 0) {
	        		for(int historyIndex=0; historyIndex<GameConstants.game.history.size(); historyIndex++) {
	        			History h = GameConstants.game.history.get(historyIndex);

	        			correct += (h.answer_correct ? 1 : 0);
	        		}
		        }

	    		GameConstants.game.player_data.put(GameConstants.facebookID+"_correct", correct);
	    		GameConstants.game.player_data.put(GameConstants.facebookID+"_forfeit", false);
	    		// _completed is set back to false after each answer and becomes true only after
	    		// the last question.
	    		GameConstants.game.player_data.put(GameConstants.facebookID+"_completed", false);

	    		// current_question is 1-based, so equality with total_questions means the question
	    		// just answered was the last.
	    		if(GameConstants.game.current_question == GameConstants.game.total_questions) {
	    			//last question
	    			Player p_challenger;

	    			if(GameConstants.game.players.get(0).id.equals(GameConstants.facebookID)) {//current player
	    				p_challenger = GameConstants.game.players.get(1);
	    			} else {
	    				p_challenger = GameConstants.game.players.get(0);
	    			}

	    			GameConstants.game.player_data.put(GameConstants.facebookID+"_completed", true);

	    			//check that the ad is loaded or not and show it
	    	        if(!ProductConstants.isAdsDisabled && mInterstitialAd.isLoaded()) {
	    	            mInterstitialAd.show();
	    	        } else {
	    	        	ShareQuizActivity.this.finish();

	    	        	Bundle bundle = new Bundle();

	    	        	bundle.putBoolean("challenges", true);

	    	        	new Switch().from(ShareQuizActivity.this).to(GamesActivity.class).with(bundle).go();
	    	        }
	    		} else {
	    			// The counter must advance before updateQuestion, which reads the question at
	    			// current_question; the countdown then restarts for that question.
	    			GameConstants.game.current_question++;

	    			updateQuestion();
	    			if(cb != null) cb.startTime();
	    		}
			}
    	}, 750);
    }

	/**
	 * The ad-free button is handled first. The answer branch then runs only for a QuizButton while
	 * the question is open, and all four buttons are disabled before checkAnswer so a second tap
	 * cannot record another answer before updateQuestion re-enables them.
	 */
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		    case R.id.btnAdFree:
		        Products.getInstance().purchaseRemoveAds(this,this);
		        break;
	    }

	    if(answerGiven == -1 && v instanceof QuizButton) {
	    	AudioAdapter.getInstance().click();

	    	//first set all the answer buttons to disabled
	    	btnAnswer1.setEnabled(false);
	    	btnAnswer2.setEnabled(false);
	    	btnAnswer3.setEnabled(false);
	    	btnAnswer4.setEnabled(false);

	        switch (v.getId()) {
	            case R.id.btnAnswer1:
	            	checkAnswer(1,v.getId());
	            	break;
	 	        case R.id.btnAnswer2:
            		checkAnswer(2,v.getId());
	            	break;
	 	        case R.id.btnAnswer3:
            		checkAnswer(3,v.getId());
	            	break;
	 	        case R.id.btnAnswer4:
            		checkAnswer(4,v.getId());
	            	break;
	        }

	        // Resets the countdown after an answer; nextQuestion calls startTime when the
	        // following question appears.
	        if(cb != null) cb.resetTime();
	    }
	}

	@Override
    protected void onStart() {
    	super.onStart();
    }

    @Override
    protected void onStop() {
    	super.onStop();
        Log.d("TIMER","Paused");
    }

    @Override
    protected void onPause() {
    	// Pauses the countdown while the activity is away and pushes the current game state, so
    	// progress is sent each time the activity leaves the foreground.
    	super.onPause();

    	if(cb != null) cb.pauseTime();

        FCMHelper.updateShareGame(GameConstants.playerID,GameConstants.facebookID,GameConstants.game);

        MusicHelper.getInstance().stop();
    }

    @Override
    protected void onResume() {
    	super.onResume();

    	// Restarts the countdown on return; music is stopped on both pause and resume, so none
    	// plays during the quiz.
    	if(cb != null) cb.startTime();

        MusicHelper.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();

        // Pushes the game once more as the activity is destroyed, which includes the state left by
        // a forfeit or by the last answer.
        FCMHelper.updateShareGame(GameConstants.playerID,GameConstants.facebookID,GameConstants.game);
    }

	@Override
	public void onTimerClick(View view) {}

	@Override
	public void onTimerTouch(View view, MotionEvent motionEvent) {}

	@Override
	public void onSizeChanged(Bitmap bm, Canvas canvas, int w, int h, int oldw, int oldh) {}

	@Override
	public void onTimerDraw(Canvas canvas) {}

	@Override
	public void onTimerStarted() {
		cb.invalidate();

		Log.d("TIMER","Start");
	}

	@Override
	public void onTimerTick(long time) {
		// Each tick redraws the hourglass so its display follows the remaining time.
		cb.invalidate();
	}

	@Override
	public void onTimerPaused() {}

	@Override
	public void onTimerEnded() {
		// A timeout records answer 0, which never matches correctAnswerIndex, so it counts as
		// wrong and still moves on through nextQuestion.
		checkAnswer(0,null);

		AudioAdapter.getInstance().finished();

		if(cb != null) cb.resetTime();
	}

	@Override
	public void onCompletePurchase() {
		// Only the flag changes; an interstitial that is already loaded stays in memory, but
		// nextQuestion checks this flag before showing it.
		ProductConstants.isAdsDisabled = true;
	}
}
