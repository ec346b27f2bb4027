/*
 * Application subclass that prepares the process before any screen runs. It installs MultiDex,
 * starts Fabric crash and analytics reporting, installs the custom crash screen and starts the
 * Facebook SDK. It then hands the application context to the utility singletons through
 * syncGlobalContextx. After that it writes default settings into Storage, publishes itself as the
 * static singleton and caches the OpenUDID value. The order matters: Storage and OpenUDID are read
 * only after syncGlobalContextx has passed them the context.
 */
package com.evrobex.bibletrivia;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.database.FirebaseDatabase;
import com.evrobex.bibletrivia.utils.ConnectionDetector;
import com.evrobex.bibletrivia.utils.GPSLocator;
import com.evrobex.bibletrivia.utils.Resource;
import com.evrobex.bibletrivia.utils.Storage;

import io.fabric.sdk.android.Fabric;

import net.openudid.android.OpenUDID;

public class GameController extends Application {
    public final String TAG = getClass().getSimpleName();

    /**
     * Assigned only at the end of onCreate, so getInstance returns null before then.
     */
    public static GameController singleton;
    public static GameController getInstance() {
        return singleton;
    }
    public static String openUDID;

    public static boolean isEmulator() {
        return false;
    }

    @Override
    public void onCreate() {

        // Runs first so the extra dex files are in place before the SDKs below are touched.
        MultiDex.install(this);

        super.onCreate();

        Fabric.with(this, new Answers(), new Crashlytics());

        CustomActivityOnCrash.install(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        this.syncGlobalContextx(GameController.this);

        // Save Default Values
        Storage.getInstance().storeInt("music_track", Storage.getInstance().getInt("music_track", R.raw.track1));
        // Each setting is read with its default and written back, so a stored choice is kept and
        // only missing keys receive the default value.
        Storage.getInstance().storeBoolean("music_enabled", Storage.getInstance().getBoolean("music_enabled", true));
        Storage.getInstance().storeBoolean("sound_enabled", Storage.getInstance().getBoolean("sound_enabled", true));
        Storage.getInstance().storeBoolean("blessings_enabled", Storage.getInstance().getBoolean("blessings_enabled", true));
        Storage.getInstance().storeBoolean("blessing_sound_enabled", Storage.getInstance().getBoolean("blessing_sound_enabled", true));
        Storage.getInstance().storeBoolean("blessing_vibration_enabled", Storage.getInstance().getBoolean("blessing_vibration_enabled", true));

        GameController.singleton = this;
        GameController.openUDID = OpenUDID.getOpenUDIDInContext();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void syncGlobalContextx(Context context) {
        OpenUDID.syncContext(context);
        Resource.syncContext(context);
        // Firebase accepts this setting only before the database instance is otherwise used, so it
        // is made here at startup.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        ConnectionDetector.syncContext(context);
        GPSLocator.syncContext(context);
        Storage.syncContext(context);
    }

}
