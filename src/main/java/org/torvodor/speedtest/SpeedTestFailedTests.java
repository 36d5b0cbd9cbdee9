package org.torvodor.speedtest;

import android.content.Context;

/**
 * Counts the failed background tests in a row for each SSID ("SpeedTestFailedTests"
 * preferences).
 */
public class SpeedTestFailedTests {

    private static final String PREFS = "SpeedTestFailedTests";

    public int getFailedSSID(Context context, String ssid) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key(ssid), 0);
    }

    public void setFailedTest(Context context, String ssid) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key(ssid), getFailedSSID(context, ssid) + 1).apply();
    }

    public void resetFailedInARow(Context context, String ssid) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key(ssid)).apply();
    }

    private String key(String ssid) {
        return "FailedInARow-" + ssid;
    }
}
