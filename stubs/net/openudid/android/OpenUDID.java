// Stand-in for OpenUDID: one random id per install, made on the first sync and kept in SharedPreferences.
package net.openudid.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID {
    private static String sOpenUDID;

    public static void syncContext(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        sOpenUDID = prefs.getString("openudid", null);
        if (sOpenUDID == null) {
            sOpenUDID = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString("openudid", sOpenUDID).apply();
        }
    }

    public static String getOpenUDIDInContext() {
        return sOpenUDID;
    }
}
