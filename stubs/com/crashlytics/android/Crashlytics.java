// Stand-in for Crashlytics (no registry serves it): the members the app calls. Log lines go to logcat.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String msg) {
        Log.d("Crashlytics", msg);
    }
}
