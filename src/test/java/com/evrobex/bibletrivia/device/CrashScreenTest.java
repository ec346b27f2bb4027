/*
 * Three cases run in order against ErrorActivity. Restart with a restart-class extra starts the
 * launcher, finishes the screen and kills the process. Close starts nothing but still finishes and
 * kills. Restart without the extra behaves like close. Between cases the recorded kills are
 * cleared, so each wasKilled check sees only its own click.
 */
package com.evrobex.bibletrivia.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.common.ErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * The crash screen with the extras CustomActivityOnCrash hands it. The library ends the process
 * (Process.killProcess, then System.exit); here its last step keeps only killProcess, which
 * Robolectric records, so the test JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cat.ereza.customactivityoncrash", shadows = CrashScreenTest.ShadowCrash.class)
public class CrashScreenTest {

    /**
     * The instrumentedPackages setting lets this shadow replace the library's own static method.
     */
    @Implements(CustomActivityOnCrash.class)
    public static class ShadowCrash {
        @Implementation
        protected static void killCurrentProcess() {
            // Robolectric's ShadowProcess records this pid instead of ending the test JVM.
            Process.killProcess(Process.myPid());
        }
    }

    @Test
    public void restartsIntoTheLauncherOrCloses() throws Exception {
        // Read from the manifest, so the test follows whichever activity is declared as the
        // launcher.
        String launcher = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName())
                .getComponent().getClassName();
        Intent crash = new Intent(Screens.app(), ErrorActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_RESTART_ACTIVITY_CLASS", Class.forName(launcher));

        Activity error = Screens.launch(crash);
        error.findViewById(R.id.btnRestartApp).performClick();
        Intent restart = shadowOf(error).getNextStartedActivity();
        assertEquals(launcher, restart.getComponent().getClassName());
        assertTrue(error.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));

        // Clearing the record means the next wasKilled reflects only the close click.
        ShadowProcess.clearKilledProcesses();
        error = Screens.launch(crash);
        error.findViewById(R.id.btnCloseApp).performClick();
        assertNull(shadowOf(error).getNextStartedActivity());
        assertTrue(error.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));

        ShadowProcess.clearKilledProcesses();
        // With no restart target in the intent, the restart button can only close.
        error = Screens.launch(new Intent(Screens.app(), ErrorActivity.class));
        error.findViewById(R.id.btnRestartApp).performClick();
        assertNull(shadowOf(error).getNextStartedActivity());
        assertTrue(error.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }
}
