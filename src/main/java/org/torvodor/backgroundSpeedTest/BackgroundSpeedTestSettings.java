/*
 * Gives access to background speed-test settings from two stores. User choices live in the private
 * SharedPreferences file "BackgroundSpeedTestSettings", and each of those methods falls back to a
 * fixed default when the Context is null. Server-provided settings are a JSON object held in a
 * static cache and mirrored to the file "bst". Their getters read keys under "c" and return a
 * default when the object, the key or the type is missing. Two user getters let the server's HBT
 * switch override the stored choice. setServerSetting writes through the cache and the file so
 * later reads see the change.
 */
package org.torvodor.backgroundSpeedTest;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.support.JsonObjectToFile;

public class BackgroundSpeedTestSettings {

    /**
     * Shared by every instance and static method: it is filled on the first loadSettings call with
     * a Context and replaced by each save, so the file is read once per process unless a save
     * resets it.
     */
    private static JSONObject loadedServerSettings;

    public BackgroundSpeedTestSettings(){}

    public void setMinimumConstantRepetitionIntervalInMillis(Context c, Long minimumTimeIntervalInMillisOfBackgroundTestSettings) {
        if (c != null) {
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            settings.edit().putLong("MinimumRepetitionIntervalInMillis", minimumTimeIntervalInMillisOfBackgroundTestSettings).apply();
        }
    }


    public Long getMinimumConstantRepetitionIntervalInMillis(Context c){
        if (c != null){
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            // 86400000 ms is one day, so a fresh install repeats at most daily.
            return settings.getLong("MinimumRepetitionIntervalInMillis", 86400000);
        }
        return 86400000L;
    }

    public void setPerformBackgroundTests(Context c, Boolean performBackgroundTests) {
        if (c != null) {
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            settings.edit().putBoolean("PerformBackgroundTests", performBackgroundTests).apply();
        }
    }

    public boolean performBackgroundTests(Context c){
        if (c != null){
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            return settings.getBoolean("PerformBackgroundTests", false);
        }
        return false;
    }

    public void setRepeatBackgroundTests(Context c, Boolean repeatBackgroundTests) {
        if (c != null) {
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            settings.edit().putBoolean("RepeatBackgroundTests", repeatBackgroundTests).apply();
        }
    }

    public Boolean repeatBackgroundTests(Context c){
        // When the server enables hidden background tests and the user has not turned on
        // background tests, repetition is reported as on regardless of what is stored.
        if (c != null && performHBTs(c) && !performBackgroundTests(c)){
            return true;
        }
        if (c != null){
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            return settings.getBoolean("RepeatBackgroundTests", true);
        }
        return true;
    }

    public void setBackgroundTestIntervalTypeOptimal(Context c, Boolean backgroundTestIntervalTypeOptimal) {
        if (c != null) {
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            settings.edit().putBoolean("BackgroundTestIntervalTypeOptimal", backgroundTestIntervalTypeOptimal).apply();
        }
    }

    public Boolean backgroundTestIntervalTypeOptimal(Context c){
        // Same override as repeatBackgroundTests: server-enabled HBTs without user background
        // tests force the optimal interval type.
        if (c != null && performHBTs(c) && !performBackgroundTests(c)){
            return true;
        }
        if (c != null){
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            return settings.getBoolean("BackgroundTestIntervalTypeOptimal", true);
        }
        return true;
    }

    public void setBackgroundTestWaitIfBusy(Context c, Boolean backgroundTestWaitIfBusy) {
        if (c != null) {
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            settings.edit().putBoolean("BackgroundTestWaitIfBusy", backgroundTestWaitIfBusy).apply();
        }
    }

    public Boolean backgroundTestWaitIfBusy(Context c){
        if (c != null){
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            return settings.getBoolean("BackgroundTestWaitIfBusy", true);
        }
        return true;
    }

    public static long maxIntervalTimeInMinutesBTs(Context c){
        if (c != null){
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            // Stored in minutes: 43200 is 30 days (43200 / 60 / 24). This local value is separate
            // from the server's ht_mit read by maxIntervalTimeInMinutesHBTs, which has the same
            // default.
            return settings.getLong("BackgroundTestMaxInterval",43200);
        }
        return 43200L;
    }

    public void setMaxIntervalTimeInMinutesBTs(Context c, long maxTimeIntervalInMinutesOfBackgroundTestSettings) {
        if (c != null) {
            SharedPreferences settings = c.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
            settings.edit().putLong("BackgroundTestMaxInterval", maxTimeIntervalInMinutesOfBackgroundTestSettings).apply();
        }
    }


    private static JSONObject loadSettings(Context c){
        if (loadedServerSettings != null){
            return loadedServerSettings;
        }
        // A null Context returns an empty object without touching the cache, so a later call with
        // a Context still reads the file.
        if (c == null) {
            return new JSONObject();
        }
        loadedServerSettings = new JsonObjectToFile().readJSONObjectFromFile(c, "bst");
        if (loadedServerSettings != null){
            return loadedServerSettings;
        }
        // An unreadable or missing file leaves an empty object cached, so later calls no longer
        // try to read the file.
        loadedServerSettings = new JSONObject();
        return new JSONObject();
    }

    public static void saveBSTServerSettings(Context c, JSONObject savedSettings){

        if (loadedServerSettings == null && savedSettings == null) {
            savedSettings = new JSONObject();
        }

        // The cache is replaced before writing, so readers in this process see the new object even
        // before the file is written.
        loadedServerSettings = savedSettings;
        new JsonObjectToFile().writeJSONObjectToFile(c, "bst", savedSettings);
    }

    public static String hash(Context c) {

        try {
            JSONObject settings = loadSettings(c);

            // getString throws when "h" is absent, so the caller gets null rather than an
            // exception.
            return settings.getString("h");

        } catch (JSONException e) {

            return null;
        }
    }

    public static int updateFrequencyInDays(Context c) {

        try {
            JSONObject settings = loadSettings(c);

            // Falls back to 1 day if either the "c" object or its "uf" entry is missing.
            return settings.getJSONObject("c").getInt("uf");
        } catch (JSONException e) {

            return 1;
        }
    }

/*################# START HBTs Settings ==========================================================================================================================*/

    public static boolean performHBTs(Context c) {
        // Every getter below follows one pattern: it loads the cached object, reads a single key
        // inside "c" and returns a fixed default on JSONException. The defaults differ per key;
        // for example, the charging-only flags and the reminder flag default to true, while this
        // flag defaults to false.
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("ht");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean waitIfBusyHBTs(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("ht_wib");
        } catch (JSONException e) {

            return false;
        }
    }

    public static boolean performHBTsOnlyWhenCharging(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("ht_ch");
        } catch (JSONException e) {

            return true;
        }
    }

    /**
     * Never returns null; falls back to an empty array.
     */
    private static JSONArray getBadSsidList(Context c){

        // Reads "ht_bs" inside "c"; the entries are substrings, not whole SSIDs.
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getJSONArray("ht_bs");
        } catch (JSONException e) {

            return new JSONArray();
        }
    }

    public static boolean isBadSSID(Context c, String ssid){
        // A missing SSID counts as bad, so callers treat an unknown network like an excluded one.
        if (ssid == null) {
            return true;
        }
        JSONArray badSsids = getBadSsidList(c);
        if (badSsids != null) {
            for (int i = 0; i < badSsids.length(); i++){
                try {
                    // The match is a substring test. For example, the entry "Guest" marks
                    // "Hotel_Guest_5G" as bad. An entry that fails to read is logged and skipped,
                    // and the loop moves on to the rest.
                    if (badSsids.get(i) != null && ssid.contains(badSsids.getString(i))){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean checkHTWithServer(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("ht_ck");
        } catch (JSONException e) {

            return false;
        }
    }

    public static int getHTFailedContinuousMaxSSID(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getInt("ht_fm_s");
        } catch (JSONException e) {

            // 0 is returned when the server sends no limit; the meaning of 0 is left to the
            // callers.
            return 0;
        }
    }

    public static int getHTFailedContinuousMaxTotal(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getInt("ht_fm_t");
        } catch (JSONException e) {

            return 0;
        }
    }


    public static boolean allowReminderForHBTs(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("ht_re");
        } catch (JSONException e) {

            return true;
        }
    }

    public static boolean performAHBTsOnlyWhenCharging(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("ht_a_ch");
        } catch (JSONException e) {

            return true;
        }
    }

    public static boolean waitIfBusyAHBTs(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("ht_a_wib");
        } catch (JSONException e) {

            return false;
        }
    }

    public static boolean hotelIdNecessaryHBTs(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("ht_hid");
        } catch (JSONException e) {

            return false;
        }
    }

    public static long maxIntervalTimeInMinutesHBTs(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getLong("ht_mit");
        } catch (JSONException e) {

            // 43200 minutes is 30 days.
            return 43200;
        }
    }

    public static long testDurationInSecondsHBSTDownload(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getLong("ht_td_down");
        } catch (JSONException e) {

            // The HBT and scheduled download and upload durations default to 7 seconds, while the
            // manual ones below default to 10.
            return 7;
        }
    }

    public static long testDurationInSecondsHBSTUpload(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getLong("ht_td_up");
        } catch (JSONException e) {

            return 7;
        }
    }

/*#################  END HBTs Settings ==========================================================================================================================*/


    /*#################  START Manual Test Settings ==========================================================================================================================*/

    public static long testDurationInSecondsManualDownload(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getLong("mt_td_down");
        } catch (JSONException e) {

            return 10;
        }
    }

    public static long testDurationInSecondsManualUpload(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getLong("mt_td_up");
        } catch (JSONException e) {

            return 10;
        }
    }


    /*#################  START schedule Test Settings ==========================================================================================================================*/

    public static boolean scheduledTestsActive(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("st");
        } catch (JSONException e) {

            // Scheduled tests count as active unless the server sends "st": false, while they stay
            // hidden unless "st_show" is true.
            return true;
        }
    }

    public static boolean scheduledTestsVisible(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getBoolean("st_show");
        } catch (JSONException e) {

            return false;
        }
    }

    public static long testDurationInSecondsScheduledDownload(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getLong("st_td_down");
        } catch (JSONException e) {

            return 7;
        }
    }

    public static long testDurationInSecondsScheduledUpload(Context c){
        try {
            JSONObject settings = loadSettings(c);

            return settings.getJSONObject("c").getLong("st_td_up");
        } catch (JSONException e) {

            return 7;
        }
    }

    /**
     * Remote values from Parse (parse/SettingsFromParse) go into the same server settings that
     * isBadSSID and performHBTs read.
     */
    public void setBadSSIDContains(Context c, java.util.ArrayList<String> badSSIDs) {
        // The list is wrapped as a JSONArray so it is stored in the same form as a list that comes
        // straight from JSON.
        setServerSetting(c, "ht_bs", new JSONArray(badSSIDs));
    }

    /** The same list as the API's configuration answer gives it (BackgroundTestServerSettings). */
    public void setBadSSIDContains(Context c, JSONArray badSSIDs) {
        setServerSetting(c, "ht_bs", badSSIDs);
    }

    public void setPerformHiddenBackgroundTests(Context c, Boolean performHiddenBackgroundTests) {
        setServerSetting(c, "ht", performHiddenBackgroundTests);
    }

    /**
     * Merges one key into the server object and saves the whole object, updating both the cache
     * and the "bst" file. For example, an empty object with key "ht" and value true becomes
     * {"c":{"ht":true}}. Errors are printed and the setting is dropped.
     */
    private static void setServerSetting(Context c, String key, Object value) {
        try {
            JSONObject settings = loadSettings(c);
            // Without this step, getJSONObject("c") would throw on a first write and the value
            // would never be stored.
            if (!settings.has("c")) {
                settings.put("c", new JSONObject());
            }
            settings.getJSONObject("c").put(key, value);
            saveBSTServerSettings(c, settings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
