// Stand-in for the Facebook SDK's Profile: the stand-in account while a token is signed in.
package com.facebook;

import android.net.Uri;

import org.json.JSONObject;

public final class Profile {
    private final JSONObject mAccount;

    private Profile(JSONObject account) {
        mAccount = account;
    }

    public static Profile getCurrentProfile() {
        return AccessToken.getCurrentAccessToken() == null ? null : new Profile(FacebookSdk.getAccount());
    }

    public String getId() {
        return mAccount.optString("id");
    }

    public String getName() {
        return mAccount.optString("name");
    }

    /**
     * Appends sizes to the stored picture URL; the Facebook SDK builds a Graph link instead.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(mAccount.optJSONObject("picture").optJSONObject("data").optString("url")).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
