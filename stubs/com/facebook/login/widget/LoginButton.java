// Stand-in for the Facebook SDK's LoginButton: a click signs in the stand-in account with a new token, answered on the main thread.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {
    private static final int REQUEST_CODE = 0xface;

    private OnClickListener mExternalListener;
    private CallbackManager mCallbackManager;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExternalListener != null) {
                    mExternalListener.onClick(v);
                }
                if (mCallbackManager != null) {
                    // Unlike the Facebook SDK, no login screen opens: an OK result for this
                    // button's request code is posted straight to the callback manager on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mCallbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mExternalListener = listener;
    }

    public void setReadPermissions(List<String> permissions) {
        // the stand-in account grants every permission asked for
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                // The token is a random UUID, not one Facebook issued.
                AccessToken token = new AccessToken(UUID.randomUUID().toString());
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
