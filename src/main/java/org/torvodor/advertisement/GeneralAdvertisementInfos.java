/*
 * Keeps the ad status and remote ad settings in the "Advertisement" preferences and passes
 * lifecycle and consent calls to ShowAdvertisementAdinCube. Ads count as active when the stored
 * isActive flag and GeneralSettings.adsActive both agree; the interstitial, native and network
 * values come from the newest Parse "Advertisement" row. Turning ads off deactivates the engine
 * and sends the local "AdsRemoved" broadcast, and interstitials are requested with local
 * "showInterstitialAds" broadcasts. A counter tracks how often the remove-ads popup was shown and
 * converts an older boolean flag into that count.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.settings.GeneralSettings;

public class GeneralAdvertisementInfos {
    public static final GeneralAdvertisementInfos INSTANCE = new GeneralAdvertisementInfos();

    Activity activity;

    /**
     * Ad engine that every lifecycle, consent and deactivation call here is forwarded to; set once
     * in the constructor.
     */
    ShowAdvertisementAdinCube showAdvertisement;

    public GeneralAdvertisementInfos() {
        showAdvertisement = org.torvodor.advertisement.ShowAdvertisementAdinCube.getInstance();
    }

    public void initialize(final Activity activity) {
        //call initialize on showAdvertisement, which is the current shown ad manager
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdvertisement.initialize(activity);
            }
        });

        this.activity = activity;
    }


    public void forwardGDPRDecision(Context context, boolean gdprAccepted) {
        //Forward the GDPR decision to the ad engine
        if (gdprAccepted) {
            showAdvertisement.forwardGDPRAccepted(context);
        } else {
            showAdvertisement.forwardGDPRDeclined(context);
        }
    }

    //region Activation
    public boolean advertisementActive(Context context) {

        //Check if advertisements are active, both the stored status and the general setting
        if (context != null) {
            // isActive defaults to true, so ads are on until explicitly stored false; a null
            // context or a caught NullPointerException gives false.
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("Advertisement", 0);
                return sharedPreferences.getBoolean("isActive", true) && GeneralSettings.adsActive(context);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Turning ads off deactivates the engine and then broadcasts "AdsRemoved"; turning them on
     * sets the advertisement user property to "ads_active" and stores the same value in
     * "UserProperties".
     */
    public void setAdvertisementStatus(Activity activity, Boolean isActive) {

        //Store the active status and update the ad engine with the latest status
        activity.getSharedPreferences("Advertisement", 0).edit().putBoolean("isActive", isActive).apply();

        if (!isActive) {
            showAdvertisement.deactivateAds();

            sendUpdateAdsRemoved(activity);
        } else {
            UserProperty.set(activity, UserPropertyNames.advertisement, "ads_active");
            activity.getSharedPreferences("UserProperties",0).edit().putBoolean("AdsSet",true).apply();

            activity.getSharedPreferences("UserProperties",0).edit().putString("advertisement","ads_active").apply();
        }

    }

    /**
     * Only true increments the counter; the current value is read through
     * getNumberRateToRemoveAdsPopupShown, so an older flag is converted first, e.g. old flag true
     * with count 0 becomes 1 and is then saved as 2.
     */
    public void setRateToRemoveAdsPopupShown(Context context, Boolean isShown) {
        if (context != null && isShown) {
            //increase the number of times the popup was shown
            int ratePopupShownNum = getNumberRateToRemoveAdsPopupShown(context);
            context.getSharedPreferences("Advertisement", 0).edit().putInt("RateToRemoveAdsPopupShownNum", ratePopupShownNum + 1).apply();
        }
    }

    /**
     * Reports the popup as used up once the count reaches the allowed repeats, e.g. repeats 2 and
     * count 1 gives false, count 2 gives true.
     */
    public boolean getRateToRemoveAdsPopupShown(Context context) {
        if (context != null) {

            int ratePopupShownNum = getNumberRateToRemoveAdsPopupShown(context);

            //Check if the popup was shown at least as often as the repeats allow
            return ratePopupShownNum >= GeneralSettings.removeAdsPopupRepeats(context);
        }

        return false;
    }

    /**
     * If the older boolean "RateToRemoveAdsPopupShown" is set, it adds one to the count, saves it
     * and removes the old key, so the conversion happens only once; a null context gives 0.
     */
    public int getNumberRateToRemoveAdsPopupShown(Context context) {

        if (context != null) {

            int ratePopupShownNum = context.getSharedPreferences("Advertisement", 0).getInt("RateToRemoveAdsPopupShownNum", 0);

            //check if old, and still showing setting is set, if so convert to num (with 1 add)
            if (context.getSharedPreferences("Advertisement", 0).getBoolean("RateToRemoveAdsPopupShown", false)) {

                //Show has been true before, update the number and remove old
                ratePopupShownNum ++;
                context.getSharedPreferences("Advertisement", 0).edit().putInt("RateToRemoveAdsPopupShownNum", ratePopupShownNum).apply();
                context.getSharedPreferences("Advertisement", 0).edit().remove("RateToRemoveAdsPopupShown").apply();

            }

            return ratePopupShownNum;
        }

        return 0;
    }
    //endregion Activation


    public long getInterstitialDelay(Context context) {
        // With this delay of 0, the type 1 timer in showInterstitialAds finishes without waiting.
        return 0;
    }

    public boolean getShowPayDescription(Context context) {
        return true;
    }



    //region Remote advertisement settings
    /**
     * Reads the newest "Advertisement" row from Parse and keeps its flags in the "Advertisement" preferences.
     */
    public void checkParseForAdvertisementSettingsAndSetIt(final Activity activity) {
        // Sorts by createdAt newest first and keeps one row; only fields present on that row are
        // written, so missing fields keep their stored values, and errors or an empty result
        // change nothing.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Advertisement");
        query.orderByDescending("createdAt");
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null && parseObjects.size() > 0 && activity != null) {
                    ParseObject settings = parseObjects.get(0);
                    SharedPreferences.Editor editor = activity.getSharedPreferences("Advertisement", 0).edit();
                    if (settings.get("Interstitial") != null) {
                        editor.putBoolean("Interstitial", settings.getBoolean("Interstitial"));
                    }
                    if (settings.get("NativeAndroid") != null) {
                        editor.putBoolean("NativeAndroid", settings.getBoolean("NativeAndroid"));
                    }
                    if (settings.getString("Network") != null) {
                        editor.putString("Network", settings.getString("Network"));
                    }
                    editor.apply();
                }
            }
        });
    }

    /**
     * Interstitials default to on and native ads to off when Parse has not stored a value; both
     * also require advertisementActive.
     */
    public boolean interstitialAdvertisementActive(Context context) {
        return advertisementActive(context) && context.getSharedPreferences("Advertisement", 0).getBoolean("Interstitial", true);
    }

    public boolean nativeAdsInAndroid(Context context) {
        return advertisementActive(context) && context.getSharedPreferences("Advertisement", 0).getBoolean("NativeAndroid", false);
    }

    /**
     * Unlike the two checks above, this ignores whether ads are active and defaults to "AdinCube".
     */
    public String advertisementNetworkString(Context context) {
        return context.getSharedPreferences("Advertisement", 0).getString("Network", "AdinCube");
    }
    //endregion

    //region Methods towards ad engine
    public void resume(Activity activity) {
        showAdvertisement.resumeActivity(activity);
    }

    public void pause(Activity activity) {
        showAdvertisement.pauseActivity(activity);
    }

    public void speedTestStarted() {
        showAdvertisement.speedTestStarted();
    }

    /**
     * Does nothing while ads are inactive; type 0 asks listeners to cache, type 1 asks them to
     * show after getInterstitialDelay, and any other type does nothing.
     */
    public void showInterstitialAds(final Activity activity, int type) {

        if (!advertisementActive(activity)) {
            return;
        }

        //Type : 0 -> Caching
        //Type : 1 -> Showing
        if (type == 0) {
            Intent interstitialIntent = new Intent("showInterstitialAds");
            interstitialIntent.putExtra("Cache", true);

            LocalBroadcastManager.getInstance(activity).sendBroadcast(interstitialIntent);

        } else if (type == 1) {
            long delay = getInterstitialDelay(activity);

            new CountDownTimer(delay, delay) {
                public void onTick(long millisUntilFinished) {
                    //Called on ticked, do nothing
                }

                public void onFinish() {
                    Intent interstitialIntent = new Intent("showInterstitialAds");
                    interstitialIntent.putExtra("Show", true);

                    LocalBroadcastManager.getInstance(activity).sendBroadcast(interstitialIntent);
                }
            }.start();
        }
    }
    //endregion Methods

    //region Advertisement removed

    private void sendUpdateAdsRemoved(Context context) {

        // Listeners such as the receiver in AdsUpgradeFunnel react to this local broadcast; a null
        // context sends nothing.
        if (context != null) {
            //Tell the listeners that the ads were removed
            Intent updateAds = new Intent("AdsRemoved");
            LocalBroadcastManager.getInstance(context).sendBroadcast(updateAds);
        }
    }
    //endregion
}
