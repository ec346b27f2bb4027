/*
 * Keeps an ad counter in Storage under "AD_INDEX". incAdCount adds one and resetAdCount sets it to
 * zero, and both clear advertCached; init and showAd do nothing.
 */
package com.evrobex.bibletrivia.helpers;

import com.evrobex.bibletrivia.utils.Storage;

public class AdHelper {

    public static boolean advertCached = false;


    public static void init() {

    }

    public static void showAd() {

    }

    public static void incAdCount() {
        advertCached = false;
        int adIndex = Storage.getInstance().getInt("AD_INDEX", 0);
        adIndex++;
        Storage.getInstance().storeInt("AD_INDEX", adIndex);
    }

    public static void resetAdCount() {
        advertCached = false;
        Storage.getInstance().storeInt("AD_INDEX", 0);
    }
}
