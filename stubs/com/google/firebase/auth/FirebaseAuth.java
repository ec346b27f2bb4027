// Stand-in for Firebase Authentication: anonymous and Facebook sign-in, the signed-in user kept on the device.
package com.google.firebase.auth;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth sInstance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return AppGlobals.getInitialApplication().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            return null;
        }
        String photo = prefs.getString("photo", null);
        return new FirebaseUser(uid, prefs.getString("name", null), prefs.getString("email", null),
                photo == null ? null : Uri.parse(photo));
    }

    /** As with the real service, an anonymous user already signed in is kept; anyone else is replaced by a new one. */
    public Task<AuthResult> signInAnonymously() {
        if (!prefs().getBoolean("anonymous", false)) {
            prefs().edit().clear()
                    .putString("uid", UUID.randomUUID().toString())
                    .putBoolean("anonymous", true)
                    .apply();
        }
        return new Task<>(null);
    }

    /** Succeeds only for a token the Facebook stand-in issued; the user is that account (name, email, picture), with the same uid each time. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!AccessToken.isIssued(credential.mToken)) {
            return new Task<>(new Exception("The supplied auth credential is malformed or has expired."));
        }
        Profile profile = Profile.getCurrentProfile();
        prefs().edit().clear()
                .putString("uid", UUID.nameUUIDFromBytes(("facebook:" + profile.getId()).getBytes()).toString())
                .putString("name", profile.getName())
                .putString("email", FacebookSdk.getAccount().optString("email"))
                .putString("photo", profile.getProfilePictureUri(200, 200).toString())
                .apply();
        return new Task<>(null);
    }

    public void signOut() {
        prefs().edit().clear().apply();
    }
}
