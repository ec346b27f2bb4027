/*
 * Plays one offline quiz game whose state lives in the shared static GameConstants.game, which
 * onCreate can replace from a JSON "game" extra. updateQuestion shows the current 1-based question
 * with its four answers shuffled and remembers which button holds the correct one. An answer tap
 * goes through onClick to checkAnswer, which appends a History entry, updates the game's score and
 * reveals the reference panel. Continue then advances through nextQuestion until the last
 * question, where a score dialog is shown instead. checkAdverts shows or hides the ad overlays and
 * purchase buttons from the ProductConstants flags, and runs again after a purchase completes.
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

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractCoreActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.billing.Products;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.constants.ProductConstants;
import com.evrobex.bibletrivia.dialogs.GameScoreDialog;
import com.evrobex.bibletrivia.elements.CircleImageView;
import com.evrobex.bibletrivia.elements.QuizButton;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.interfaces.PurchaseListener;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.History;
import com.evrobex.bibletrivia.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * Quiz Gameplay
 */
public class OfflineQuizActivity extends AbstractCoreActivity implements View.OnClickListener, PurchaseListener {

    private QuizButton btnAnswer1;
    private QuizButton btnAnswer2;
    private QuizButton btnAnswer3;
    private QuizButton btnAnswer4;
    private TextView lblReferenceText;
    private TextView lblReferenceHeading;
    private LinearLayout plaqueContainer;
    private LinearLayout plaqueReferenceContainer;
    private TextView txtPlaque;
    private AdView mrecBanner;

    /**
     * -1 means the current question has no answer yet; otherwise it holds the 1-based answer slot
     * that was tapped.
     */
    private Integer answerGiven = -1;
    /**
     * 1-based slot (1 to 4) of the button showing the correct answer, set by updateQuestion after
     * each shuffle.
     */
    private int correctAnswerIndex = -1;

    /**
     * Start of the timing window for the current question: set in onCreate and again on each
     * Continue tap, then subtracted from the answer time in checkAnswer.
     */
    private long mStartTime;
    private long mEndTime;
    private Question mQuestion;
    /**
     * Button that received the correct answer text, so a wrong answer can highlight it as well.
     */
    private QuizButton btnCorrectAnswer;
    /**
     * Set when the no-adverts button starts a purchase, so onResume runs checkAdverts once when
     * the activity comes back to the foreground.
     */
    private boolean bAdPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //The XML Matching for this activity
        setContentView(R.layout.activity_quiz);

        //Check for games
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("game")) {
                Gson gson = new Gson();

                // Gson decodes the JSON string into a Game, which then replaces any game already
                // held in GameConstants.
                String gameJSON = extras.getString("game");
                Game game = gson.fromJson(gameJSON, Game.class);
                GameConstants.game = game;
            }
        }

        // With no game from the extras or from an earlier screen, nothing can be shown; the return
        // stops onCreate before updateQuestion reads the null game.
        if(GameConstants.game == null) {
            finish();
            Toast.makeText(this, "We could not locate the game you are trying to play, please try again", Toast.LENGTH_LONG).show();
            return;
        }

        CircleImageView fab1 = (CircleImageView) findViewById(R.id.btnAdFree);
        if(fab1 != null)
            fab1.setOnClickListener(this);

        mStartTime = System.currentTimeMillis();

        //Gameplay Mode
        Log.v(TAG, GameConstants.gameMODE);

        // updateQuestion works through view ids, so it only needs the content view set above, not
        // the fields looked up below.
        updateQuestion();

        plaqueContainer = (LinearLayout) findViewById(R.id.plaqueContainer);
        plaqueReferenceContainer = (LinearLayout) findViewById(R.id.plaqueReferenceContainer);
        txtPlaque = (TextView) findViewById(R.id.lblPlaqueText);
        lblReferenceText = (TextView) findViewById(R.id.lblReferenceText);
        lblReferenceHeading =  (TextView) findViewById(R.id.lblReferenceHeading);

        //Hide Reference
        ViewHelper.hide(this, R.id.plaqueReferenceContainer);
        ViewHelper.show(this, R.id.plaqueContainer);
        ViewHelper.hide(this, R.id.advertContainer);

        ButtonHelper.init(this, R.id.btnAnswer1, this);
        ButtonHelper.init(this, R.id.btnAnswer2, this);
        ButtonHelper.init(this, R.id.btnReference, this);
        ButtonHelper.init(this, R.id.btnQuizBack, this);
        ButtonHelper.init(this, R.id.btnContinue, this);
        ButtonHelper.init(this, R.id.btnAnswer3, this);
        ButtonHelper.init(this, R.id.btnAnswer4, this);
    }


    /**
     * Used when checking the answer
     * @param answerIndex
     */
    public void checkAnswer(Integer answerIndex, Integer res) {
        // Storing a value other than -1 here is what stops onClick from handling a second answer
        // tap for this question.
        answerGiven = answerIndex;

        ViewHelper.hide(this, R.id.btnAdFree);

        QuizButton qb = null;
        if(res != null) {
            qb = (QuizButton) findViewById(res);
        }

        ViewHelper.hide(this, R.id.btnQuizBack);
        ViewHelper.hide(this, R.id.lblPlaqueText);

        ViewHelper.show(this, R.id.plaqueReferenceContainer);
        ViewHelper.hide(this, R.id.plaqueContainer);

        History history = new History();
        // correctAnswerIndex is an int, so the Integer argument is unboxed and compared by value;
        // for example, slot 2 against correctAnswerIndex 2 gives true.
        history.answer_correct = correctAnswerIndex == answerIndex;
        history.answer_given = qb.getText().toString();
        history.question = mQuestion;
        history.question_no = GameConstants.game.current_question;
        history.time_taken = System.currentTimeMillis() - mStartTime;

        // Adds 1 for a correct answer and 0 otherwise, so correct_answers counts correct taps
        // across the whole game.
        GameConstants.game.correct_answers += history.answer_correct ? 1:0;
        // Stored as epoch milliseconds in text form.
        GameConstants.game.last_played = String.valueOf(System.currentTimeMillis());

        GameConstants.game.history.add(history);

        // Plays a 700 ms Tada animation on the reference panel that was just made visible.
        YoYo.with(Techniques.Tada).duration(700L).playOn(findViewById(R.id.plaqueReferenceContainer));

        if(correctAnswerIndex == answerIndex) {
            if(qb != null) qb.setState("success");
            if(lblReferenceText != null) {
                lblReferenceText.setText("You were correct with: "+ mQuestion.correct_answer.toUpperCase(Locale.ENGLISH) + "\n\n"+ mQuestion.reference);
            }
            if(lblReferenceHeading != null) {
                lblReferenceHeading.setText("CORRECT ANSWER");
            }

        } else {
            if(qb != null) qb.setState("wrong");

            //Display answer right away
            btnCorrectAnswer.setState("success");

            if(lblReferenceText != null) {
                lblReferenceText.setText("You were incorrect the correct answer is: "+ mQuestion.correct_answer.toUpperCase(Locale.ENGLISH) + "\n\n"+ mQuestion.reference);
            }
            if(lblReferenceHeading != null) {
                lblReferenceHeading.setText("INCORRECT ANSWER");
            }
        }

        ViewHelper.show(this, R.id.mrecBanner);
        ViewHelper.show(this, R.id.overlayReference);
    }

    public void updateQuestion() {
        answerGiven = -1;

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

        // current_question is 1-based and the list is 0-based, so question 3 reads index 2.
        mQuestion = GameConstants.game.questions.get(GameConstants.game.current_question-1);
        btnAnswer1 = ((QuizButton) findViewById(R.id.btnAnswer1));
        btnAnswer2 = ((QuizButton) findViewById(R.id.btnAnswer2));
        btnAnswer3 = ((QuizButton) findViewById(R.id.btnAnswer3));
        btnAnswer4 = ((QuizButton) findViewById(R.id.btnAnswer4));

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

        // A fresh nanoTime seed gives a new answer order on each call, including when the same
        // question is shown again.
        long seed = System.nanoTime();
        Collections.shuffle(answers, new Random(seed));

        // Picks the first slot whose text equals the correct answer. Example: [wrong2, correct,
        // wrong3, wrong1] gives btnAnswer2. If a wrong answer has the same text, the earlier slot
        // wins.
        btnCorrectAnswer = answers.get(0).equals(mQuestion.correct_answer) ? btnAnswer1 : null;
        btnCorrectAnswer = btnCorrectAnswer == null && answers.get(1).equals(mQuestion.correct_answer) ? btnAnswer2 : btnCorrectAnswer;
        btnCorrectAnswer = btnCorrectAnswer == null && answers.get(2).equals(mQuestion.correct_answer) ? btnAnswer3 : btnCorrectAnswer;
        btnCorrectAnswer = btnCorrectAnswer == null && answers.get(3).equals(mQuestion.correct_answer) ? btnAnswer4 : btnCorrectAnswer;

        correctAnswerIndex = -1;
        // Same scan as above, as a 1-based number: the example order gives 2. The == -1 checks
        // stop later matches from overwriting the first.
        correctAnswerIndex = answers.get(0).equals(mQuestion.correct_answer) ? 1 : correctAnswerIndex;
        correctAnswerIndex = correctAnswerIndex == -1 && answers.get(1).equals(mQuestion.correct_answer) ? 2 : correctAnswerIndex;
        correctAnswerIndex = correctAnswerIndex == -1 && answers.get(2).equals(mQuestion.correct_answer) ? 3 : correctAnswerIndex;
        correctAnswerIndex = correctAnswerIndex == -1 && answers.get(3).equals(mQuestion.correct_answer) ? 4 : correctAnswerIndex;

        ViewHelper.text(this, R.id.btnAnswer1, answers.get(0));
        ViewHelper.text(this, R.id.btnAnswer2, answers.get(1));
        ViewHelper.text(this, R.id.btnAnswer3, answers.get(2));
        ViewHelper.text(this, R.id.btnAnswer4, answers.get(3));

        // Header text, for example "QUESTION  3 of 10".
        ViewHelper.text(this, R.id.lblPlaqueText, "QUESTION  "+ GameConstants.game.current_question + " of "+ GameConstants.game.total_questions);
    }

    private void previousQuestion() {
        // Wraps around: going back from question 1 moves to the last question instead of 0.
        if(GameConstants.game.current_question == 1) {
            GameConstants.game.current_question = GameConstants.game.total_questions;
        } else {
            GameConstants.game.current_question--;
        }

        updateQuestion();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void nextQuestion() {
        // On the last question the counter does not advance; the score dialog is shown for the
        // whole game instead.
        if(GameConstants.game.current_question == GameConstants.game.total_questions) {
            //Display Score
            GameScoreDialog scoreDialog = new GameScoreDialog(this, GameConstants.game, null);
            scoreDialog.show();
        } else {
            GameConstants.game.current_question++;
            updateQuestion();
        }
    }

    @Override
    public void onClick(View v) {
        AudioAdapter.getInstance().click();
        // -1 means the current question is unanswered, and updateQuestion resets it. An answer tap
        // disables all four buttons, so a second tap cannot record another History entry or count
        // another correct answer.
        if(answerGiven == -1 && v instanceof QuizButton) {

            btnAnswer1.setEnabled(false);
            btnAnswer2.setEnabled(false);
            btnAnswer3.setEnabled(false);
            btnAnswer4.setEnabled(false);

            // The slot number passed here is compared with correctAnswerIndex, and the view id
            // lets checkAnswer find the tapped button and read its text.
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
            checkAdverts();
        }

        // This runs for every tap, including answer taps; the answer button ids have no case here,
        // so they fall through with no further effect.
        switch (v.getId()) {
            case R.id.btnAdFree:
                Products.getInstance().purchaseRemoveAds(this, this);
                break;
            case R.id.btnContinue:
                // The timer restarts before the next question is shown, so time spent on the
                // reference panel is not counted in time_taken.
                mStartTime = System.currentTimeMillis();
                nextQuestion();
                break;
            case R.id.btnQuizBack:
                finish();
                break;
            case R.id.btnReference:
                // Spaces become "+" so the reference fits in the URL query, for example "John
                // 3:16" becomes "John+3:16".
                String reference = mQuestion.reference.replace(" ", "+");
                Intent browserIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.biblegateway.com/passage/?search=" + reference + "&version=KJV"));
                startActivity(browserIntent);
                break;
            case R.id.btnNoAdverts:
                bAdPressed = true;
                Products.getInstance().purchaseRemoveAds(this, this);
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music is stopped both here and in onResume, so none plays while this screen is open or
        // after it leaves.
        MusicHelper.getInstance().stop();
    }

    /**
     * Show or Hide Adverts
     */
    public void checkAdverts() {
        // While ads are on, an overlay covers each of the four answer slots and the advert
        // container appears together with the ad-free button.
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

        // This runs after the block above, so it hides the purchase buttons even when the ads
        // branch has just shown btnAdFree.
        if (!ProductConstants.billing_setup) {
            //Billing not set up, hide the purchase buttons
            ViewHelper.hide(this, R.id.btnAdFree);
            ViewHelper.hide(this, R.id.btnNoAdverts);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes ad visibility after returning from the purchase flow started by the no-adverts
        // button, then clears the flag so it runs only once.
        if (bAdPressed) {
            checkAdverts();
            bAdPressed = false;
        }

        MusicHelper.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCompletePurchase() {
        // The flag is set before checkAdverts runs, so checkAdverts takes its hide branch and
        // removes the overlays and the ad-free button right away.
        ProductConstants.isAdsDisabled = true;
        checkAdverts();
    }
}
