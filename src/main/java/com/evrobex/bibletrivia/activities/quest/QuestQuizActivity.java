/*
 * Runs one place's game within a quest. onCreate loads the saved quest progress, takes the game at
 * the current place index and shows its current question with four shuffled answers. A tap or an
 * hourglass timeout goes through checkAnswer, which records a History entry and updates the
 * counts, then nextQuestion waits 750 ms and either shows the next question or, after the last
 * one, compares the percentage correct with the quest difficulty. A pass moves on through
 * nextArea, showing an interstitial first when ads are enabled; a fail opens a retry dialog. After
 * each step the whole quest state is saved as Gson JSON under the quest key plus "_PROGRESS".
 */
package com.evrobex.bibletrivia.activities.quest;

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
import com.evrobex.bibletrivia.dialogs.QuestCompleteDialog;
import com.evrobex.bibletrivia.dialogs.QuestProgressDialog;
import com.evrobex.bibletrivia.dialogs.QuestQuitDialog;
import com.evrobex.bibletrivia.elements.HourglassView;
import com.evrobex.bibletrivia.elements.QuizButton;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.interfaces.PurchaseListener;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.History;
import com.evrobex.bibletrivia.models.Quest;
import com.evrobex.bibletrivia.models.QuestGame;
import com.evrobex.bibletrivia.models.Question;
import com.evrobex.bibletrivia.utils.Storage;
import com.evrobex.bibletrivia.utils.Switch;
import com.evrobex.bibletrivia.utils.logging.KeithLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is its own click listener for the answer and utility buttons, the hourglass
 * countdown callback, and the purchase listener for the ad-free button.
 */
public class QuestQuizActivity extends AbstractUserActivity implements
		View.OnClickListener, HourglassView.CountdownListener, PurchaseListener {

	private QuizButton btnAnswer1;
	private QuizButton btnAnswer2;
	private QuizButton btnAnswer3;
	private QuizButton btnAnswer4;
	/**
	 * Is -1 while the current question is unanswered, and onClick only accepts a tap in that
	 * state. checkAnswer sets it to 1-4 or to 0 on timeout, so further taps are ignored until
	 * updateQuestion resets it.
	 */
	private Integer answerGiven = -1;
	public HourglassView cb;
	private Question mQuestion;
	/**
	 * Holds the 1-based position (1 to 4) of the button showing the correct answer after the
	 * shuffle, and is compared with the position passed to checkAnswer. A timeout passes 0, which
	 * never matches.
	 */
	private int correctAnswerIndex = -1;
	/**
	 * Gets the success state when the user picks wrong or runs out of time, so the right answer is
	 * always revealed.
	 */
	private QuizButton btnCorrectAnswer;
	private long mStartTime;
	private long mEndTime;
	/**
	 * Holds the whole saved quest, with one game per place. mQuestGame is the entry at
	 * current_place_index; it is edited directly and written back into this list by
	 * updateGameProgress before saving.
	 */
	public QuestGame mQuestGames;
	private Quest mQuest;

	private Game mQuestGame;
	private InterstitialAd mInterstitialAd;

	private LinearLayout plaqueContainer;

	private LinearLayout plaqueReferenceContainer;

	private TextView lblReferenceHeading;

	private TextView lblReferenceText;

	private TextView txtPlaque;

	@Override
	public void onInternetConnection(boolean state) {
		// Stops the countdown while the connection is lost and restarts it when the connection
		// returns.
		if (state) {
			if (cb != null)
				cb.startTime();
		} else {
			if (cb != null)
				cb.pauseTime();
		}
		super.onInternetConnection(state);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quest_quiz);

		GameConstants.testMode = false;

		if (!ProductConstants.isAdsDisabled) {
			// prepare the ad
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd
					.setAdUnitId(GameController.getInstance().getString(
							R.string.admob_page_adunit_id));
			// Closing the interstitial that nextArea shows after a passed place ends this activity
			// and opens QuestActivity, so the switch to the next place waits until the ad is
			// dismissed.
			mInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					finish();
					new Switch().from(QuestQuizActivity.this)
							.to(QuestActivity.class).go();
				}

				@Override
				public void onAdFailedToLoad(final int errorCode) {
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

		// The hourglass must be bound before updateQuestion runs, because updateQuestion calls
		// cb.resetTime.
		cb = (HourglassView) findViewById(R.id.btnQuizCountdown);
		cb.setCallback(this);

		if (!ProductConstants.isAdsDisabled) {
			// load the ad here...
			AdRequest adRequest = new AdRequest.Builder()
			 .addTestDevice("D2590529EBC11351438C230E1D534349")
					.build();
			mInterstitialAd.loadAd(adRequest);
		}
		
		mQuest = GameConstants.quests
				.get(GameConstants.quest);
		// difficulty is the pass percentage used at the end of a game. For example, 75 gives
		// "MEDIUM" and needs 75% correct. Values other than 50, 75 and 100 leave the label as it
		// was.
		switch (mQuest.difficulty) {
									case 50:
										mQuest.difficulty_label = "EASY";
										break;
									case 75:
										mQuest.difficulty_label = "MEDIUM";
										break;
									case 100:
										mQuest.difficulty_label = "HARD";
										break;
									}
		
		// Resumes from the saved progress at whatever place the quest reached.
		mQuestGames = QuestGame.loadQuestGame(mQuest);
		mQuestGame = mQuestGames.games.get(mQuestGames.current_place_index);

		if (mQuestGame == null) {
			finish();
			Toast.makeText(
					QuestQuizActivity.this,
					"We could not locate the game you are trying to play, please try again",
					Toast.LENGTH_LONG).show();
		} else {

			mStartTime = System.currentTimeMillis();

			if (mQuestGame.current_question == 1) {
				mQuestGame.correct_answers = 0;
			} else {
				// When resuming part-way through, the correct count is rebuilt from the recorded
				// answers. For example, a history of correct, wrong, correct gives 2.
				mQuestGame.correct_answers = 0;
				for (int i = 0; i < mQuestGame.history.size(); i++) {
					if (mQuestGame.history.get(i).answer_correct)
						mQuestGame.correct_answers++;
				}
			}

			Log.v(TAG, GameConstants.gameMODE);
			
			// updateQuestion looks up the answer buttons itself, so it can run before they are
			// wired to this listener below.
			updateQuestion();
			
			mQuest = GameConstants.quests
					.get(GameConstants.quest);
			plaqueContainer = (LinearLayout) findViewById(R.id.plaqueContainer);
			plaqueReferenceContainer = (LinearLayout) findViewById(R.id.plaqueReferenceContainer);
			txtPlaque = (TextView) findViewById(R.id.lblPlaqueText);
			lblReferenceText = (TextView) findViewById(R.id.lblReferenceText);
			lblReferenceHeading = (TextView) findViewById(R.id.lblReferenceHeading);
			
			
			ViewHelper.hide(this, R.id.plaqueReferenceContainer);
			ViewHelper.show(this, R.id.plaqueContainer);
			ViewHelper.hide(this, R.id.advertContainer);

			ButtonHelper.init(this, R.id.btnAnswer1, this);
			ButtonHelper.init(this, R.id.btnAnswer2, this);
			ButtonHelper.init(this, R.id.btnReference, this);
			ButtonHelper.init(this, R.id.btnContinue, this);
			ButtonHelper.init(this, R.id.btnAnswer3, this);
			ButtonHelper.init(this, R.id.btnAnswer4, this);
		}
		

	}

	@Override
	public void onBackPressed() {

		new QuestQuitDialog(this).show();
	}

	/**
	 * res is the 1-based position of the tapped button, or 0 for a timeout. id is that button's
	 * view id, or null for a timeout, in which case the recorded answer_given is "". Each call
	 * appends one History entry and then hands off to nextQuestion.
	 */
	public void checkAnswer(Integer res, Integer id) {
		answerGiven = res;
		QuizButton qb = null;
		if (id != null) {
			qb = (QuizButton) findViewById(id);
		}

		// reset the timer
		if (cb != null) {
			cb.resetTime();
		}

		// Add statistics the user's game
		History history = new History();
		history.answer_correct = (correctAnswerIndex == res);
		history.answer_given = qb != null ? qb.getText().toString() : "";
		history.question = mQuestion;
		history.question_no = mQuestGame.current_question;

		mQuestGame.last_played = String.valueOf(System.currentTimeMillis());
		mQuestGame.history.add(history);

		if (correctAnswerIndex == res) {
			// show correct" state
			if (qb != null) {
				qb.setState("success");
			}
			// play the correct
			AudioAdapter.getInstance().success();

			// add the stats to the user
			long timeTaken = cb.getDefaultTime()
					- cb.getCurrentTime();

			history.time_taken = timeTaken;

			mQuestGame.correct_answers++;
			
		} else {
			// play wrong
			// log the time taken
			history.time_taken = cb.getDefaultTime();
			AudioAdapter.getInstance().fail();
			if (qb != null) {
				qb.setState("wrong");
			}
			btnCorrectAnswer.setState("success");
			mQuestGame.wrong_answers++;
		}

		nextQuestion();
	}

	/**
	 * Resets the overlays, button states and enabled flags, then fills the screen from
	 * current_question. That counter starts at 1, so it indexes the 0-based question list as
	 * current_question-1.
	 */
	public void updateQuestion() {
		
		answerGiven = -1;
		cb.resetTime();
		// grab the current question (based on current index) & assign to UI
		
		ViewHelper.hide(this, R.id.overlayReference);
		ViewHelper.show(this, R.id.lblPlaqueText);
		ViewHelper.hide(this, R.id.plaqueReferenceContainer);
		ViewHelper.show(this, R.id.plaqueContainer);
		ViewHelper.hide(this, R.id.overlayAnswer1);
		ViewHelper.hide(this, R.id.overlayAnswer2);
		ViewHelper.hide(this, R.id.overlayAnswer3);
		ViewHelper.hide(this, R.id.overlayAnswer4);

		mQuestion = mQuestGame.questions.get(mQuestGame.current_question-1);

		btnAnswer1 = (QuizButton) findViewById(R.id.btnAnswer1);
		btnAnswer2 = (QuizButton) findViewById(R.id.btnAnswer2);
		btnAnswer3 = (QuizButton) findViewById(R.id.btnAnswer3);
		btnAnswer4 = (QuizButton) findViewById(R.id.btnAnswer4);

		btnAnswer1.setState("normal");
		btnAnswer2.setState("normal");
		btnAnswer3.setState("normal");
		btnAnswer4.setState("normal");

		btnAnswer1.setEnabled(true);
		btnAnswer2.setEnabled(true);
		btnAnswer3.setEnabled(true);
		btnAnswer4.setEnabled(true);

		
		ViewHelper.text(this, R.id.lblQuestion,
				mQuestion.question.toUpperCase(Locale.ENGLISH));

		// grab 4 Answers
		ArrayList<String> answers = new ArrayList<String>();
		answers.add(mQuestion.correct_answer);
		answers.add(mQuestion.wrong_answer_1);
		answers.add(mQuestion.wrong_answer_2);
		answers.add(mQuestion.wrong_answer_3);

		// shuffle those 4 answers about
		long seed = System.nanoTime();
		// Seeding with nanoTime gives a different answer order each time a question is shown.
		Collections.shuffle(answers, new Random(seed));

		// remember where the correct answer is hidden
		btnCorrectAnswer = (answers.get(0).equals(mQuestion.correct_answer)) ? btnAnswer1
				: null;
		btnCorrectAnswer = (btnCorrectAnswer == null && answers.get(1).equals(
				mQuestion.correct_answer)) ? btnAnswer2 : btnCorrectAnswer;
		btnCorrectAnswer = (btnCorrectAnswer == null && answers.get(2).equals(
				mQuestion.correct_answer)) ? btnAnswer3 : btnCorrectAnswer;
		btnCorrectAnswer = (btnCorrectAnswer == null && answers.get(3).equals(
				mQuestion.correct_answer)) ? btnAnswer4 : btnCorrectAnswer;

		correctAnswerIndex = answers.get(0).equals(mQuestion.correct_answer) ? 1
				: -1;
		correctAnswerIndex = (correctAnswerIndex == -1 && answers.get(1)
				.equals(mQuestion.correct_answer)) ? 2 : correctAnswerIndex;
		correctAnswerIndex = (correctAnswerIndex == -1 && answers.get(2)
				.equals(mQuestion.correct_answer)) ? 3 : correctAnswerIndex;
		correctAnswerIndex = (correctAnswerIndex == -1 && answers.get(3)
				.equals(mQuestion.correct_answer)) ? 4 : correctAnswerIndex;

		ViewHelper.text(this, R.id.btnAnswer1, answers.get(0));
		ViewHelper.text(this, R.id.btnAnswer2, answers.get(1));
		ViewHelper.text(this, R.id.btnAnswer3, answers.get(2));
		ViewHelper.text(this, R.id.btnAnswer4, answers.get(3));

		// mark only the button holding the correct answer as correct
		btnAnswer1.setCorrectAnswer(false);
		btnAnswer2.setCorrectAnswer(false);
		btnAnswer3.setCorrectAnswer(false);
		btnAnswer4.setCorrectAnswer(false);
		// setCorrectAnswer affects how each button draws, and invalidate below forces it to redraw
		// with the new colours.
		btnCorrectAnswer.setCorrectAnswer(true);

		// now we refresh our view to get the correct colors
		btnAnswer1.invalidate();
		btnAnswer2.invalidate();
		btnAnswer3.invalidate();
		btnAnswer4.invalidate();

		// Produces text such as "QUESTION  3 of 10".
		ViewHelper.text(this, R.id.lblPlaqueText, "QUESTION  "
				+ mQuestGame.current_question + " of "
				+ (mQuestGame.total_questions));

	}

	/**
	 * Serialises every place's game, history included, and stores it under the quest key plus
	 * "_PROGRESS". This is the same key that the quit path and QuestStatsActivity clear to an
	 * empty string.
	 */
	public void updateQuestProgress() {
		Gson gson = new Gson();
		String quest_json = gson.toJson(mQuestGames);
		Storage.getInstance().storeString(GameConstants.quest + "_PROGRESS",
				quest_json);
	}

	/**
	 * Puts the working mQuestGame back into the list at the current place before saving, so edits
	 * made through that reference end up in the stored JSON.
	 */
	private void updateGameProgress() {
		mQuestGames.games.set(mQuestGames.current_place_index,
				mQuestGame);
		updateQuestProgress();
	}

	/**
	 * Steps back one question, wrapping from question 1 to the last question, and saves.
	 */
	private void previousQuestion() {
		if (mQuestGame.current_question == 1) {
			mQuestGame.current_question = mQuestGame.total_questions;
		} else {
			mQuestGame.current_question--;
		}
		updateGameProgress();
	}

	private void nextArea() {
		// With 3 places, index 1 moves on to index 2, while index 2 (3 > 3 is false) falls through
		// to the quest-complete dialog.
		if (mQuestGames.quest.places.size() > mQuestGames.current_place_index + 1) {
			// increment the place
			mQuestGames.current_place_index++;
			mQuestGames.current_place = mQuestGames.quest.places
					.get(mQuestGames.current_place_index);
			// switch to the next place's game
			mQuestGame = mQuestGames.games
					.get(mQuestGames.current_place_index);
			// The new place's correct count restarts at 0 before it is saved.
			mQuestGame.correct_answers = 0;

			updateQuestProgress();
			if (!ProductConstants.isAdsDisabled) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				finish();
				new Switch().from(QuestQuizActivity.this)
						.to(QuestActivity.class).go();
			}
			}
			else {
				finish();
				new Switch().from(QuestQuizActivity.this)
				.to(QuestActivity.class).go();
			}

		} else {
			updateQuestProgress();
			new QuestCompleteDialog(QuestQuizActivity.this).show();
		}
	}

	/**
	 * The 750 ms delay keeps the success/wrong colours visible before the screen changes. The
	 * Handler is created on the calling thread, which is the UI thread for both taps and timer
	 * events.
	 */
	private void nextQuestion() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (cb != null) {
					cb.pauseTime();
				}

				if (mQuestGame.current_question == mQuestGame.total_questions) {
					// first we need calculate if the user passed the
					// difficulty % threshold to proceed to the next
					// section
					
					KeithLog.debug("Difficulty Percentage:" + String.valueOf(mQuest.difficulty));
					
					// For example, 7 correct out of 10 gives 70. That is below 75 for MEDIUM, so
					// the retry dialog opens.
					float percentage = ((float) mQuestGame.correct_answers / (float) mQuestGame.total_questions) * 100;
					
					KeithLog.debug("Game Percentage:"+ String.valueOf(percentage));

					// On an emulator the threshold check is skipped and the player always moves
					// on.
					if (!GameController.isEmulator()) {
					    if (!(percentage >= mQuest.difficulty)) {
						// user did not pass quest, ask if they want to retake
						new QuestProgressDialog(QuestQuizActivity.this,
								mQuestGame, mQuest.difficulty,
								new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										// reset the game's progress
										if (mQuestGame.history != null) {
											mQuestGame.history.clear();
											mQuestGame.time_taken = 0;
											mQuestGame.wrong_answers = 0;
											mQuestGame.correct_answers = 0;
											mQuestGame.current_question = 1;
										}
										
										switch (view.getId()) {
										// The reset game is saved and then the whole quest's
										// progress string is overwritten with "", so the stored
										// quest ends up empty.
										case R.id.btnNO:
											new Switch()
													.from(QuestQuizActivity.this)
													.to(QuestsActivity.class)
													.go();
											updateGameProgress();
											finish();
											Storage.getInstance().storeString(
													GameConstants.quest
															+ "_PROGRESS", "");
											break;
										// Returns to QuestActivity with the difficulty and saves
										// the reset game, so this place restarts at question 1.
										case R.id.btnYES:
											Bundle bundle = new Bundle();
											bundle.putInt("difficulty",
													mQuest.difficulty);

											new Switch()
													.from(QuestQuizActivity.this)
													.to(QuestActivity.class)
													.with(bundle).go();
											updateGameProgress();
											finish();
											break;
										}

									}
								}).show();

					     } else {
						// move on
						 updateGameProgress();
						 nextArea();
					     }
					} else {
						updateGameProgress();
						nextArea();
					}
				} else {
					// Not the last question yet: advance, save, show the new question, and restart
					// the countdown that was paused above.
					mQuestGame.current_question++;
					mStartTime = System.currentTimeMillis();

					updateGameProgress();

					updateQuestion();

					if (cb != null) {
						cb.startTime();
					}
				}
			}

		}, 750);
	}

	@Override
	public void onClick(View v) {

		// The ad-free button only starts the purchase; onCompletePurchase switches ads off once it
		// succeeds.
		switch (v.getId()) {
		case R.id.btnAdFree:
			Products.getInstance().purchaseRemoveAds(this, this);
			break;
		}

		// Only QuizButton taps count as answers, and only one per question. All four buttons are
		// disabled at once so no second answer can be recorded.
		if (answerGiven == -1 && v instanceof QuizButton) {
			AudioAdapter.getInstance().click();
			btnAnswer1.setEnabled(false);
			btnAnswer2.setEnabled(false);
			btnAnswer3.setEnabled(false);
			btnAnswer4.setEnabled(false);

			switch (v.getId()) {
			case R.id.btnAnswer1:

				checkAnswer(1, v.getId());
				break;
			case R.id.btnAnswer2:

				checkAnswer(2, v.getId());
				break;
			case R.id.btnAnswer3:
				checkAnswer(3, v.getId());
				break;
			case R.id.btnAnswer4:
				checkAnswer(4, v.getId());
				break;
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("TIMER", "Paused");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops the countdown and the music; onResume restarts only the
		// countdown.
		if (cb != null) {
			cb.pauseTime();
		}
		MusicHelper.getInstance().stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cb != null) {
			cb.startTime();
		}

		MusicHelper.getInstance().stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTimerTick(long secondsLeft) {

	}

	@Override
	public void onTimerDraw(Canvas canvas) {

	}

	@Override
	public void onTimerEnded() {
		// A timeout counts as a wrong answer through checkAnswer(0, null). The countdown is
		// restarted here and then paused by nextQuestion's delayed step 750 ms later.
		cb.invalidate();
		checkAnswer(0, null);
		AudioAdapter.getInstance().finished();
		cb.startTime();
	}

	@Override
	public void onTimerTouch(View v, MotionEvent event) {

	}

	@Override
	public void onTimerClick(View v) {

	}

	@Override
	public void onTimerPaused() {

	}

	@Override
	public void onTimerStarted() {
		// Redraws the hourglass so it shows the restarted countdown.
		cb.invalidate();
	}

	@Override
	public void onSizeChanged(Bitmap bm, Canvas c, int width, int height, int oldWidth, int oldHeight) {

	}

	@Override
	public void onCompletePurchase() {
		// Setting this flag makes nextArea go straight to QuestActivity without showing an ad.
		ProductConstants.isAdsDisabled = true;
	}
}
