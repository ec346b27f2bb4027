// Stand-in for the Facebook SDK's AccessToken: the signed-in token, kept in the app's SharedPreferences across starts.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public static AccessToken getCurrentAccessToken() {
        String token = prefs().getString("token", null);
        return token == null ? null : new AccessToken(token);
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        prefs().edit().putString("token", accessToken == null ? null : accessToken.getToken()).apply();
    }

    /** Whether this stand-in issued the token and it is still the signed-in one. */
    public static boolean isIssued(String token) {
        AccessToken current = getCurrentAccessToken();
        return current != null && current.getToken().equals(token);
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.AccessTokenManager", Context.MODE_PRIVATE);
    }
}
