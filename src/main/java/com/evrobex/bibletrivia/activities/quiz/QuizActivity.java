/*
 * Runs one multiple-choice question at a time from the game held in the shared GameConstants.game.
 * onCreate fills that game from a Gson-encoded "game" extra when one is present, and closes the
 * screen when there is no game at all. updateQuestion loads the question at the 1-based
 * current_question, shuffles its four answers onto the buttons and records which button and
 * position hold the correct one. onClick sends the first answer click to checkAnswer, which adds a
 * History entry, updates the score and reveals the reference panel; Continue then calls
 * nextQuestion. checkAdverts shows or hides the ad views and remove-ads buttons according to the
 * ProductConstants flags.
 */
package com.evrobex.bibletrivia.activities.quiz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.evrobex.bibletrivia.GameController;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.billing.Products;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.constants.ProductConstants;
import com.evrobex.bibletrivia.dialogs.GameScoreDialog;
import com.evrobex.bibletrivia.elements.CircleImageView;
import com.evrobex.bibletrivia.elements.QuizButton;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.interfaces.PurchaseListener;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.History;
import com.evrobex.bibletrivia.models.Question;
import com.evrobex.bibletrivia.utils.Switch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class QuizActivity extends AbstractUserActivity implements View.OnClickListener, PurchaseListener {

    /**
     * Created and loaded in onCreate only when ads are enabled; when it closes, it sends the
     * player to GamesActivity and finishes this screen.
     */
    public InterstitialAd mInterstitialAd;
    private Question mQuestion;
    private LinearLayout plaqueContainer, plaqueReferenceContainer;
    private TextView lblReferenceText, lblReferenceHeading, txtPlaque;
    private QuizButton btnAnswer1, btnAnswer2, btnAnswer3, btnAnswer4, btnCorrectAnswer;
    /**
     * -1 means the current question is still unanswered, and onClick accepts an answer only in
     * that state. checkAnswer sets it to the chosen 1-based position, and updateQuestion resets
     * it.
     */
    private Integer answerGiven = -1;
    /**
     * The 1-based position (1 to 4) of the correct answer after shuffling. updateQuestion sets it
     * and checkAnswer compares against it.
     */
    private int correctAnswerIndex = -1;
    private AdView mrecBanner;
    /**
     * Start time for the current answer, set in onCreate and on Continue. checkAnswer subtracts it
     * from the current time to get time_taken in milliseconds.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Set when btnNoAdverts starts a purchase, so that onResume refreshes the ad views once when
     * the player returns.
     */
    private boolean bAdPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        Bundle bundle = getIntent().getExtras();
        // When present, the extra replaces the shared game; otherwise the game already stored in
        // GameConstants is played.
        if (bundle != null && bundle.containsKey("game")) {
            Gson gson = new Gson();
            String gameJSON = bundle.getString("game");
            Game game = gson.fromJson(gameJSON, Game.class);
            GameConstants.game = game;
        }

        // finish() only schedules the close, so the toast still appears. All later setup is
        // skipped because every step reads the game.
        if (GameConstants.game == null) {
            finish();
            Toast.makeText(this, "We could not locate the game you are trying to play, please try again", Toast.LENGTH_LONG).show();
        } else {
            if (!ProductConstants.isAdsDisabled) {
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(GameController.getInstance().getString(R.string.admob_page_adunit_id));
                mInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        new Switch().from(QuizActivity.this).to(GamesActivity.class).go();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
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

            // mInterstitialAd is only created under this same flag, so loadAd is only reached
            // after the object exists.
            if (!ProductConstants.isAdsDisabled) {

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("D2590529EBC11351438C230E1D534349")
                        .build();
                mInterstitialAd.loadAd(adRequest);
            }

            CircleImageView fab1 = (CircleImageView) findViewById(R.id.btnAdFree);

            if (fab1 != null) {
                fab1.setOnClickListener(this);
            }

            mStartTime = System.currentTimeMillis();
            // The banner is looked up before updateQuestion so that the call can request a banner
            // for the first question.
            mrecBanner = (AdView) findViewById(R.id.mrecBanner);

            Log.v(TAG, GameConstants.gameMODE);

            updateQuestion();

            plaqueContainer = (LinearLayout) findViewById(R.id.plaqueContainer);
            plaqueReferenceContainer = (LinearLayout) findViewById(R.id.plaqueReferenceContainer);
            txtPlaque = (TextView) findViewById(R.id.lblPlaqueText);

            lblReferenceText = (TextView) findViewById(R.id.lblReferenceText);
            lblReferenceHeading = (TextView) findViewById(R.id.lblReferenceHeading);

            ViewHelper.hide(this, R.id.plaqueReferenceContainer);
            ViewHelper.show(this, R.id.plaqueContainer);
            ViewHelper.hide(this, R.id.advertContainer);

            // Registers this activity as the click handler for every button that onClick switches
            // on.
            ButtonHelper.init(this, R.id.btnAnswer1, this);
            ButtonHelper.init(this, R.id.btnAnswer2, this);
            ButtonHelper.init(this, R.id.btnReference, this);
            ButtonHelper.init(this, R.id.btnQuizBack, this);
            ButtonHelper.init(this, R.id.btnContinue, this);
            ButtonHelper.init(this, R.id.btnAnswer3, this);
            ButtonHelper.init(this, R.id.btnAnswer4, this);
        }
    }


    /**
     * Records the answer at 1-based position answerIndex, where res is the clicked button's view
     * id. For example, if updateQuestion put the correct text in slot 3, clicking btnAnswer3 gives
     * 3 == 3: the game gains one correct answer and the button turns "success". Clicking
     * btnAnswer1 instead marks it "wrong" and marks btnCorrectAnswer "success".
     */
    public void checkAnswer(Integer answerIndex, Integer res) {
        answerGiven = answerIndex;

        ViewHelper.hide(this, R.id.btnAdFree);

        QuizButton qb = (res != null) ? (QuizButton) findViewById(res) : null;

        ViewHelper.hide(this, R.id.btnQuizBack);
        ViewHelper.hide(this, R.id.lblPlaqueText);
        ViewHelper.show(this, R.id.plaqueReferenceContainer);
        ViewHelper.hide(this, R.id.plaqueContainer);
        History history = new History();
        // Because correctAnswerIndex is an int, the boxed answerIndex is unboxed and compared by
        // value.
        history.answer_correct = ((correctAnswerIndex == answerIndex) ? true : false);
        history.answer_given = qb.getText().toString();
        history.question = mQuestion;
        // The question number and time recorded are those of the question currently on screen,
        // before any Continue moves it on.
        history.question_no = GameConstants.game.current_question;
        history.time_taken = (System.currentTimeMillis() - mStartTime);

        // correct_answers only counts correct answers. last_played stores epoch milliseconds as a
        // string.
        GameConstants.game.correct_answers += ((history.answer_correct == true) ? 1 : 0);
        GameConstants.game.last_played = String.valueOf(System.currentTimeMillis());
        GameConstants.game.history.add(history);

        YoYo.with(Techniques.Tada)
                .duration(700)
                .playOn(findViewById(R.id.plaqueReferenceContainer));

        if (correctAnswerIndex == answerIndex) {
            if (qb != null)
                qb.setState("success");

            if (lblReferenceText != null)
                lblReferenceText.setText("You were correct with: " + mQuestion.correct_answer.toUpperCase(Locale.ENGLISH) + "\n\n" + mQuestion.reference);

            if (lblReferenceHeading != null)
                lblReferenceHeading.setText("CORRECT ANSWER");
        } else {
            if (qb != null)
                qb.setState("wrong");

            // btnCorrectAnswer is the button that updateQuestion filled with the correct text, so
            // the right answer is highlighted next to the wrong pick.
            btnCorrectAnswer.setState("success");

            if (lblReferenceText != null)
                lblReferenceText.setText("You were incorrect the correct answer is: " + mQuestion.correct_answer.toUpperCase(Locale.ENGLISH) + "\n\n" + mQuestion.reference);

            if (lblReferenceHeading != null)
                lblReferenceHeading.setText("INCORRECT ANSWER");
        }

        // The banner and reference overlay appear only after an answer; updateQuestion hides the
        // overlay again for the next question.
        ViewHelper.show(this, R.id.mrecBanner);
        ViewHelper.show(this, R.id.overlayReference);
    }

    /**
     * Resets the screen for GameConstants.game.current_question, which is 1-based and must lie
     * within the question list. It saves the game through FCMHelper, then fills the question
     * label, the four shuffled answers and the "QUESTION n of total" plaque.
     */
    public void updateQuestion() {
        answerGiven = -1;

        // A new banner request is made for every question while ads are enabled. mrecBanner is
        // null until onCreate looks it up.
        if (!ProductConstants.isAdsDisabled && mrecBanner != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mrecBanner.loadAd(adRequest);
        }

        ViewHelper.hide(this, R.id.overlayReference);
        ViewHelper.show(this, R.id.lblPlaqueText);
        ViewHelper.show(this, R.id.btnQuizBack);
        ViewHelper.hide(this, R.id.plaqueReferenceContainer);
        ViewHelper.show(this, R.id.plaqueContainer);
        ViewHelper.hide(this, R.id.advertContainer);
        ViewHelper.hide(this, R.id.overlayAnswer1);
        ViewHelper.hide(this, R.id.overlayAnswer2);
        ViewHelper.hide(this, R.id.overlayAnswer3);
        ViewHelper.hide(this, R.id.overlayAnswer4);

        ButtonHelper.init(this, R.id.btnNoAdverts, this);

        // current_question is 1-based, hence the -1: question 1 is questions.get(0).
        mQuestion = GameConstants.game.questions.get(GameConstants.game.current_question - 1);

        // Saves progress, including the new current_question, each time a question is shown.
        FCMHelper.updateUserGame(GameConstants.playerID, GameConstants.game);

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

        ViewHelper.text(this, R.id.lblQuestion, mQuestion.question.toUpperCase(Locale.ENGLISH));

        ArrayList<String> answers = new ArrayList<>();
        answers.add(mQuestion.correct_answer);
        answers.add(mQuestion.wrong_answer_1);
        answers.add(mQuestion.wrong_answer_2);
        answers.add(mQuestion.wrong_answer_3);

        // Seeding with nanoTime gives a different order on each call, so the same question shown
        // again usually gets a new arrangement.
        long seed = System.nanoTime();
        Collections.shuffle(answers, new Random(seed));

        // after shuffling, find the button and 1-based position holding the correct answer
        btnCorrectAnswer = ((answers.get(0).equals(mQuestion.correct_answer)) ? btnAnswer1 : null);
        // Each step keeps the first match found. For example, with answers [w2, correct, w1, w3],
        // the first step gives null, this step gives btnAnswer2, and the remaining steps keep it.
        btnCorrectAnswer = ((btnCorrectAnswer == null && answers.get(1).equals(mQuestion.correct_answer)) ? btnAnswer2 : btnCorrectAnswer);
        btnCorrectAnswer = ((btnCorrectAnswer == null && answers.get(2).equals(mQuestion.correct_answer)) ? btnAnswer3 : btnCorrectAnswer);
        btnCorrectAnswer = ((btnCorrectAnswer == null && answers.get(3).equals(mQuestion.correct_answer)) ? btnAnswer4 : btnCorrectAnswer);

        // Uses the same tests in the same order as the button chain above, so the same list gives
        // index 2 for btnAnswer2; the index and the button always point at the same slot.
        correctAnswerIndex = ((answers.get(0).equals(mQuestion.correct_answer)) ? 1 : -1);
        correctAnswerIndex = ((correctAnswerIndex == -1 && answers.get(1).equals(mQuestion.correct_answer)) ? 2 : correctAnswerIndex);
        correctAnswerIndex = ((correctAnswerIndex == -1 && answers.get(2).equals(mQuestion.correct_answer)) ? 3 : correctAnswerIndex);
        correctAnswerIndex = ((correctAnswerIndex == -1 && answers.get(3).equals(mQuestion.correct_answer)) ? 4 : correctAnswerIndex);

        ViewHelper.text(this, R.id.btnAnswer1, answers.get(0));
        ViewHelper.text(this, R.id.btnAnswer2, answers.get(1));
        ViewHelper.text(this, R.id.btnAnswer3, answers.get(2));
        ViewHelper.text(this, R.id.btnAnswer4, answers.get(3));

        // With current_question 3 and total_questions 10 this reads "QUESTION  3 of 10".
        ViewHelper.text(this, R.id.lblPlaqueText, "QUESTION  " + GameConstants.game.current_question + " of " + GameConstants.game.total_questions);
    }


    /**
     * Steps back one question and wraps from the first to the last. With 10 questions, question 1
     * goes to 10 and question 5 goes to 4.
     */
    private void previousQuestion() {

        if (GameConstants.game.current_question == 1)
            GameConstants.game.current_question = GameConstants.game.total_questions;
        else
            GameConstants.game.current_question = GameConstants.game.current_question - 1;

        updateQuestion();
    }

    /**
     * On the last question, saves the game and opens the score dialog without advancing. Otherwise
     * it moves on, for example from 3 of 10 to 4.
     */
    private void nextQuestion() {
        if (GameConstants.game.current_question == GameConstants.game.total_questions) {
            FCMHelper.updateUserGame(GameConstants.playerID, GameConstants.game);
            new GameScoreDialog(QuizActivity.this, GameConstants.game).show();
        } else {
            GameConstants.game.current_question = (GameConstants.game.current_question + 1);
            updateQuestion();
        }
    }


    @Override
    public void onClick(View v) {

        AudioAdapter.getInstance().click();

        // An answer click while unanswered disables all four answers and reaches checkAnswer().
        // The second switch below runs for every click.
        if (answerGiven == -1 && v instanceof QuizButton) {
            // Disabling all four answer buttons at once leaves only the clicked answer recorded
            // for this question.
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

            // Runs once per answer, after checkAnswer, to show the answer overlays and the ad
            // container or to hide them.
            checkAdverts();
        }

        // The answer ids have no case here, so an answer click does nothing more in this switch.
        switch (v.getId()) {

            case R.id.btnAdFree:
                Products.getInstance().purchaseRemoveAds(QuizActivity.this, QuizActivity.this);
                break;

            case R.id.btnContinue:
                // Restarting the timer before nextQuestion makes the next time_taken count from
                // the Continue press.
                mStartTime = System.currentTimeMillis();
                nextQuestion();
                break;

            case R.id.btnQuizBack:
                QuizActivity.this.finish();
                break;

            case R.id.btnReference:
                // Spaces become '+' for the search query, so "John 3:16" is sent as "John+3:16".
                String reference = mQuestion.reference.replace(" ", "+");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.biblegateway.com/passage/?search=" + reference + "&version=KJV"));
                startActivity(browserIntent);
                break;

            case R.id.btnNoAdverts:
                bAdPressed = true;
                Products.getInstance().purchaseRemoveAds(QuizActivity.this, QuizActivity.this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mrecBanner != null) {
            mrecBanner.pause();
        }
        // Music is stopped on both pause and resume, so it stays silent during the quiz.
        MusicHelper.getInstance().stop();
    }

    /**
     * Matches the answer overlays, ad container and purchase buttons to isAdsDisabled, then hides
     * both purchase buttons when billing is not set up.
     */
    public void checkAdverts() {
        if (!ProductConstants.isAdsDisabled) {
            ViewHelper.show(this, R.id.overlayAnswer1);
            ViewHelper.show(this, R.id.overlayAnswer2);
            ViewHelper.show(this, R.id.advertContainer);
            ViewHelper.show(this, R.id.btnAdFree);
            ViewHelper.show(this, R.id.overlayAnswer3);
            ViewHelper.show(this, R.id.overlayAnswer4);
        } else {
            ViewHelper.hide(this, R.id.btnAdFree);
            ViewHelper.hide(this, R.id.overlayAnswer1);
            ViewHelper.hide(this, R.id.overlayAnswer2);
            ViewHelper.hide(this, R.id.advertContainer);
            ViewHelper.hide(this, R.id.overlayAnswer3);
            ViewHelper.hide(this, R.id.overlayAnswer4);
        }

        // Without billing setup, the purchase buttons stay hidden whatever the ads flag says.
        if (!ProductConstants.billing_setup) {
            ViewHelper.hide(this, R.id.btnAdFree);
            ViewHelper.hide(this, R.id.btnNoAdverts);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mrecBanner != null) {
            mrecBanner.resume();
        }
        // A purchase started from btnNoAdverts may change isAdsDisabled while the player is away.
        // The views are refreshed once on return and the flag is cleared.
        if (bAdPressed) {
            checkAdverts();
            bAdPressed = false;
        }
        MusicHelper.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        if (mrecBanner != null) {
            // The banner is destroyed before super.onDestroy().
            mrecBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCompletePurchase() {
        ProductConstants.isAdsDisabled = true;
        checkAdverts();
    }

}
