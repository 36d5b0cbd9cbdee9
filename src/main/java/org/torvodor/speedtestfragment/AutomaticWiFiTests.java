package org.torvodor.speedtestfragment;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class stores the settings for automatic WiFi tests
 */
public class AutomaticWiFiTests {

    /**
     * Whether automatic wifi tests are set for active
     *
     * @param context - the context
     * @return whether active
     */
    public boolean automaticWiFiTestsActive(Context context) {

        if (context != null) {
            // All settings live in the "AutomaticWiFiTests" private preferences file; a null
            // context yields the defaults.
            SharedPreferences sharedPreferences = context.getSharedPreferences("AutomaticWiFiTests", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("PerformAutomaticWiFiTests", false);
        } else {
            return false;
        }
    }

    /**
     * Sets active state of automatic wifi tests
     *
     * @param context - the context
     * @param active  - whether automatic tests are active
     */
    public void setAutomaticWiFiTestsActive(Context context, boolean active) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("AutomaticWiFiTests", Context.MODE_PRIVATE);
            // apply() writes asynchronously, so a read right after sees the new value in memory
            // but the disk write may lag.
            sharedPreferences.edit().putBoolean("PerformAutomaticWiFiTests", active).apply();
        }
    }

    /**
     * Gets the number of automatic speedtests to run on WiFi per day.
     * The default for this is 4 times per day.
     *
     * @param context - the context
     * @return number of tests to run per day
     */
    public int automaticWiFiTestsPerDay(Context context) {

        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("AutomaticWiFiTests", Context.MODE_PRIVATE);
            // Defaults to 4 tests per day when unset or when no context is given; stored values
            // are not range checked.
            return sharedPreferences.getInt("DailyTests", 4);
        } else {
            return 4;
        }
    }

    /**
     * Sets number of Automatic WiFi tests to perform per day
     *
     * @param context - the context
     * @param tests   - the number of tests to perform per day
     */
    public void setAutomaticWiFiTestsPerDay(Context context, int tests) {
        // A null context silently drops the update.
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("AutomaticWiFiTests", Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt("DailyTests", tests).apply();
        }
    }
}
