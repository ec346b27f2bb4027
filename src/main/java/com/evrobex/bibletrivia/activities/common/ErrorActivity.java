/*
 * Crash screen opened by CustomActivityOnCrash. It reads the activity to restart and the library's
 * event listener from the launching intent, then sets the heading and wires three buttons. When a
 * restart activity is present, back and restart-app relaunch the app at it and close-app closes
 * the app. When it is absent, all three buttons close the app. The onClick override also closes
 * the app for the back button, reading the listener from the intent again.
 */
package com.evrobex.bibletrivia.activities.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractCoreActivity;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class ErrorActivity extends AbstractCoreActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error);

        // Both values come from the intent the crash library built; a null restart class, when the
        // intent carries none, selects the close-only branch below.
        final Class<? extends Activity> restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
        final CustomActivityOnCrash.EventListener eventListener = CustomActivityOnCrash.getEventListenerFromIntent(getIntent());

        Button restartButton = (Button) findViewById(R.id.btnBack);
        Button restartAppButton = (Button) findViewById(R.id.btnRestartApp);
        Button closeAppButton = (Button)findViewById(R.id.btnCloseApp);

        ViewHelper.text(this, R.id.lblPageHeading, this.getString(R.string.lbl_error_occured));

        if (restartActivityClass != null) {
            ViewHelper.text(this, R.string.fa_refresh);
            View.OnClickListener restart = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ErrorActivity.this, restartActivityClass);
                    // The listener read from the intent is passed on, so the library's restart
                    // goes through the same event listener.
                    CustomActivityOnCrash.restartApplicationWithIntent(ErrorActivity.this, intent, eventListener);
                }
            };
            // Back and restart-app share one listener, so both relaunch the same activity.
            restartButton.setOnClickListener(restart);
            restartAppButton.setOnClickListener(restart);

            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(ErrorActivity.this, eventListener);
                }
            };
            closeAppButton.setOnClickListener(close);
        }
        else {
            // Without a restart target every button closes the app, and the two-argument text call
            // uses the close icon string instead of the refresh one.
            ViewHelper.text(this, R.string.fa_close);
            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(ErrorActivity.this, eventListener);
                }
            };
            restartAppButton.setOnClickListener(close);
            restartButton.setOnClickListener(close);
            closeAppButton.setOnClickListener(close);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // The listener is read from the intent again at click time rather than kept from
                // onCreate.
                CustomActivityOnCrash.EventListener eventListener = CustomActivityOnCrash.getEventListenerFromIntent(getIntent());
                CustomActivityOnCrash.closeApplication(ErrorActivity.this, eventListener);
                return;

            default:
                break;
        }
    }
}
