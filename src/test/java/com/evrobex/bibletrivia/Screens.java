package com.evrobex.bibletrivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: opens screens the way Android does (the intent the game started) and prints each.
 */
public class Screens {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the activity an intent names, through its whole start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("Screen: " + cls.getSimpleName());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and waits for background work) until {@code from} starts a screen, then opens it. */
    public static <T extends Activity> T next(Activity from, long timeoutMs) {
        Intent started = waitFor(from, timeoutMs);
        if (started == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        return launch(started);
    }

    public static Intent waitFor(Activity from, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle(20);
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    /** Lets background threads run for a moment, then runs what they posted to the main thread. */
    public static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
