/*
 * Checks whether an app is installed: getPackageInfo throws NameNotFoundException for an unknown
 * package, and that exception becomes false.
 */
package com.evrobex.bibletrivia.helpers;

import android.content.pm.PackageManager;

import com.evrobex.bibletrivia.GameController;

public class AppHelper {

    /**
     * Asks the application's package manager whether packageName is installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            // Flags 0 requests no extra package details; only whether the call throws matters.
            GameController.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
