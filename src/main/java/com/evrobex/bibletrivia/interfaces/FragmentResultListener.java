/*
 * Receives an activity result's request code, result code and Intent, plus separate Facebook and
 * Twitter success notifications.
 */
package com.evrobex.bibletrivia.interfaces;

import android.content.Intent;

public interface FragmentResultListener {
    void onFragmentResult(int requestCode, int resultCode, Intent data);
    void onFacebookSuccess();
    void onTwitterSuccess();

}
