/*
 * Plays versus games end to end against the local GameServer from the Online rule, always signed
 * in through the Facebook button. One test picks a friend from the friends list, plays all ten
 * questions and polls the server until the friend's copy shows the player's turn completed.
 * Another seeds four shared games by posting each player's copy with its own player_data, forfeits
 * the unfinished one and reads the result dialog of each completed row. The last checks a failed
 * friends load and the stats WebView's URL, loading dialog and store-link rewrite. Server state is
 * read back with Online.find, from the same My Games listing the app loads.
 */
package com.evrobex.bibletrivia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.common.MainActivity;
import com.evrobex.bibletrivia.activities.quiz.GamesActivity;
import com.evrobex.bibletrivia.activities.quiz.ShareGameStatsActivity;
import com.evrobex.bibletrivia.activities.quiz.ShareQuizActivity;
import com.evrobex.bibletrivia.activities.social.FriendsActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.Player;
import com.facebook.AccessToken;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Versus challenges between the stand-in Facebook account and a friend, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersusTest {
    @Rule
    public Online online = new Online();

    /**
     * Reused as host and guest when seeding games; their ids are the Facebook ids Online.SAM and
     * Online.RUTH.
     */
    private final Player sam = Online.player(Online.SAM, "Sam Carter");
    private final Player ruth = Online.player(Online.RUTH, "Ruth Miller");

    @Test
    public void friendIsFoundAndChallengedAndTheGameIsPlayedForBoth() throws Exception {
        MainActivity main = online.signIn(online.loginScreen(), R.id.btnFacebookLoginWrapper);
        // the friend's phone has registered her Facebook id as player "ruth"
        FCMHelper.post("/device/register/", "{\"fcm_uid\":\"ruth\",\"provider_uid\":\"" + Online.RUTH + "\",\"provider\":\"FACEBOOK\"}");
        main.findViewById(R.id.btnCreateNewGame).performClick();
        // Choosing challenge in the mode dialog opens a second dialog, so the latest dialog is
        // fetched again for the question count and Play.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnModeChallenge).performClick();
        Dialog config = ShadowDialog.getLatestDialog();
        config.findViewById(R.id.btn10Questions).performClick();
        config.findViewById(R.id.btnPlay).performClick();

        FriendsActivity friends = Screens.next(main, 10000);
        final ListView list = friends.findViewById(R.id.lstFriends);
        // The list fills after an asynchronous friends load; three entries are expected before
        // filtering, and the search text must narrow them to one.
        Online.until("the friends", () -> list.getAdapter().getCount() == 3);
        ((EditText) friends.findViewById(R.id.friendNameSearch)).setText("ruth");
        Online.until("the filtered friends", () -> list.getAdapter().getCount() == 1);
        // performItemClick needs a row view, so one is built from the adapter for position 0, the
        // only match.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        friends.findViewById(R.id.btnContinue).performClick();

        // follow keeps the ActivityController so the test can step the quiz through pause, stop
        // and destroy itself.
        ActivityController<ShareQuizActivity> play = online.follow(friends, ShareQuizActivity.class);
        // Copied into locals because the lambdas below need effectively final values.
        final String uid = GameConstants.userID, id = GameConstants.game.id;
        assertEquals(Online.RUTH, GameConstants.game.players.get(1).id);
        // Polls until the server lists the game both under the player's uid and under the friend's
        // id "ruth".
        Online.until("a copy for each player", () -> Online.find(uid, id) != null && Online.find("ruth", id) != null);
        play.get().findViewById(R.id.btnReference).performClick();
        assertTrue("a reference tap leaves the answers open", play.get().findViewById(R.id.btnAnswer1).isEnabled());
        // Each click is followed by 750 ms of main-looper time so the answer step completes before
        // the next click; after the tenth the quiz is expected to be finishing.
        for (int i = 0; i < 10; i++) {
            play.get().findViewById(R.id.btnAnswer1).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        }
        assertTrue(play.get().isFinishing());
        play.pause().stop().destroy();
        // post and the app both key player_data as Facebook id plus suffix, so the friend's copy
        // must hold Online.SAM + "_completed" set to true.
        Online.until("the finished turn, seen by the friend", () -> Boolean.TRUE.equals(Online.find("ruth", id).player_data.get(Online.SAM + "_completed")));
    }

    @Test
    public void challengeIsForfeitedAndResultsShowWonLostTieAndForfeit() throws Exception {
        MainActivity main = online.signIn(online.loginScreen(), R.id.btnFacebookLoginWrapper);
        String uid = GameConstants.userID;
        // won, lost, tie, and one the friend has finished and the player has not started
        int[][] results = {{7, 5}, {3, 6}, {5, 5}, {0, 6}};
        final String[] ids = new String[4];
        for (int i = 0; i < 4; i++) {
            // The friend hosts and the player is the guest, so each game reaches the player as a
            // share.
            Game game = Online.versus(ruth, sam);
            ids[i] = game.id;
            // Each side posts its own copy; the friend's holds Online.RUTH + "_correct" and
            // "_completed", the player's the same keys under Online.SAM.
            Online.post("/games/create-share-game/", "ruth", Online.RUTH, game, "_correct", results[i][1], "_completed", true);
            // Only i < 3 is marked completed, so index 3 is the single game still waiting on the
            // player.
            Online.post("/games/create-share-game/", uid, Online.SAM, game, "_correct", results[i][0], "_completed", i < 3);
        }

        main.findViewById(R.id.btnMyGames).performClick();
        GamesActivity list = Screens.next(main, 10000);
        list.findViewById(R.id.btnShareGames).performClick();
        final LinearLayout yours = list.findViewById(R.id.lstShareGames);
        // Only that fourth game should be listed as the player's turn, since the other three are
        // completed on both sides.
        Online.until("the player's turn", () -> yours.getChildCount() == 1);
        yours.getChildAt(0).performClick();
        ActivityController<ShareQuizActivity> play = online.follow(list, ShareQuizActivity.class);
        // Back during the challenge asks to leave; YES forfeits, and the friend's copy must then
        // name Online.SAM as forfeit_player.
        play.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYES).performClick();
        play.pause().stop().destroy();
        Online.until("the forfeit, seen by the friend", () -> Online.SAM.equals(Online.find("ruth", ids[3]).forfeit_player));

        // My Games is opened again so the lists are loaded after the forfeit, now with four
        // completed games.
        main.findViewById(R.id.btnMyGames).performClick();
        GamesActivity shares = Screens.next(main, 10000);
        final LinearLayout completed = shares.findViewById(R.id.lstShareCompletedGames);
        Online.until("the completed games", () -> completed.getChildCount() == 4);
        Map<String, String> shown = new HashMap<>();
        // The row order is not relied on: each dialog's score text is keyed by the Game in the
        // row's tag and matched to ids afterwards.
        for (int i = 0; i < 4; i++) {
            View row = completed.getChildAt(i);
            row.performClick();
            shown.put(((Game) row.getTag()).id, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.scoreText)).getText().toString());
        }
        assertTrue(shown.get(ids[0]).startsWith("YOU WON"));
        assertTrue(shown.get(ids[1]).startsWith("YOU LOST"));
        assertTrue(shown.get(ids[2]).startsWith("A DRAW"));
        assertTrue(shown.get(ids[3]).endsWith("forfeited by Sam Carter"));
    }

    @Test
    public void friendsThatFailToLoadAreReportedAndTheStatsPageSendsStoreLinksToTheWeb() {
        online.signIn(online.loginScreen(), R.id.btnFacebookLoginWrapper);
        // Clearing the Facebook access token before the friends screen starts makes its load fail,
        // as the spinner and toast checks below expect.
        AccessToken.setCurrentAccessToken(null);
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        Screens.idle(0);
        assertEquals(View.GONE, friends.findViewById(R.id.progressFriends).getVisibility());
        assertEquals("We could not load your friends. Please try again", ShadowToast.getTextOfLatestToast());

        Game game = Online.versus(ruth, sam);
        Intent intent = new Intent(Screens.app(), ShareGameStatsActivity.class).putExtra("game", new Gson().toJson(game));
        ActivityController<ShareGameStatsActivity> stats = Robolectric.buildActivity(ShareGameStatsActivity.class, intent).setup();
        WebView web = stats.get().findViewById(R.id.webGameStats);
        // The stats page is the server domain followed by v1/games/<game id>/stats/.
        assertEquals(online.server.domain() + "v1/games/" + game.id + "/stats/", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView loads nothing, so 100% progress is reported by hand; the lifecycle
        // cycle after it checks that the loading dialog does not come back.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        stats.pause().stop().start().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With checkActivities(true), starting an intent that nothing resolves throws, so the
        // market link has to be handled inside the WebView.
        shadowOf(Screens.app()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.app"));
        assertEquals("http://play.google.com/store/apps/details?id=com.example.app", shadowOf(web).getLastLoadedUrl());
    }
}
