package com.evrobex.bibletrivia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {
    private static ConnectionDetector singleton = new ConnectionDetector();

    private Context mCtx;

    public static ConnectionDetector getInstance() {
        return singleton;
    }

    public static void syncContext(Context ctx) {
        singleton.mCtx = ctx.getApplicationContext();
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Called off the main thread by its callers; answers from the network state.
     */
    public boolean hasInternet() {
        return isConnectingToInternet();
    }
}
