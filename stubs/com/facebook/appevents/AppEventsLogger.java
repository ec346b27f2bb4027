// Stand-in for the Facebook SDK's AppEventsLogger: there is no analytics service to report app activation to.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
