/*
 * Stand-in for the Facebook SDK's AppEventsLogger (the SDK is not served on Maven): the app's
 * activation, written to the log instead of being sent to Facebook.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
