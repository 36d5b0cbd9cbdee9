package org.torvodor.general;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import java.util.List;

import org.torvodor.advertisement.AdsRateFunnel;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.support.PromotionTest;

/**
 * Purpose of the class is to handle the options for promotion advertisements
 * and if, they should be shown or not
 * The class looks through the different options (remove ads promotion) and
 * (ask to rate app)
 * and decides after finishing the speedtest, if an advertisement or a popup should be shown
 * <p>
 * Relevant Settings are in GeneralSettings
 */
public class PopupAndAdManagementAfterTest {
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    public void showPopup(Activity activity) {
        final PromotionTest promotionTest = new PromotionTest();

        // While a promotion runs, the rating dialog is never offered from this method.
        if (promotionTest.promotionActive(activity)) {
            // If there is a promotion in place running
            // show an info text and go into normal advertisement part / funnel

            if (promotionTest.testsLeftToPromotion(activity) == 0 && GeneralSettings.promotionTestSkipLastAd(activity)) {
                // The last test has been done, there is no need for more ads
                // Show only the promotion message without ads
                promotionTest.displayMessage(activity, false, false);
            } else {
                // Communicate the promotion and give a link
                int successfulTests = activity.getSharedPreferences("Statistics", 0).getInt("SuccessfulTests", 0);
                // Adds a second, differently spelled key to the count, so counts stored under
                // either spelling are included.
                successfulTests = successfulTests + activity.getSharedPreferences("Statistics", 0).getInt("SuccessuflTests", 0);

                // In this branch only the ad is shown, without the promotion message.
                if (GeneralSettings.removeAdsPopup(activity)
                        && !generalAdvertisementInfos.getRateToRemoveAdsPopupShown(activity)
                        && (successfulTests >= GeneralSettings.removeAdsPopupAfterTests(activity))
                ) {
                    // Just show ads, not the promotion message
                    showAds(activity);
                } else {
                    // Show the promotion message and the ad
                    promotionTest.displayMessage(activity, true, false);
                    showAds(activity);
                }
            }
        } else {
            // There is no promotion at the moment
            if (ratingNecessary(activity)) {
                // If Rating is required, start rating
                ratingDialog(activity);
            } else {
                // If rating is not required,
                // show ads if they are active for this user
                if (generalAdvertisementInfos.advertisementActive(activity)) {
                    showAds(activity);
                } else {
                    // Starting the rating part of the funnel explicitely without showing the rating dialog
                    new AdsRateFunnel().startRatingPartOfFunnel(activity, false);
                }
            }
        }
    }

    private void showAds(Activity activity) {
        // The 1 is passed on unchanged to showInterstitialAds.
        generalAdvertisementInfos.showInterstitialAds(activity, 1);
    }

    private void ratingDialog(final Activity activity) {
        // Show the rating dialog after a delay
        int timeToWaitBeforeShowingTheDialog = 3000; // Wait for the user to focus on the speedtest result screen
        // A single tick equal to the whole duration makes this a one-shot 3000 ms delay. The timer
        // keeps the activity referenced, and it still fires if the activity has finished.
        new CountDownTimer(timeToWaitBeforeShowingTheDialog, timeToWaitBeforeShowingTheDialog) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Start the rating part of the funnel with the rating dialog
                new AdsRateFunnel().startRatingPartOfFunnel(activity, true);
            }
        }.start();
    }

    /**
     * Side effect: it records the last shown popup even when the result is false. Schedule entry N
     * comes from the number of popups already shown; past the end, the last entry is repeated.
     */
    private boolean ratingNecessary(Context context) {
        // Return a true if a rating/feedback dialog is necessary
        // - not yet rated or
        // - already rated but version now changed

        // first records the last shown ask to rate popup, if necessary
        AskToRate.checkAndSetLastShown(context);
        // A new-version prompt needs both the redo setting and a version that differs from the
        // last rated one.
        if (
                context != null
                        && GeneralSettings.askToRatePopup(context)
                        && (
                        !AskToRate.isRated(context)
                                ||
                                (GeneralSettings.askToRatePopupRedoForNewVersion(context)
                                        && !AskToRate.thisVersionRated(context)))) {

            // Get the required criteria from context or global
            int numberOfRatesShown = AskToRate.numberOfAskToRateShown(context);
            List<Long> globalAskToRateTestMillis = GeneralSettings.askToRateAfterMillisArray(context);
            List<Integer> globalAskToRateTestCount = GeneralSettings.askToRateAfterTestsArray(context);

            // Only continue if both lists have elements
            if (globalAskToRateTestCount.size() > 0
                    && globalAskToRateTestMillis.size() > 0) {
                long askToRateTestMillis;
                // Example: with 2 popups shown and a millis list of length 2, index 2 is out of
                // range, so the last entry is used.
                if (numberOfRatesShown >= 0 && numberOfRatesShown <= globalAskToRateTestMillis.size() - 1) {
                    askToRateTestMillis = globalAskToRateTestMillis.get(numberOfRatesShown);
                } else {
                    // number got too high - choose the last elemnt from list
                    askToRateTestMillis = globalAskToRateTestMillis.get(globalAskToRateTestMillis.size() - 1);
                }
                long askToRateTestCount;
                if (numberOfRatesShown >= 0 && numberOfRatesShown <= globalAskToRateTestCount.size() - 1) {
                    askToRateTestCount = globalAskToRateTestCount.get(numberOfRatesShown);
                } else {
                    // number got too high - choose the last elemnt from list
                    askToRateTestCount = globalAskToRateTestCount.get(globalAskToRateTestCount.size() - 1);
                }

                // get the current state and the state at the last ask to rate popup
                int numberOfSuccessfulTests = AnalyticsEvent.numberOfSuccessfulTests(context);
                long currentTimeMillisInUTC = System.currentTimeMillis();

                int askToRateLastShownTests = AskToRate.askToRateLastShownTests(context);
                long askToRateLastShownTime = AskToRate.askToRateLastShownTime(context);

                // Both gaps must have passed. Example: last shown at 10 tests, step 5, so the
                // prompt needs at least 15 tests and the time interval since the last popup.
                if ((askToRateLastShownTests + askToRateTestCount <= numberOfSuccessfulTests)
                        && (askToRateLastShownTime + askToRateTestMillis <= currentTimeMillisInUTC)) {
                    return true;
                }
            }
        }
        return false;
    }
}
