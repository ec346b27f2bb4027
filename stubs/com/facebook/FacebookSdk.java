// Stand-in for the Facebook SDK's FacebookSdk: keeps the app context and serves the stand-in's one account (account.json, in Graph's shape).
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FacebookSdk {
    private static Context sContext;

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static JSONObject getAccount() {
        try (InputStream in = FacebookSdk.class.getResourceAsStream("/com/facebook/account.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
