/*
 * Checks the issue report, the profile page, and invites and sharing through the Online rule and
 * its server. Each test reaches its screen from the login or main screen, acts on views, and reads
 * toasts, dialogs, loaded URLs or what the server recorded. facebookPlayer signs in with the
 * Facebook button and waits until My Games reads "OPEN GAMES (0)" before a test goes on.
 */
package com.evrobex.bibletrivia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.activities.common.MainActivity;
import com.evrobex.bibletrivia.activities.common.ReportIssueActivity;
import com.evrobex.bibletrivia.activities.quest.QuestStatsActivity;
import com.evrobex.bibletrivia.activities.social.ProfileActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.facebook.share.widget.GameRequestDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Report an issue, the profile page, invites and sharing, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public Online online = new Online();

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private MainActivity facebookPlayer() {
        final MainActivity main = online.signIn(online.loginScreen(), R.id.btnFacebookLoginWrapper);
        Online.until("the device registration", () -> ((TextView) main.findViewById(R.id.btnMyGames)).getText().toString().equals("OPEN GAMES (0)"));
        return main;
    }

    @Test
    public void issueWithAShortFieldIsNotSentAndAValidOneIsSentAndCleared() {
        LoginActivity login = online.loginScreen();
        login.findViewById(R.id.btnFlag).performClick();
        final ReportIssueActivity report = Screens.next(login, 10000);
        // A one-letter name is rejected with a toast ending in a newline, and nothing is sent.
        type(report, R.id.txtName, "J");
        type(report, R.id.txtEmail, "jo@example.com");
        type(report, R.id.txtSubject, "Score does not save");
        type(report, R.id.txtMessage, "My learning game lost its score.");
        report.findViewById(R.id.btnSendIssue).performClick();
        assertEquals("You must enter a name that contains 2 or more letters\n", ShadowToast.getTextOfLatestToast());

        type(report, R.id.txtName, "Jo");
        report.findViewById(R.id.btnSendIssue).performClick();
        Online.until("the reply", () -> "Your message has been successfully sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) report.findViewById(R.id.txtSubject)).getText().toString());
        // Exactly one issue on the server shows the rejected attempt never reached it.
        assertEquals(1, online.server.issues.size());
        assertEquals("Jo", online.server.issues.get(0).get("name").getAsString());
    }

    @Test
    public void profilePageOpensAndItsLoadingDialogClosesWhenTheScreenStops() throws Exception {
        MainActivity main = facebookPlayer();
        main.findViewById(R.id.profileImageContainer).performClick();
        ActivityController<ProfileActivity> profile = online.follow(main, ProfileActivity.class);
        WebView web = profile.get().findViewById(R.id.webGameStats);
        // The profile page loads from the server domain plus the user's profile path.
        assertEquals(online.server.domain() + "v1/profile/" + GameConstants.userID + "/", shadowOf(web).getLastLoadedUrl());
        assertTrue(FCMHelper.jsonGet("/profile/" + GameConstants.userID + "/").contains("<h1>Sam Carter</h1>"));

        // A progress of 50 shows the loading dialog; stopping the screen must close it, and a
        // later callback must not throw.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        profile.pause().stop();
        assertFalse(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
    }

    @Test
    public void invitesAndSharingFallBackWithoutTheFacebookAppAndGameRequestsReachTheServer() {
        MainActivity main = facebookPlayer();
        // Sharing without the Facebook app changes nothing visible: no new dialog, activity or
        // toast.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.btnShare).performClick();
        Screens.idle(50);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // QuestStatsActivity reads the quest from this static field, so it is set before
        // launching.
        GameConstants.quest = "ABRAHAM";
        Activity stats = Screens.launch(new Intent(main, QuestStatsActivity.class));
        stats.findViewById(R.id.btnFacebookShare).performClick();
        assertEquals("We could not share your score because you do not have the facebook app installed.", ShadowToast.getTextOfLatestToast());

        // A successful game-request result with no data still sends the invites, which the server
        // records under Online.SAM.
        shadowOf(main).callOnActivityResult(GameRequestDialog.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("100000000000102", "100000000000103", "100000000000104"), online.server.invites.get(Online.SAM));
    }
}
