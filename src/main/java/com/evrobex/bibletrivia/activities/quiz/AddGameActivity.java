/*
 * Shows the add-game layout and, when opened from a link, logs the link's target URL without
 * otherwise using it. Internet connection changes are ignored.
 */
package com.evrobex.bibletrivia.activities.quiz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;

public class AddGameActivity extends AbstractActivity {


    @Override
    public void onInternetConnection(boolean state) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);

        Intent intent = getIntent();
        // Both the intent and its data are checked for null, since the screen can be opened
        // without a link.
        if (intent != null) {
            Uri targetUrl = intent.getData();
            if (targetUrl != null)
                Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }
    }

}
