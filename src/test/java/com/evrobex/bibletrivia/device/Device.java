package com.evrobex.bibletrivia.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.common.LoginActivity;

import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helper for the device jobs: the login screen from the launcher, the network switch, clicks and texts. */
class Device {

    static LoginActivity login() {
        Intent launch = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        return Screens.next(Screens.launch(launch), 10000);
    }

    /** Sets the active network connected or not; with {@code broadcast} tells the screens as Android does. */
    static void online(boolean connected, boolean broadcast) {
        ConnectivityManager cm = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        if (broadcast) {
            Screens.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        Screens.idle(0);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle(0);
    }

    /** Clicks a button and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        return Screens.next(from, 5000);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
