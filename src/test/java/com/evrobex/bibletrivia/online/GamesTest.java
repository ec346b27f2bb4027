/*
 * Plays and manages online games through the Online rule, which supplies the login screen, sign-in
 * and a server the tests can seed and query. One test creates a learning game from the main menu,
 * answers ten questions, and waits until the server holds the finished game and My Games lists it
 * as completed. The other seeds an open and a finished game, then checks the lists, the score
 * dialog, the stats page, deletion, a failed load and resuming. Online.until waits on a described
 * condition wherever the screen depends on a server reply.
 */
package com.evrobex.bibletrivia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.activities.common.MainActivity;
import com.evrobex.bibletrivia.activities.quiz.GameStatsActivity;
import com.evrobex.bibletrivia.activities.quiz.GamesActivity;
import com.evrobex.bibletrivia.activities.quiz.QuizActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.models.Game;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A learning game from the main menu, and My Games, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    @Rule
    public Online online = new Online();

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void learningGameIsPlayedScoredKeptAsCompletedAndListed() {
        MainActivity main = online.signIn(online.loginScreen(), R.id.btnPlayAsGuest);
        main.findViewById(R.id.btnCreateNewGame).performClick();
        // The mode dialog and then the configuration dialog are each taken as the newest dialog
        // after the click that opens it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnModeLearning).performClick();
        Dialog config = ShadowDialog.getLatestDialog();
        config.findViewById(R.id.btn10Questions).performClick();
        config.findViewById(R.id.btnPlay).performClick();

        QuizActivity quiz = Screens.next(main, 10000);
        quiz.findViewById(R.id.btnReference).performClick();
        assertTrue("a reference tap leaves the answers open", quiz.findViewById(R.id.btnAnswer1).isEnabled());
        // Consumes the activity that the reference tap started, so the later Screens.next(quiz,
        // ...) meets the games screen instead.
        shadowOf(quiz).getNextStartedActivity();
        for (int i = 0; i < 10; i++) {
            // Always the first answer, so the number correct depends on the questions; the score
            // check reads it from GameConstants instead of a fixed value.
            quiz.findViewById(R.id.btnAnswer1).performClick();
            quiz.findViewById(R.id.btnContinue).performClick();
        }
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(text(score.findViewById(R.id.scoreText)).contains("You answered " + GameConstants.game.correct_answers + " out of 10"));
        // Copied into final locals so the lambdas below can use them.
        final String uid = GameConstants.userID, id = GameConstants.game.id;
        Online.until("the finished game on the server", () -> Online.find(uid, id) != null && Online.find(uid, id).questions_answered == 10);

        score.findViewById(R.id.btnContinue).performClick();
        GamesActivity games = Screens.next(quiz, 10000);
        final LinearLayout completed = games.findViewById(R.id.lstCompletedGames);
        Online.until("the completed list", () -> completed.getChildCount() == 1);
        // Each list row keeps its Game in the view tag, which is how the row is matched to the
        // finished game.
        assertEquals(id, ((Game) completed.getChildAt(0).getTag()).id);
    }

    @Test
    public void myGamesListsScoresShowsStatsDeletesAndResumes() throws Exception {
        LoginActivity login = online.loginScreen();
        // Signing in first gives the uid under which the two games are seeded before the main
        // screen loads its lists.
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // done is the game whose score reads 7 of 10 below, and open is the one resumed at
        // question 4.
        Game open = Online.learning(3, 2), done = Online.learning(10, 7);
        Online.post("/games/create-user-game/", uid, uid, open);
        Online.post("/games/create-user-game/", uid, uid, done);
        MainActivity main = online.signIn(login, R.id.btnPlayAsGuest);
        main.findViewById(R.id.btnMyGames).performClick();
        GamesActivity games = Screens.next(main, 10000);
        final LinearLayout openList = games.findViewById(R.id.lstOpenGames), completedList = games.findViewById(R.id.lstCompletedGames);
        Online.until("both lists", () -> openList.getChildCount() == 1 && completedList.getChildCount() == 1);

        View finished = completedList.getChildAt(0);
        // A completed game's row hides its play button.
        assertEquals(View.GONE, finished.findViewById(R.id.btnGamePlay).getVisibility());
        finished.performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.scoreText)).contains("You answered 7 out of 10"));

        finished.findViewById(R.id.btnGameHistory).performClick();
        ActivityController<GameStatsActivity> stats = online.follow(games, GameStatsActivity.class);
        WebView web = stats.get().findViewById(R.id.webGameStats);
        // The stats page loads from the server domain plus the game's stats path.
        assertEquals(online.server.domain() + "v1/games/" + done.id + "/stats/", shadowOf(web).getLastLoadedUrl());
        assertTrue(FCMHelper.jsonGet("/games/" + done.id + "/stats/").contains("7 of 10 correct"));
        // The progress callback arrives after the screen has stopped, and the test passes only if
        // that does not throw.
        stats.pause().stop();
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);

        // Confirming the delete removes the game from the server and, after the reload, from the
        // list.
        finished.findViewById(R.id.btnGameDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYES).performClick();
        Online.until("the reload after the delete", () -> completedList.getChildCount() == 0);
        assertNull(Online.find(uid, done.id));

        // The open game is deleted on the server behind the app's back, so tapping its stale row
        // must toast a failure, start nothing and keep the screen open.
        FCMHelper.jsonGet("/games/delete-user-game/" + uid + "/" + open.id + "/");
        openList.getChildAt(0).performClick();
        Online.until("the failure toast", () -> "We could not load the game you are trying to play.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(games).getNextStartedActivity());
        assertFalse(games.isFinishing());

        // After the same game is posted again, the row opens the quiz at the next unanswered
        // question.
        Online.post("/games/create-user-game/", uid, uid, open);
        openList.getChildAt(0).performClick();
        QuizActivity quiz = Screens.next(games, 10000);
        assertEquals("QUESTION  4 of 10", text(quiz.findViewById(R.id.lblPlaqueText)));
    }
}
