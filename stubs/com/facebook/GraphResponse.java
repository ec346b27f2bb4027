// Stand-in for the Facebook SDK's GraphResponse: the answer's JSON, or null and an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJSONObject;
    private final String mError;

    GraphResponse(JSONObject jsonObject, String error) {
        mJSONObject = jsonObject;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + mJSONObject + ", error: " + mError + "}";
    }
}
