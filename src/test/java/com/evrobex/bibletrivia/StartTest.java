package com.evrobex.bibletrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evrobex.bibletrivia.activities.LoadingActivity;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.models.Questions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start job, and the README's start command: the manifest's launcher activity runs with the
 * application class, through its five loading steps, to the login screen. Prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLoadsEverythingThenOpensLogin() {
        Intent launch = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        Activity loading = Screens.launch(launch);
        assertTrue(loading instanceof LoadingActivity);

        Activity login = Screens.next(loading, 10000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(loading.isFinishing());
        assertTrue(GameConstants.quests.containsKey("ABRAHAM"));
        assertEquals(20, Questions.createGame("GUEST", 20).questions.size());
        assertTrue(login.findViewById(R.id.btnPlayOffline).isShown());
    }
}
