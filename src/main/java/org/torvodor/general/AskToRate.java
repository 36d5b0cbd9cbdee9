package org.torvodor.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.torvodor.advertisement.AdsRateFunnel;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;

public class AskToRate {
    // Ask To Rate Dialogs

    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    /**
     * Beta builds open a feedback mail instead of a store page and change none of the rating
     * preferences; only non-beta builds mark the app as rated.
     */
    public void rate(Activity activity){
        if (isBeta(activity)){  // If this build is a BETA build
            // Ask to mail Usertesting Requests
            final String recipient = activity.getSharedPreferences("Settings",0).getString("emailAndroid",activity.getResources().getString(R.string.settingsSupportEmail));
            final Intent intentFeedback = new Intent(Intent.ACTION_SEND);
            intentFeedback.setType("plain/text");
            intentFeedback.putExtra(Intent.EXTRA_EMAIL,new String[]{recipient});
            intentFeedback.putExtra(Intent.EXTRA_SUBJECT,activity.getResources().getString(R.string.settingsSupportEmailSubject));
            intentFeedback.putExtra(Intent.EXTRA_TEXT,"");
            // The chooser lets the user pick any app that handles ACTION_SEND with this type.
            activity.startActivity(Intent.createChooser(intentFeedback,""));
        }
        else {
            // This is NOT a beta build
            if (new Amazon().amazonActive()){
                // Rate with amazon
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=org.torvodor.speedspotspeedtest"));
                // NEW_TASK is added only on this branch; it opens the store page in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            else {
                // Default — on Google playstore

                // Store an indication, that the user has rated in analytics
                AnalyticsEvent.log(activity, AnalyticsEventNames.rate, null,true, true);
                // Set a User Property that the user has rated the app
                UserProperty.set(activity, UserPropertyNames.rated,"rated");

                // The rate event and user property above are logged before the store is known to
                // exist, so they are recorded even if nothing opens.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(activity.getResources().getString(R.string.PlaystoreUrl)));
                // Guards against devices without an app for the store URL, where startActivity
                // would throw.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }

            // Disable the ask to rate setting to prevent further ask to rate popups
            activity.getSharedPreferences("Settings",0).edit().putBoolean("AskToRate", false).apply();

            // Store the information, that the user has rated in the preferences
            activity.getSharedPreferences("Statistics",0).edit().putBoolean("Rated",true).apply();

            // Store the information, that the current version number has been rated
            setThisVersionRated(activity);

            // Check, if ads should be removed on rating the app
            if (GeneralSettings.rateToRemoveAds(activity) && generalAdvertisementInfos.advertisementActive(activity) ){
                // Remove the ads, if appropriate
                generalAdvertisementInfos.setAdvertisementStatus(activity, false);
                // Set a User Property that the user rated and the ads have been removed
                UserProperty.set(activity, UserPropertyNames.advertisement,"ads_removed_rate");
                // The "UserProperties" preferences keep a local copy of the advertisement property
                // just set.
                activity.getSharedPreferences("UserProperties",0).edit().putBoolean("AdsSet", true).apply();
                activity.getSharedPreferences("UserProperties",0).edit().putString("advertisement", "ads_removed_rate").apply();
            }
        }
    }

    /**
     * A null context reads as not rated.
     */
    public static boolean isRated(Context context){
        // Returns true if the user has rated the app before
        if (context != null) {
            return context.getSharedPreferences("Statistics",0).getBoolean("Rated",false);
        }
        return false;
    }

    /**
     * The defaults differ on purpose (-1 against -2), so a missing value on either side never
     * counts as a match. Exact float equality is used, so both values must come from the same
     * stored float.
     */
    public static boolean thisVersionRated(Context context){
        // Returns true if the user has rated the app with the current version number
        return (context.getSharedPreferences("Statistics",0).getFloat("VersionNumber",-1) == context.getSharedPreferences("Statistics",0).getFloat("lastRatedVersionNumber",-2));
    }

    /**
     * If "VersionNumber" was never stored, -1 is saved, which thisVersionRated can still never
     * match while "VersionNumber" stays missing.
     */
    public static void setThisVersionRated(Context context){
        // Stores the current version as the version, that already has been rated
        context.getSharedPreferences("Statistics",0).edit().putFloat("lastRatedVersionNumber", context.getSharedPreferences("Statistics",0).getFloat("VersionNumber",-1)).apply();
    }

    /**
     * Records a shown popup once: the "LastShownTests" key works as the already-recorded marker.
     * Order matters, because once the tests count is written, later calls skip the counter and the
     * time.
     */
    public static void checkAndSetLastShown(Context context){
        // If the ask to rate popup has been shown and this hasn't been recorded yet,
        // stores the tests, the number of popups shown and the time
        if (new AdsRateFunnel().askToRateShown(context) && !isAskToRateLastShownSet(context)){
            setAskToRateLastShownTests(context);
            increaseNumberOfAskToRateShown(context);
            setAskToRateLastShownTime(context);
        }
    }

    /**
     * With a null context this reports already set, so checkAndSetLastShown writes nothing.
     */
    private static boolean isAskToRateLastShownSet(Context context){
        // Return, if the test has allready been set (to prevent double successful tests setting)
        if (context != null) {
            return context.getSharedPreferences("AskToRate",0).contains("LastShownTests");
        }
        return true;
    }

    public static void setAskToRateLastShownTests(Context context){
        // Set the number of tests done as the last Rate Tests
        if (context != null) {
            // Snapshots the successful-test count that ratingNecessary later compares against.
            context.getSharedPreferences("AskToRate",0).edit().putInt("LastShownTests",AnalyticsEvent.numberOfSuccessfulTests(context)).apply();
        }
    }

    public static int askToRateLastShownTests(Context context){
        // Returns the number of tests done as the last Rate Tests
        if (context != null) {
            return context.getSharedPreferences("AskToRate",0).getInt("LastShownTests",0);
        }
        // Without a context a high value is returned, so the tests threshold in ratingNecessary is
        // not reached.
        return 9999;
    }

    public static void increaseNumberOfAskToRateShown(Context context){
        // Increasens the actual number of rates shown, if its < 9999
        if (context != null) {
            int numberOfRatesShown = numberOfAskToRateShown(context);
            numberOfRatesShown = numberOfRatesShown + 1;
            // The stored count stops at 9998; a value of 9999 is never saved.
            if (numberOfRatesShown < 9999){
                context.getSharedPreferences("AskToRate",0).edit().putInt("numberOfRatesShown",numberOfRatesShown).apply();
            }
        }
    }

    public static int numberOfAskToRateShown(Context context){
        // returns the number of rates shown, 9999 without context
        if (context != null) {
            return context.getSharedPreferences("AskToRate",0).getInt("numberOfRatesShown",0);
        }
        // 9999 is past any schedule list index, so ratingNecessary falls back to the last list
        // entry.
        return 9999;
    }

    public static void setAskToRateLastShownTime(Context context){
        // Set the time of the last ask to rate popup
        if (context != null) {
            context.getSharedPreferences("AskToRate",0).edit().putLong("LastShownMillis",System.currentTimeMillis()).apply();
        }
    }

    /**
     * Default 0 means that when no popup has been shown, the time threshold counts from the epoch
     * and is met at once.
     */
    public static long askToRateLastShownTime(Context context){
        // if askToRate isn't initiated, it's true to start from 0
        if (context != null) {
            return context.getSharedPreferences("AskToRate",0).getLong("LastShownMillis",0);
        }
        // Without a context the current time is returned, so the time threshold holds only if its
        // interval is zero or less.
        return System.currentTimeMillis();
    }

    public static boolean isBeta(Context context){
        // Get true or false resource from build / locale if this is a beta build
        if (context == null){
            return false;
        }
        // Beta status comes from a boolean resource, so it can differ by build variant or resource
        // qualifier.
        if (context.getResources().getBoolean(R.bool.isBeta)){
            return true;
        }
        return false;
    }
}
