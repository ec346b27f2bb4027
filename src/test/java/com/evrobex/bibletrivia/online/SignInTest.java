/*
 * Drives the app with Robolectric from the launcher to the main menu, once as a guest and once
 * through the Facebook button, while the Online rule runs a local GameServer that the app's API
 * calls reach. The guest case seeds games under the anonymous Firebase uid before signing in. It
 * then checks the greeting, the open-games count and the provider the server recorded for that
 * device. The Facebook case also starts again from the launcher after GameConstants.reset() and
 * expects the main menu with no button click.
 */
package com.evrobex.bibletrivia.online;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.activities.common.MainActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest and Facebook sign-in to the main menu, with the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * A new GameServer is started before each test and stopped after it, and the domain property
     * is cleared, so games and devices from one test are not seen by the next.
     */
    @Rule
    public Online online = new Online();

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void guestIsGreetedRegisteredAndShownOpenGames() throws Exception {
        LoginActivity login = online.loginScreen();
        // a guest already signed in keeps the anonymous account, which has two open games and one finished
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // learning(3, 2) sets current_question to 4, and learning(10, 7) caps it at 10 with all
        // ten answers in history.
        Online.post("/games/create-user-game/", uid, uid, Online.learning(3, 2));
        Online.post("/games/create-user-game/", uid, uid, Online.learning(0, 0));
        Online.post("/games/create-user-game/", uid, uid, Online.learning(10, 7));

        final MainActivity main = online.signIn(login, R.id.btnPlayAsGuest);

        assertEquals("BLESSINGS, STRANGER", text(main, R.id.lblWelcome));
        // The count fills in after background loading, so the label is polled with Online.until
        // instead of being read once.
        Online.until("the open-games count", () -> text(main, R.id.btnMyGames).equals("OPEN GAMES (2)"));
        // The server keys devices by the id the device registered; for a guest that is the
        // anonymous uid the games were posted under.
        assertEquals("GUEST", online.server.devices.get(uid).get("provider").getAsString());
    }

    @Test
    public void facebookPlayerIsGreetedByNameAndSignedInAgainOnTheNextStart() {
        final MainActivity main = online.signIn(online.loginScreen(), R.id.btnFacebookLoginWrapper);

        assertEquals("BLESSINGS, SAM", text(main, R.id.lblWelcome));
        Online.until("the open-games count", () -> text(main, R.id.btnMyGames).equals("OPEN GAMES (0)"));
        // For Facebook the device key is GameConstants.userID as set by the sign-in, not a
        // Facebook id known in advance.
        assertEquals("FACEBOOK", online.server.devices.get(GameConstants.userID).get("provider").getAsString());

        // a new start, with the Facebook token and the signed-in user kept on the device
        GameConstants.reset();
        // Screens.next from the login screen lands on the main menu, so the kept sign-in is
        // restored without a click.
        MainActivity again = Screens.next(online.loginScreen(), 10000);
        assertEquals("BLESSINGS, SAM", text(again, R.id.lblWelcome));
    }
}
