// Stand-in for the Facebook SDK's GameRequestDialog: a game request's result (activity result REQUEST_CODE) lists its recipients, by default the stand-in account's friends.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 0xface + 4;

    /**
     * The activity is ignored here; the real dialog uses it to show the request.
     */
    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                callback.onSuccess(new Result(data != null ? data.getStringArrayListExtra("to") : friendIds()));
            }
        });
    }

    private static List<String> friendIds() {
        JSONArray friends = FacebookSdk.getAccount().optJSONObject("friends").optJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < friends.length(); i++) {
            ids.add(friends.optJSONObject(i).optString("id"));
        }
        return ids;
    }

    public static final class Result {
        private final List<String> mRecipients;

        Result(List<String> recipients) {
            mRecipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return mRecipients;
        }
    }
}
