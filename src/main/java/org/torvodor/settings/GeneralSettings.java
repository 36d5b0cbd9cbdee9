/*
 * Holds a JSON configuration object in a static cache, loads it lazily from the file named "gen"
 * and exposes its entries through static getters. saveGeneralSettings replaces the cache, logs an
 * analytics event carrying the "h" value and writes the object back to the file.
 * saveAndActivateFeatures also starts advertising once, when the previous settings had no "c"
 * object. Every feature getter reads one key from the nested "c" object and returns a fixed
 * default when "c" or the key is missing or has the wrong type. Callers therefore get usable
 * values before any configuration has arrived.
 */
package org.torvodor.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.JsonObjectToFile;

public class GeneralSettings {

    /**
     * Process-wide cache shared by all getters and by saveGeneralSettings; null until the first
     * load with a context or the first save.
     */
    private static JSONObject generalSettings;

    /**
     * Resolves the current settings: the cached object if any, otherwise the contents of the "gen"
     * file, otherwise an empty object. Callers only read from the result, so returning a fresh
     * empty object in the fallback paths behaves like returning the cache.
     */
    private static JSONObject getGeneralSettings(Context context) {

        if (generalSettings != null) {
            return generalSettings;
        }

        // Without a context the file cannot be read, so an empty object is returned without
        // caching it, and a later call with a context still tries the file.
        if (context == null) {
            return new JSONObject();
        }

        generalSettings = new JsonObjectToFile().readJSONObjectFromFile(context, "gen");
        if (generalSettings != null) {
            return generalSettings;
        }

        // A missing or unreadable file leaves an empty object in the cache. Later calls return it
        // without reading the file again until saveGeneralSettings stores a new object.
        generalSettings = new JSONObject();
        return new JSONObject();
    }

    /**
     * Makes config the active settings and persists it, in this order: cache first, then the
     * analytics event, then the file write.
     */
    public static void saveGeneralSettings(Context context, JSONObject config) {

        // A null config is replaced with an empty object.
        if (config == null) {
            config = new JSONObject();
        }

        generalSettings = config;

        String version = null;
        try {
            // A config without an "h" string makes getString throw. The stack trace is printed and
            // the event is still logged, with a null hash.
            version = config.getString("h");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Analytics
        Bundle params = new Bundle();
        params.putString("hash", version);
        AnalyticsEvent.log(context, AnalyticsEventNames.generalSettingsUpdate, params);

        // Written under the same "gen" name that getGeneralSettings reads, so the object is found
        // again after a process restart.
        new JsonObjectToFile().writeJSONObjectToFile(context, "gen", config);
    }

    /**
     * Saves config and, only when the settings held before this call had no "c" entry, initializes
     * advertising with the given activity.
     */
    public static void saveAndActivateFeatures(Context context, Activity activity, JSONObject config) {

        // The check must run before saving, because saving replaces the cache and the check would
        // then see the new config. Example: on a fresh install the first response finds
        // initialized false, so it saves and then calls initialize. A later response finds
        // initialized true and only saves.
        if (initialized(context)) {
            saveGeneralSettings(context, config);
        } else {
            saveGeneralSettings(context, config);
            GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
            generalAdvertisementInfos.initialize(activity);
        }
    }

    /**
     * True when the current settings contain a "c" entry of any type. With no cache and a null
     * context the settings are empty, so the result is false.
     */
    public static boolean initialized(Context context) {
        JSONObject gen = getGeneralSettings(context);
        return gen.has("c");
    }

    /**
     * Returns the stored "h" value, or null when none is stored or it is not readable as a string;
     * GetGeneralSettings sends it with its request when non-null.
     */
    public static String hash(Context context) {
        try {
            return getGeneralSettings(context).getString("h");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Pattern shared by the getters below: getJSONObject throws when "c" is absent or not an
     * object, and the typed getter throws when the key is absent or unconvertible; either
     * exception selects the default. Ads default to active.
     */
    public static boolean adsActive(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("ads");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean cancelButton(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("cancel_button");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean adsOnCancel(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("ads_on_cancel");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean rateToRemoveAds(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_rate");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean removeAdsPopup(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_popup");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean removeAdsPopupStartup(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_popup_startup");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean removeAdsUpgradePopup(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_upgrade_popup");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean removeAdsPopupOptionFree(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_popup_free");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Returns null, not a default colour, when the key is missing, so callers must handle null.
     */
    public static String removeAdsPopupOptionFreeColor(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getString("remove_ads_popup_free_color");
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean removeAdsPopupOptionPurchase(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_popup_paid");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean removeAdsPopupOptionDismiss(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_popup_dismiss");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean removeAdsPopupText(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_popup_text");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Test-count thresholds default to 2 here, and to 1 in the two getters that follow.
     */
    public static int removeAdsPopupAfterTests(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getInt("remove_ads_popup_after");
        } catch (JSONException e) {
            return 2;
        }
    }

    public static int showAdsRemovedRatingPopupAfterTests(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getInt("remove_ads_popup_rate_after");
        } catch (JSONException e) {
            return 1;
        }
    }

    public static int removeAdsPopupRepeats(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getInt("remove_ads_popup_n");
        } catch (JSONException e) {
            return 1;
        }
    }

    public static boolean rate5Stars(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("rate_5_stars");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateExtended(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("rate_extended");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateFilter(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("rate_filter");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateStarsFilter(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("rate_stars_filter");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Falls back to 2000 when absent; a configured value is returned as is, with no range check.
     */
    public static long ratePopupDelay(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getLong("rate_popup_delay");
        } catch (JSONException e) {
            return 2000;
        }
    }

    public static boolean removeAdsPopupShowNoRateButton(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_popup_norate_button");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean removeAdsPopupSplit(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("remove_ads_popup_split");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean adsRemovedGif(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("ads_removed_gif");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean askToRatePopup(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("rate_ask_popup");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean askToRatePopupRedoForNewVersion(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("rate_ask_popup_new_version");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Copies "rate_ask_after_t_array" into a list of integers, keeping their order. An empty array
     * yields an empty list. If any element cannot be read as an int, the whole result becomes the
     * defaults 5, 5, 10, 20 rather than a partial copy.
     */
    public static List<Integer> askToRateAfterTestsArray(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            JSONArray jArray = config.getJSONArray("rate_ask_after_t_array");

            List<Integer> integerList = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                integerList.add(jArray.getInt(i));
            }
            return integerList;
        } catch (JSONException e) {
            List<Integer> integerList = new ArrayList<>();
            integerList.add(5);
            integerList.add(5);
            integerList.add(10);
            integerList.add(20);
            return integerList;
        }
    }

    /**
     * Same copying and all-or-nothing fallback as askToRateAfterTestsArray, but with long
     * millisecond values.
     */
    public static List<Long> askToRateAfterMillisArray(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            JSONArray jArray = config.getJSONArray("rate_ask_after_ms_array");

            List<Long> integerList = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                integerList.add(jArray.getLong(i));
            }
            return integerList;
        } catch (JSONException e) {

            List<Long> integerList = new ArrayList<>();
            // Each factor is cast to long so the products are computed in long arithmetic; the
            // five defaults are 60000, 60000, 43200000, 86400000 and 864000000 ms.
            integerList.add((long) 1000 * (long) 60); // 1 Minute
            integerList.add((long) 1000 * (long) 60); // 1 Minute
            integerList.add((long) 1000 * (long) 60 * (long) 60 * (long) 12); // 12 Hrs
            integerList.add((long) 1000 * (long) 60 * (long) 60 * (long) 24); // 24 Hrs
            integerList.add((long) 1000 * (long) 60 * (long) 60 * (long) 24 * (long) 10); // 240 Hrs

            return integerList;
        }
    }

    /**
     * Single-value counterpart of the list above; its default of 5 equals the first list default.
     */
    public static int askToRateAfterTests(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getInt("rate_ask_after_tests");
        } catch (JSONException e) {
            return 5;
        }
    }

    /**
     * Default 60000 ms equals the first entry of the millisecond list default.
     */
    public static long askToRateAfterMillis(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getLong("rate_ask_after_millis");
        } catch (JSONException e) {
            return 60000;
        }
    }

    /**
     * The settingsLogsActive resource flag takes priority: when true, 10000 is returned without
     * reading the settings. The context must be non-null here, since getResources is called first.
     * Otherwise "rt_max_per_week" is used, defaulting to 500.
     */
    public static int maxScheduledTestsPerWeek(Context context) {
        try {
            if (context.getResources().getBoolean(R.bool.settingsLogsActive)) {
                return 10000;
            }

            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getInt("rt_max_per_week");
        } catch (JSONException e) {
            return 500;
        }
    }

    /**
     * Same resource override as maxScheduledTestsPerWeek: the flag forces a 1-minute minimum.
     * Otherwise "rt_min_test_interval" is used, defaulting to 5 minutes.
     */
    public static int minScheduledTestIntervalInMinutes(Context context) {
        try {
            if (context.getResources().getBoolean(R.bool.settingsLogsActive)) {
                return 1;
            }

            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getInt("rt_min_test_interval");
        } catch (JSONException e) {
            return 5;
        }

    }

    public static boolean comparisonActive(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("comparison");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean funnelActive(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("funnel");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateWidgetActive(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("rate_widget");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateWidgetDescriptionActive(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("rate_widget_description");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Star threshold defaults to 5 when not configured.
     */
    public static int rateWidgetMinimumStarsForRate(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getInt("rate_widget_min_rate");
        } catch (JSONException e) {
            return 5;
        }
    }

    /**
     * The external SDK switches differ in their defaults: "x-mode", "sense360" and "raltatia"
     * default to true, "tutela" and "weplan" to false.
     */
    public static boolean externalSDKXMode(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("x-mode");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean externalSDKSense360(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("sense360");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean externalSDKTutela(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("tutela");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean externalSDKWeplan(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("weplan");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean externalSDKRaltaTia(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("raltatia");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean promotionTest(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("prom_test");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Defaults to 24 * 60 = 1440 minutes.
     */
    public static long promotionTestResetTimeInMinutes(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getLong("prom_test_rt");
        } catch (JSONException e) {
            return 24 * 60;
        }
    }

    public static int promotionTestNumber(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getInt("prom_test_n");
        } catch (JSONException e) {
            return 3;
        }
    }

    /**
     * Defaults to 0 when not configured.
     */
    public static int promotionTestAfter(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getInt("prom_test_after");
        } catch (JSONException e) {
            return 0;
        }
    }

    public static boolean promotionTestSkipLastAd(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("prom_test_sla");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean promotionTestNewInstallsOnly(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("prom_test_nio");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean promotionTestPopupBeforeAds(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("prom_test_pba");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Copies the "no_gdpr_countries" strings in order. A missing key or an element that cannot be
     * read as a string yields an empty list.
     */
    public static List<String> noGDPRCountries(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            JSONArray jArray = config.getJSONArray("no_gdpr_countries");

            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                stringList.add(jArray.getString(i));
            }
            return stringList;
        } catch (JSONException e) {
            List<String> stringList = new ArrayList<>();
            return stringList;
        }
    }

    public static boolean themePopup(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("theme_popup");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean themePopupGrey(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("theme_popup_grey");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean maintenance(Context context) {
        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getBoolean("maintenance");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Falls back to 60 * 60 * 1000 * 12 = 43200000 ms. The product fits in an int, so it is
     * widened to long only on return.
     */
    public static long maintenanceTime(Context context) {

        try {
            JSONObject config = getGeneralSettings(context).getJSONObject("c");
            return config.getLong("maintenance_time");
        } catch (JSONException e) {
            return 60 * 60 * 1000 * 12; // 12h
        }

    }
}
