package com.evrobex.bibletrivia.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
 * Job 9, the Bible quest, from MainActivity's quest button: a new quest on the map, the markers
 * and a place passed.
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
        assertEquals(50, saved().quest.difficulty);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MapDisclaimerDialog);
        click(R.id.btnContinue);
        assertTrue(Storage.getInstance().getBoolean("AGREE_MAP", false));
        assertEquals("Thank you. Enjoy the quest!", ShadowToast.getTextOfLatestToast());

        int steps = 0;
        for (Place place : abraham.places) {
            steps += place.footsteps.size();
        }
        assertEquals(steps, footstepsDrawn(map));

        tap(map, abraham.places.get(1));
        assertEquals("The Haran area is locked", ShadowToast.getTextOfLatestToast());
        tap(map, abraham.places.get(0));
        Dialog begin = ShadowDialog.getLatestDialog();
        assertTrue(begin instanceof QuestBeginDialog);
        assertEquals("Ur", text(begin, R.id.dialogTitle));
        assertEquals(abraham.places.get(0).description, text(begin, R.id.placeDescription));
        click(R.id.btnContinue);

        QuestQuizActivity quiz = Screens.next(map, 5000);
        for (int i = 0; i < GameConstants.questTotalQuestions; i++) {
            answer(quiz, true);
        }

        QuestActivity next = map(quiz);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MapDisclaimerDialog);
        assertEquals(1, saved().current_place_index);
        tap(next, abraham.places.get(0));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof PlaceInfoDialog);
        assertEquals("1. Ur", text(info, R.id.dialogTitle));
        assertEquals(abraham.places.get(0).description, text(info, R.id.placeDescription));
        tap(next, abraham.places.get(1));
        assertEquals("Haran", text(ShadowDialog.getLatestDialog(), R.id.dialogTitle));
    }

    static QuestsActivity openQuests() {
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
        long end = System.currentTimeMillis() + 10000;
        while (map.mProgressDIalog.isShowing() && System.currentTimeMillis() < end) {
            Screens.idle(20);
        }
        assertFalse(map.mProgressDIalog.isShowing());
        return map;
    }

    /** Taps a place's marker where the map view draws it. */
    static void tap(QuestActivity map, Place place) {
        View v = map.findViewById(R.id.bibleMap);
        float s = Math.min(v.getWidth() / 800f, v.getHeight() / 600f);
        float x = (v.getWidth() - 800 * s) / 2 + place.coord.x * s;
        float y = (v.getHeight() - 600 * s) / 2 + place.coord.y * s;
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Footstep dots the map view draws (radius 4). */
    static int footstepsDrawn(QuestActivity map) {
        View v = map.findViewById(R.id.bibleMap);
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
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
            if (b.isCorrectAnswer() == right) {
                b.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static QuestGame saved() {
        return new Gson().fromJson(Storage.getInstance().getString("ABRAHAM_PROGRESS", ""), QuestGame.class);
    }
}
