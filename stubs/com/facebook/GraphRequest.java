// Stand-in for the Facebook SDK's GraphRequest: answers "/me/friends" from the stand-in account for its current token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;

    /**
     * Parameters and HTTP method are ignored here, while the Facebook SDK sends them in its Graph
     * API call.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(execute());
            }
        });
    }

    private GraphResponse execute() {
        if (mAccessToken == null || !AccessToken.isIssued(mAccessToken.getToken())) {
            return new GraphResponse(null, "Invalid OAuth access token.");
        }
        if (!"/me/friends".equals(mGraphPath)) {
            return new GraphResponse(null, "Unknown path components: " + mGraphPath);
        }
        return new GraphResponse(FacebookSdk.getAccount().optJSONObject("friends"), null);
    }
}
