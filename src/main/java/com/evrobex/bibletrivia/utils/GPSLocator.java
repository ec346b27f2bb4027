package com.evrobex.bibletrivia.utils;

import android.content.Context;

/**
 * Holds the context for location look-ups; the game only syncs it.
 */
public class GPSLocator {
    private static Context mCtx;

    public static void syncContext(Context ctx) {
        mCtx = ctx.getApplicationContext();
    }
}
