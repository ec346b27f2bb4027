// Stand-in for the Facebook SDK's AppInviteDialog: there is no Facebook app here, so it can never show and show() reports an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private FacebookCallback<Result> mCallback;

    public AppInviteDialog(Activity activity) {
    }

    /**
     * Always false here; the Facebook SDK checks whether the invite dialog can be shown on the
     * device.
     */
    public static boolean canShow() {
        return false;
    }

    /**
     * The callbackManager is ignored.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        mCallback = callback;
    }

    public void show(AppInviteContent content) {
        if (mCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError(new FacebookException("No Facebook app to show the invite"));
                }
            });
        }
    }

    public static final class Result {
        private final Bundle mData;

        public Result(Bundle data) {
            mData = data;
        }

        public Bundle getData() {
            return mData;
        }
    }
}
