package com.evrobex.bibletrivia.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads assets/fonts/NAME.ttf once per name. A Hashtable, because the loading screen fills it from
 * a worker thread.
 */
public class FontCache {
    private static Hashtable<String, Typeface> fonts = new Hashtable<String, Typeface>();

    /**
     * Returns null when the font asset is missing; a missing font is not cached.
     */
    public static Typeface getTypeface(String name, Context context) {
        Typeface tf = fonts.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                return null;
            }
            fonts.put(name, tf);
        }
        return tf;
    }
}
