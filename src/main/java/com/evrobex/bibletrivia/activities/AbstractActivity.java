/*
 * Every screen extends this class, and its lifecycle hooks pair up: onResume registers the
 * connectivity receiver and starts the shared MusicHelper, and onPause unregisters the receiver
 * and stops the music. Subclasses that override either hook must call super. Going from one screen
 * to the next pauses the old one before resuming the new one, so the music is stopped and started
 * again at each switch. Connectivity answers reach subclasses only through onInternetConnection.
 */
package com.evrobex.bibletrivia.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.common.AboutActivity;
import com.evrobex.bibletrivia.activities.common.HowToPlayActivity;
import com.evrobex.bibletrivia.activities.common.MusicLibraryActivity;
import com.evrobex.bibletrivia.activities.common.ReportIssueActivity;
import com.evrobex.bibletrivia.activities.common.SettingsActivity;
import com.evrobex.bibletrivia.billing.Products;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.utils.ConnectionDetector;
import com.evrobex.bibletrivia.utils.Switch;

/**
 * Base of every screen: plays the music while visible, reports connectivity changes while visible,
 * hands billing results to Products and opens the shared menu screens.
 */
public abstract class AbstractActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Taken from the runtime class, so each subclass logs under its own name, such as
     * AboutActivity.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Ignores the broadcast's extras and asks ConnectionDetector for the current state, so
     * ConnectionDetector.syncContext must have run before the first broadcast arrives.
     */
    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onInternetConnection(ConnectionDetector.getInstance().isConnectingToInternet());
        }
    };

    /**
     * Called on every connectivity change between onResume and onPause.
     */
    public abstract void onInternetConnection(boolean hasInternet);

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        registerReceiver(mConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        MusicHelper.getInstance().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mConnectionReceiver);
        MusicHelper.getInstance().stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Products whatever its request code; Products decides which ones
        // belong to it.
        Products.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Reacts only for buttons whose click listener is this activity; any id not listed falls
        // to default and is ignored.
        switch (v.getId()) {
            case R.id.btnSettings:
                new Switch().from(this).to(SettingsActivity.class).go();
                break;
            case R.id.btnAbout:
                new Switch().from(this).to(AboutActivity.class).go();
                break;
            case R.id.btnMusic:
                new Switch().from(this).to(MusicLibraryActivity.class).go();
                break;
            case R.id.btnFlag:
                new Switch().from(this).to(ReportIssueActivity.class).go();
                break;
            case R.id.btnHowToPlay:
                new Switch().from(this).to(HowToPlayActivity.class).go();
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }
}
