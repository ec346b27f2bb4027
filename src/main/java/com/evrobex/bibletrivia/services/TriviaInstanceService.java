package com.evrobex.bibletrivia.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evrobex.bibletrivia.constants.GameConstants;

/**
 * Each refresh overwrites GameConstants.FCMToken, so that field holds only the latest token. This
 * service makes no network call with it.
 */
public class TriviaInstanceService extends FirebaseInstanceIdService {
    private static final String TAG = "TriviaIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }
    /**
     * Keeps the refreshed FCM token in the game constants.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        GameConstants.FCMToken = token;
    }
}
