/*
 * Covers the Bible quest from the launcher as a guest through QuestsActivity, the map
 * (QuestActivity) and its timed quiz (QuestQuizActivity). Progress is read back from Storage under
 * the key ABRAHAM_PROGRESS, which saved() parses into a QuestGame, and saveAtPlace writes the same
 * key to start at a chosen place. Markers are hit by mapping a place's coordinates in an 800 by
 * 600 map space to view pixels, and answers are chosen by asking each QuizButton whether it is
 * correct. Time is advanced with idleFor on the main looper, so the 750 ms answer step and the
 * question countdown run without real waiting.
 */
package com.evrobex.bibletrivia.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.quest.QuestActivity;
import com.evrobex.bibletrivia.activities.quest.QuestQuizActivity;
import com.evrobex.bibletrivia.activities.quest.QuestsActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.dialogs.MapDisclaimerDialog;
import com.evrobex.bibletrivia.dialogs.PlaceInfoDialog;
import com.evrobex.bibletrivia.dialogs.QuestBeginDialog;
import com.evrobex.bibletrivia.dialogs.QuestCompleteDialog;
import com.evrobex.bibletrivia.elements.QuizButton;
import com.evrobex.bibletrivia.models.Place;
import com.evrobex.bibletrivia.models.Quest;
import com.evrobex.bibletrivia.models.QuestGame;
import com.evrobex.bibletrivia.utils.Storage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The Bible quest, from MainActivity's quest button: a new quest on the map and its markers,
 * the timed quiz, passing and failing a place, completing the quest, and a saved quest.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestTest {

    @Test
    public void newQuestFromMainPassesThePlaceAndOpensTheNext() {
        Activity quests = openQuests();
        quests.findViewById(R.id.btnQuestAbraham).performClick();
        click(R.id.btnEasy);
        click(R.id.btnPlay);

        QuestActivity map = map(quests);
        Quest abraham = GameConstants.quests.get("ABRAHAM");
        // Progress is stored as soon as the map opens, before any place is played, so the chosen
        // difficulty can already be read back.
        assertEquals(50, saved().quest.difficulty);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MapDisclaimerDialog);
        click(R.id.btnContinue);
        // Continuing the disclaimer records AGREE_MAP, which is why the map reopened after the
        // first quiz does not show it again.
        assertTrue(Storage.getInstance().getBoolean("AGREE_MAP", false));
        assertEquals("Thank you. Enjoy the quest!", ShadowToast.getTextOfLatestToast());

        // Footsteps are summed over every place, locked ones included, and must equal the radius-4
        // circles drawn, so all paths are drawn from the start.
        int steps = 0;
        for (Place place : abraham.places) {
            steps += place.footsteps.size();
        }
        assertEquals(steps, footstepsDrawn(map));

        // While only the first place is open, tapping the second shows a locked toast instead of a
        // dialog.
        tap(map, abraham.places.get(1));
        assertEquals("The Haran area is locked", ShadowToast.getTextOfLatestToast());
        // The open place first shows QuestBeginDialog; once passed, the same marker shows
        // PlaceInfoDialog with the place number in its title.
        tap(map, abraham.places.get(0));
        Dialog begin = ShadowDialog.getLatestDialog();
        assertTrue(begin instanceof QuestBeginDialog);
        assertEquals("Ur", text(begin, R.id.dialogTitle));
        assertEquals(abraham.places.get(0).description, text(begin, R.id.placeDescription));
        QuestActivity next = passAtHalf(map);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MapDisclaimerDialog);
        // Passing moves current_place_index from 0 to 1, so Haran's marker now opens its begin
        // dialog, and passing it moves the index to 2.
        assertEquals(1, saved().current_place_index);
        tap(next, abraham.places.get(0));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof PlaceInfoDialog);
        assertEquals("1. Ur", text(info, R.id.dialogTitle));
        assertEquals(abraham.places.get(0).description, text(info, R.id.placeDescription));
        tap(next, abraham.places.get(1));
        assertEquals("Haran", text(ShadowDialog.getLatestDialog(), R.id.dialogTitle));
        passAtHalf(next);
        assertEquals(2, saved().current_place_index);
    }

    /** Begins the place QuestBeginDialog shows and answers half right, which passes on easy. */
    static QuestActivity passAtHalf(QuestActivity map) {
        // Continue in the begin dialog starts the quiz on a new screen.
        click(R.id.btnContinue);
        QuestQuizActivity quiz = Screens.next(map, 5000);
        // Even indexes are answered right, so with 20 questions 10 are right and 10 wrong; an odd
        // total would give one more right than wrong.
        for (int i = 0; i < GameConstants.questTotalQuestions; i++) {
            answer(quiz, i % 2 == 0);
        }
        // The quiz leads back to a new map screen, which is returned so the caller can tap its
        // markers.
        return map(quiz);
    }

    @Test
    public void quizIsTimedSavesEachAnswerAndBackAsksToQuit() {
        QuestQuizActivity quiz = quiz(R.id.btnMedium);
        quiz.findViewById(R.id.btnReference).performClick();
        assertTrue("a reference tap leaves the answers open", quiz.findViewById(R.id.btnAnswer1).isEnabled());
        // Two answers fill history entries one and two; 17 seconds with no click let the timer
        // expire, recording a third wrong entry with an empty answer_given and moving
        // current_question from 3 to 4.
        answer(quiz, true);
        answer(quiz, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        QuestGame game = saved();
        assertEquals(4, game.games.get(0).current_question);
        assertEquals(3, game.games.get(0).history.size());
        assertTrue(game.games.get(0).history.get(0).answer_correct);
        assertFalse(game.games.get(0).history.get(1).answer_correct);
        assertFalse(game.games.get(0).history.get(2).answer_correct);
        assertEquals("", game.games.get(0).history.get(2).answer_given);

        // After 3.1 more seconds the countdown on the fourth question reads 12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(12, quiz.cb.getCurrentTime());
        // With the leave dialog open, 3 seconds pass without the countdown moving; NO resumes it,
        // and 1.1 seconds later it is below 12.
        quiz.onBackPressed();
        assertEquals("LEAVE THIS QUEST?", text(ShadowDialog.getLatestDialog(), R.id.dialogTitle));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(12, quiz.cb.getCurrentTime());
        click(R.id.btnNO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(quiz.cb.getCurrentTime() < 12);

        // Leaving with YES returns to the map and resets the place's game: current_question back
        // to 1 and the three recorded answers dropped from history.
        quiz.onBackPressed();
        click(R.id.btnYES);
        map(quiz);
        assertEquals(1, saved().games.get(0).current_question);
        assertTrue(saved().games.get(0).history.isEmpty());
    }

    @Test
    public void failingAPlaceOffersRetryThenGiveUpClearsTheQuest() {
        QuestQuizActivity quiz = quiz(R.id.btnHard);
        // The loop runs from 1, giving questTotalQuestions - 1 right answers, then one wrong,
        // which on hard is one short, as the dialog text says.
        for (int i = 1; i < GameConstants.questTotalQuestions; i++) {
            answer(quiz, true);
        }
        answer(quiz, false);
        assertEquals("You answered 19 out of 20 questions correctly. In order to proceed to the next level you must answer 20 questions correctly. Would you like to try again?",
                text(ShadowDialog.getLatestDialog(), R.id.dialogDescription));
        // Trying again returns to the map with the place index still 0 and its history cleared.
        click(R.id.btnYES);
        QuestActivity map = map(quiz);
        assertEquals(0, saved().current_place_index);
        assertTrue(saved().games.get(0).history.isEmpty());

        tap(map, GameConstants.quests.get("ABRAHAM").places.get(0));
        click(R.id.btnContinue);
        quiz = Screens.next(map, 5000);
        // Every answer wrong this time; NO in the retry dialog gives up, going back to the quest
        // list and removing the stored progress, read back as the empty default.
        for (int i = 0; i < GameConstants.questTotalQuestions; i++) {
            answer(quiz, false);
        }
        click(R.id.btnNO);
        assertTrue(Screens.next(quiz, 5000) instanceof QuestsActivity);
        assertEquals("", Storage.getInstance().getString("ABRAHAM_PROGRESS", ""));
    }

    @Test
    public void continuingAtTheLastPlaceCompletesTheQuest() {
        Activity quests = openQuests();
        // Progress is stored at index 6 before the quest button is pressed, so the button offers
        // to continue instead of starting a new quest.
        saveAtPlace(6);
        quests.findViewById(R.id.btnQuestAbraham).performClick();
        assertEquals("Continue Quest", text(ShadowDialog.getLatestDialog(), R.id.dialogTitle));
        click(R.id.btnYES);
        QuestActivity map = map(quests);
        // The first Continue answers the dialog the map opens with, before the marker of place 6,
        // Moriah, is tapped.
        click(R.id.btnContinue);
        tap(map, GameConstants.quests.get("ABRAHAM").places.get(6));
        assertEquals("Moriah", text(ShadowDialog.getLatestDialog(), R.id.dialogTitle));
        click(R.id.btnContinue);
        QuestQuizActivity quiz = Screens.next(map, 5000);
        for (int i = 0; i < GameConstants.questTotalQuestions; i++) {
            answer(quiz, true);
        }
        // The completed progress is copied before Restart so it can be stored back later to reopen
        // the quest in its completed state.
        String done = Storage.getInstance().getString("ABRAHAM_PROGRESS", "");
        Dialog complete = ShadowDialog.getLatestDialog();
        assertTrue(complete instanceof QuestCompleteDialog);
        assertEquals("Abraham's Quest", text(complete, R.id.dialogTitle));
        WebView story = complete.findViewById(R.id.webStory);
        // The story HTML comes from the shadow's last loadDataWithBaseURL call; 20 of 20 matches
        // every question answered right at the last place.
        assertTrue(shadowOf(story).getLastLoadDataWithBaseURL().data.contains("You answered 20 of 20 questions correctly (100.0%)."));
        // After Restart and a progress report from the story WebView, the map reopens at index 0
        // with the last place's history cleared.
        click(R.id.btnRestart);
        shadowOf(story).getWebChromeClient().onProgressChanged(story, 60);
        map = map(quiz);
        assertEquals(0, saved().current_place_index);
        assertTrue(saved().games.get(6).history.isEmpty());

        // With the completed progress stored back, continuing from the quest list must show
        // QuestCompleteDialog again; Exit finishes the map and clears the stored progress.
        Storage.getInstance().storeString("ABRAHAM_PROGRESS", done);
        map.findViewById(R.id.btnBack).performClick();
        quests = Screens.next(map, 5000);
        quests.findViewById(R.id.btnQuestAbraham).performClick();
        click(R.id.btnYES);
        map = map(quests);
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuestCompleteDialog);
        click(R.id.btnExit);
        assertTrue(map.isFinishing());
        assertEquals("", Storage.getInstance().getString("ABRAHAM_PROGRESS", ""));
    }

    @Test
    public void newQuestOverASavedOneStartsOverAndOtherQuestsAreComingSoon() {
        Activity quests = openQuests();
        // Toasts are counted from here, so each of the three coming-soon quest buttons must add
        // exactly one.
        int toasts = ShadowToast.shownToastCount();
        quests.findViewById(R.id.btnQuestIsaac).performClick();
        quests.findViewById(R.id.btnQuestJacob).performClick();
        quests.findViewById(R.id.btnQuestMoses).performClick();
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals("This quest is coming soon", ShadowToast.getTextOfLatestToast());

        // With progress stored at place 2, NO to continuing and then Play start a new quest at
        // index 0, where the first marker again opens QuestBeginDialog.
        saveAtPlace(2);
        quests.findViewById(R.id.btnQuestAbraham).performClick();
        click(R.id.btnNO);
        click(R.id.btnPlay);
        QuestActivity map = map(quests);
        assertEquals(0, saved().current_place_index);
        click(R.id.btnContinue);
        tap(map, GameConstants.quests.get("ABRAHAM").places.get(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuestBeginDialog);
    }

    /** A new quest at the given difficulty, through the map to its first quiz. */
    static QuestQuizActivity quiz(int difficulty) {
        Activity quests = openQuests();
        quests.findViewById(R.id.btnQuestAbraham).performClick();
        click(difficulty);
        click(R.id.btnPlay);
        QuestActivity map = map(quests);
        // The first Continue answers the map's opening dialog, the second starts the first place
        // from QuestBeginDialog.
        click(R.id.btnContinue);
        tap(map, GameConstants.quests.get("ABRAHAM").places.get(0));
        click(R.id.btnContinue);
        return Screens.next(map, 5000);
    }

    /** Stores a new quest's progress moved on to the place at {@code index}. */
    static void saveAtPlace(int index) {
        Quest abraham = GameConstants.quests.get("ABRAHAM");
        GameConstants.quest = "ABRAHAM";
        // loadQuestGame gives the quest's progress object; only the place index and its Place are
        // changed before it is stored under the key saved() reads.
        QuestGame game = QuestGame.loadQuestGame(abraham);
        game.current_place_index = index;
        game.current_place = abraham.places.get(index);
        Storage.getInstance().storeString("ABRAHAM_PROGRESS", new Gson().toJson(game));
    }

    static QuestsActivity openQuests() {
        // Each test starts from the launcher: loading screen, login, guest button, main menu, then
        // the quest button, allowing 10 seconds for each of the first two steps.
        Activity loading = Screens.launch(Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName()));
        Activity login = Screens.next(loading, 10000);
        login.findViewById(R.id.btnPlayAsGuest).performClick();
        Activity main = Screens.next(login, 10000);
        main.findViewById(R.id.btnPlayQuest).performClick();
        return Screens.next(main, 5000);
    }

    /** Opens the map screen {@code from} started and waits until its map is loaded. */
    static QuestActivity map(Activity from) {
        QuestActivity map = Screens.next(from, 5000);
        // The map loads behind a progress dialog; the loop idles the main looper in 20 ms steps
        // for up to 20 seconds of wall time, and the assertion fails if the dialog is still
        // showing.
        long end = System.currentTimeMillis() + 20000;
        while (map.mProgressDIalog.isShowing() && System.currentTimeMillis() < end) {
            Screens.idle(20);
        }
        assertFalse(map.mProgressDIalog.isShowing());
        return map;
    }

    /** Taps a place's marker where the map view draws it. */
    static void tap(QuestActivity map, Place place) {
        View v = map.findViewById(R.id.bibleMap);
        // The 800 by 600 map space is scaled by the smaller ratio and centred: for a 1600 by 1000
        // view s is min(2, 1.667) = 1.667, so x gets (1600 - 1333.3) / 2 = 133.3 of margin plus
        // coord.x times 1.667, and y gets no margin.
        float s = Math.min(v.getWidth() / 800f, v.getHeight() / 600f);
        float x = (v.getWidth() - 800 * s) / 2 + place.coord.x * s;
        float y = (v.getHeight() - 600 * s) / 2 + place.coord.y * s;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time act as one tap on the map view.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Footstep dots the map view draws (radius 4) over the map art. */
    static int footstepsDrawn(QuestActivity map) {
        View v = map.findViewById(R.id.bibleMap);
        // The view is drawn onto an offscreen bitmap so the shadow canvas records its calls; a
        // drawn path shows the map art was drawn, and only radius-4 circles count as footsteps.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        assertTrue("map.svg is not drawn", shadow.hasDrawnPath());
        int dots = 0;
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            dots += shadow.getDrawnCircle(i).radius == 4 ? 1 : 0;
        }
        return dots;
    }

    /** Clicks the right or a wrong answer, then lets the 750 ms step run. */
    static void answer(QuestQuizActivity quiz, boolean right) {
        int[] ids = {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4};
        for (int id : ids) {
            QuizButton b = quiz.findViewById(id);
            // The first button whose isCorrectAnswer matches is clicked, so a wrong answer is the
            // first incorrect button; if none matches, nothing is clicked.
            if (b.isCorrectAnswer() == right) {
                b.performClick();
                break;
            }
        }
        // 800 ms covers the 750 ms step that follows an answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    static void click(int id) {
        // Clicks in the newest dialog, then runs queued main-looper work so any screen or dialog
        // it starts is posted before the caller goes on.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static QuestGame saved() {
        // With nothing stored the empty default parses to null, so callers expect progress to
        // exist.
        return new Gson().fromJson(Storage.getInstance().getString("ABRAHAM_PROGRESS", ""), QuestGame.class);
    }
}
