/*
 * Drives the login screen and the screens it leads to under Robolectric: the offline banner and
 * disabled sign-in buttons, a full twenty-question offline quiz, logout and the exit dialog, the
 * lost-connection dialog on the main screen, and the remove-ads purchase. Each test starts from
 * Device.login() and walks forward by clicking views, then reads the newest dialog, toast or
 * started intent from Robolectric's shadows. ProductConstants holds static flags that outlive a
 * single test, so unpaid() resets them after each one. answer and face find answer buttons and
 * read the colour they paint.
 */
package com.evrobex.bibletrivia.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.activities.common.MainActivity;
import com.evrobex.bibletrivia.activities.quiz.OfflineQuizActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.constants.ProductConstants;
import com.evrobex.bibletrivia.dialogs.ExitGameDialog;
import com.evrobex.bibletrivia.dialogs.GameScoreDialog;
import com.evrobex.bibletrivia.dialogs.LogoutDialog;
import com.evrobex.bibletrivia.dialogs.NoInternetDialog;
import com.evrobex.bibletrivia.models.Question;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executor;

/** The login screen's jobs: offline state, offline quiz, logout and exit, lost connection, remove ads. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * Runs after every test because the ProductConstants flags are static and shared by every test
     * in the same JVM; without the reset, the billing flag set by the remove-ads test would carry
     * into later tests.
     */
    @After
    public void unpaid() {
        ProductConstants.billing_setup = false;
        ProductConstants.isAdsDisabled = false;
    }

    @Test
    public void offlineShowsItsTextAndDisablesOnlineLogin() {
        LoginActivity login = Device.login();
        View guest = login.findViewById(R.id.btnPlayAsGuest);
        View facebook = login.findViewById(R.id.btnFacebookLoginWrapper);
        // Baseline taken before going offline, so the later assertFalse shows that the change
        // comes from the connection state.
        assertTrue(guest.isEnabled() && facebook.isEnabled());

        Device.online(false, true);
        assertEquals(login.getString(R.string.lbl_not_connected_title), Device.text(login, R.id.lblLoginTitle));
        assertEquals(login.getString(R.string.lbl_not_connected_desc), Device.text(login, R.id.lblLoginDesc));
        // With ||, a single enabled button is enough to fail the check, so both must be disabled.
        assertFalse(guest.isEnabled() || facebook.isEnabled());

        // Coming back online restores the Facebook title and re-enables both buttons on the same
        // activity, without a relaunch.
        Device.online(true, true);
        assertEquals(login.getString(R.string.lbl_login_to_facebook_to_play_with_friends), Device.text(login, R.id.lblLoginTitle));
        assertTrue(guest.isEnabled() && facebook.isEnabled());
    }

    @Test
    public void offlineQuizOfTwentyEndsWithTheScore() {
        OfflineQuizActivity quiz = Device.open(Device.login(), R.id.btnPlayOffline);
        // The offline game always holds 20 questions here, which the loop bound and the expected
        // final score of 19 rely on.
        assertEquals(20, GameConstants.game.questions.size());
        for (int n = 1; n <= 20; n++) {
            // The plaque text has two spaces after "QUESTION", so the expected string copies that
            // exactly.
            assertEquals("QUESTION  " + n + " of 20", Device.text(quiz, R.id.lblPlaqueText));
            Question q = GameConstants.game.questions.get(n - 1);
            View right = answer(quiz, q.correct_answer, true);
            // Only question 2 is answered wrongly, by taking the first button whose text is not
            // the correct answer, so the final score is 20 - 1 = 19.
            View picked = n == 2 ? answer(quiz, q.correct_answer, false) : right;
            if (n == 1) {
                // On question 1 the reference is opened before answering, and the answer buttons
                // must still accept a tap.
                Device.click(quiz, R.id.btnReference);
                assertTrue("a reference tap leaves the answers open", right.isEnabled());
            }
            picked.performClick();
            if (n == 1) {
                assertEquals(GREEN, face(right));
                assertEquals("CORRECT ANSWER", Device.text(quiz, R.id.lblReferenceHeading));
                assertTrue(Device.text(quiz, R.id.lblReferenceText).endsWith(q.reference));
            } else if (n == 2) {
                // After a wrong pick the chosen button paints RED and the correct one still paints
                // GREEN, and the reference text names the correct answer in upper case.
                assertEquals(RED, face(picked));
                assertEquals(GREEN, face(right));
                assertEquals("INCORRECT ANSWER", Device.text(quiz, R.id.lblReferenceHeading));
                assertTrue(Device.text(quiz, R.id.lblReferenceText).contains(q.correct_answer.toUpperCase()));
            }
            // Continue moves to the next question; after the 20th it opens the score dialog read
            // below.
            Device.click(quiz, R.id.btnContinue);
        }
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score instanceof GameScoreDialog);
        assertTrue(((TextView) score.findViewById(R.id.scoreText)).getText().toString().contains("You answered 19 out of 20"));
        score.findViewById(R.id.btnContinue).performClick();
        // Continue on the score dialog closes the quiz.
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void logoutReturnsToLoginAndBackAsksToExit() {
        LoginActivity login = Device.login();
        MainActivity main = signInAsGuest(login);
        // A guest sign-in leaves a Firebase user, which logout must clear.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        Device.click(main, R.id.btnLogout);
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(logout instanceof LogoutDialog);
        // Confirming logout finishes the main screen and signs out, while the login activity
        // underneath stays alive to take the user back.
        logout.findViewById(R.id.btnYES).performClick();
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());

        // Back on the login screen does not leave at once; it asks through ExitGameDialog.
        login.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitGameDialog);
        exit.findViewById(R.id.btnNO).performClick();
        // NO closes the dialog and keeps the login screen open.
        assertFalse(exit.isShowing() || login.isFinishing());
        login.onBackPressed();
        // YES finishes the login screen and starts the home screen, checked through its
        // CATEGORY_HOME intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYES).performClick();
        assertTrue(login.isFinishing());
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void lostConnectionAsksRetryOrLogout() {
        MainActivity main = signInAsGuest(Device.login());
        // Losing the connection while on the main screen shows NoInternetDialog.
        Device.online(false, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoInternetDialog && dialog.isShowing());

        // Retrying while still offline keeps the dialog open and explains why with a toast.
        dialog.findViewById(R.id.btnYES).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are not connected to the internet"));
        Device.online(true, false);
        dialog.findViewById(R.id.btnYES).performClick();
        assertFalse(dialog.isShowing());

        // Going offline again shows the same dialog instance, not a new one.
        Device.online(false, true);
        assertTrue(dialog.isShowing());
        // NO signs out and returns to LoginActivity; comparing getFlags with equals means
        // FLAG_ACTIVITY_CLEAR_TOP must be the only flag set.
        dialog.findViewById(R.id.btnNO).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void removeAdsNeedsTheStoreAndAnswersUnpaid() {
        LoginActivity login = Device.login();
        Device.online(true, true);
        // Before the store package is installed, the ad-free button stays hidden even while
        // online.
        assertFalse(login.findViewById(R.id.btnAdFree).isShown());

        // A package named like the Play Store is registered so that billing setup can report
        // success on the next login screen.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(Screens.app().getPackageManager()).installPackage(store);
        // The login screen is launched again after the install, and the later assertions read this
        // new instance.
        login = Screens.launch(new Intent(Screens.app(), LoginActivity.class));
        Device.online(true, true);
        assertTrue(ProductConstants.billing_setup);
        assertTrue(login.findViewById(R.id.btnAdFree).isShown());

        // No purchase completes under the test, so the tap ends in an error alert, ads stay
        // enabled and the button stays visible.
        Device.click(login, R.id.btnAdFree);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(error).getMessage().toString().startsWith("Error: Error purchasing"));
        assertFalse(ProductConstants.isAdsDisabled);
        assertTrue(login.findViewById(R.id.btnAdFree).isShown());
    }

    /**
     * ARGB colours that face() returns: GREEN for the correct answer, RED for a wrong pick.
     */
    private static final int GREEN = 0xFF77C25E;
    private static final int RED = 0xFFC25E5E;

    /** Signs in as guest; MainActivity's calls to the game server are held (that server is not part of these jobs). */
    private static MainActivity signInAsGuest(LoginActivity login) {
        // An executor whose execute does nothing means AsyncTasks that MainActivity hands to it
        // never run, so no request leaves the device.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        return Device.open(login, R.id.btnPlayAsGuest);
    }

    /** The first answer button whose text is (or is not) the given answer. */
    private static View answer(Activity quiz, String text, boolean equal) {
        // Checks the four buttons in order and returns the first match; with equal false and the
        // correct answer on button 1, button 2 comes back.
        for (int id : new int[] {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4}) {
            TextView b = quiz.findViewById(id);
            if (b.getText().toString().equals(text) == equal) {
                return b;
            }
        }
        // Fails the test when no button's text matches the request.
        throw new AssertionError("no answer " + text);
    }

    /** The colour an answer button paints its face with (its last rounded rectangle). */
    private static int face(View button) {
        // One-element array because the anonymous Canvas cannot assign to a local variable; stays
        // 0 if no rounded rectangle is drawn.
        final int[] color = {0};
        // Only drawRoundRect is overridden, so each rounded rectangle overwrites the recorded
        // colour and the last one drawn wins; every other draw call goes to the base Canvas.
        button.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                color[0] = paint.getColor();
            }
        });
        return color[0];
    }
}
