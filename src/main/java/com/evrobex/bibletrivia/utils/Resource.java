package com.evrobex.bibletrivia.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's assets, strings and fonts through the application context.
 */
public class Resource {
    private static Resource singleton = new Resource();

    private Context mCtx;

    public static Resource getInstance() {
        return singleton;
    }

    /**
     * Keeps the application context, so syncing from an activity does not hold on to it.
     */
    public static void syncContext(Context ctx) {
        singleton.mCtx = ctx.getApplicationContext();
    }

    /**
     * The text of the asset at path name, or null when it cannot be read.
     */
    public String readHTML(String name) {
        try {
            InputStream in = mCtx.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getString(int resourceId) {
        return mCtx.getString(resourceId);
    }

    /**
     * The font named by the string resource, or null when there is no such font.
     */
    public Typeface loadTypeface(int resourceId) {
        return FontCache.getTypeface(getString(resourceId), mCtx);
    }
}
