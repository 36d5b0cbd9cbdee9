/*
 * Refreshes app settings from the newest "SpeedAnalyticsSettings" record on Parse into the
 * "AnalyticsSettings" shared preferences and into BackgroundSpeedTestSettings.
 * checkIfUpdateNecessaryAndDo compares the stored LastUpdate with the stored UpdateInDays interval
 * and calls updateSettings when that interval has passed. updateSettings queries only over Wi-Fi,
 * cellular or Ethernet, and writes each column only when the server record has it.
 */
package org.torvodor.parse;

import android.content.Context;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.speedtest.NetworkInformation;

/**
 * Dynamic settings can be set over Parse. This class is managing the update of the local settings
 */
public class SettingsFromParse {
    /**
     * Instance used for the BadSSIDs update. The PerformHiddenTests update creates a fresh
     * instance instead.
     */
    BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();

    /**
     * Download dynamic settings from which are store in Parse
     * @param context Context
     */
    public void updateSettings(final Context context) {

        NetworkInformation networkInformation = new NetworkInformation(context);
        // Without one of these connection types, the call does nothing and leaves LastUpdate as it
        // was.
        if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {

            ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("SpeedAnalyticsSettings");
            parseQuery.orderByDescending("createdAt");
            // Only the most recently created settings row is used.
            parseQuery.setLimit(1);
            parseQuery.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> parseObjects, ParseException parseException) {
                    try {
                        if (parseException == null) {
                            if (parseObjects.size() > 0) {
                                ParseObject settingsObject = parseObjects.get(0);
                                if (settingsObject.get("MaxTestsPerWeek") != null) {
                                    // Each key is written only when its column is non-null, so a
                                    // missing column keeps the previously stored value.
                                    context.getSharedPreferences("AnalyticsSettings", 0).edit().putLong("MaxTestsPerWeek", settingsObject.getNumber("MaxTestsPerWeek").longValue()).apply();
                                }
                                if (settingsObject.get("MinTestInterval") != null) {
                                    context.getSharedPreferences("AnalyticsSettings", 0).edit().putLong("MinTestInterval", settingsObject.getNumber("MinTestInterval").longValue()).apply();
                                }
                                if (settingsObject.get("ReplaceUURLIfDownloadFails") != null) {
                                    context.getSharedPreferences("AnalyticsSettings", 0).edit().putBoolean("ReplaceUURLIfDownloadFails", settingsObject.getBoolean("ReplaceUURLIfDownloadFails")).apply();
                                }
                                if (settingsObject.get("UpdateInDays") != null) {
                                    context.getSharedPreferences("AnalyticsSettings", 0).edit().putInt("UpdateInDays", ((Number) settingsObject.get("UpdateInDays")).intValue()).apply();
                                }

                                // Stamped on every successful query that returns a row, including
                                // when it carried no known columns.
                                context.getSharedPreferences("AnalyticsSettings", 0).edit().putLong("LastUpdate", System.currentTimeMillis()).apply();

                                try {
                                    if (settingsObject.get("BadSSIDs") != null) {
                                        // The unchecked cast expects the column to be an ArrayList
                                        // of strings. Any exception here is caught so that the
                                        // PerformHiddenTests step below still runs.
                                        backgroundSpeedTestSettings.setBadSSIDContains(context, (ArrayList<String>) settingsObject.get("BadSSIDs"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (settingsObject.get("PerformHiddenTests") != null) {
                                    new BackgroundSpeedTestSettings().setPerformHiddenBackgroundTests(context, (Boolean) settingsObject.get("PerformHiddenTests"));
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Catches failures from casts or preference writes in the callback, so
                        // that one bad column type ends this update without crashing.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Check all internal settings which are responsible if the Settings should be updated
     * @param context Context
     */
    public void checkIfUpdateNecessaryAndDo(Context context) {

        // With no LastUpdate stored, the default 0 gives a difference of the full epoch time, so
        // the first call always updates.
        long diffInMillis = (System.currentTimeMillis()) - lastUpdate(context);

        long minutes = diffInMillis / 1000 / 60;
        long hours = minutes / 60;
        // Integer division truncates. 31.5 days gives 31, which is greater than 30 and triggers an
        // update. Exactly 30 days gives 30, which does not.
        long days = hours / 24;

        // LastUpdate is written before the asynchronous query, so a failed or skipped query is not
        // retried until the interval passes again.
        if (days > updateInterval(context)){
            //Update last update date if next update is not within set timeframe
            context.getSharedPreferences("AnalyticsSettings", 0).edit().putLong("LastUpdate", System.currentTimeMillis()).apply();
            //Update settings parameter
            updateSettings(context);
        }
    }

    /**
     * Return interval when Settings should be updated
     * @param context Context
     * @return Integer default 30|Shared preferences
     */
    private int updateInterval(Context context){
        if(context != null){
            return context.getSharedPreferences("AnalyticsSettings", 0).getInt("UpdateInDays", 30);
        }
        // 30 days is used until the server supplies UpdateInDays, and also when the context is
        // null.
        return 30;
    }

    /**
     * Date at settings read the last time
     * @param context Context
     * @return Long default 0|Shared preferences
     */
    private long lastUpdate(Context context) {
        if(context != null){
            return context.getSharedPreferences("AnalyticsSettings", 0).getLong("LastUpdate", 0);
        }
        return 0L;
    }
}
