/*
 * Runs AdinCube banner, interstitial and native ads for one current activity through a
 * process-wide singleton. initialize stores the activity, registers a local "showInterstitialAds"
 * receiver, loads the banner and sets the interstitial and native listeners; later broadcasts
 * either cache native ads or try to show an ad. A show prefers a ready interstitial, then a cached
 * native ad in a custom dialog, then an SDK show call. Three timestamps gate shows: lastShowCall
 * throttles requests, lastShowCallActual spaces real displays, and a speed test started within
 * three seconds blocks ads. After an ad closes, popupDialogs may start a rate-to-remove-ads funnel
 * or a promotion message.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.adincube.sdk.AdinCubeNativeEventListener;
import com.adincube.sdk.BannerView;
import com.adincube.sdk.NativeAd;

import java.util.List;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.PromotionTest;

public class ShowAdvertisementAdinCube {
    /**
     * Eagerly built singleton, so every field is shared by all activities; a later initialize
     * replaces currentActivity, which the receiver and the show and load paths then use.
     */
    private static final ShowAdvertisementAdinCube ourInstance = new ShowAdvertisementAdinCube();

    public static ShowAdvertisementAdinCube getInstance() {
        return ourInstance;
    }

    private ShowAdvertisementAdinCube() {
    }

    Activity currentActivity;

    BannerView bannerViewAdinCube;
    AdinCubeNativeEventListener adinCubeNativeEventListener;
    /**
     * Native ads from the most recent load; the dialog path takes them from the front one at a
     * time, removing each so none is shown twice.
     */
    List<NativeAd> nativeAdsListAdinCube;

    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    boolean displayNative = false;

    //loading ads only every 10 seconds
    long lastShowCall = 0;
    /**
     * Ten seconds, used both by the request throttle in the receiver and by showAdPossible for
     * actual displays.
     */
    long minimalShowGap = 1000 * 10;

    //time the last ad was actually shown
    long lastShowCallActual = 0;

    /**
     * Nothing is registered and no listener is built unless ads are active and the activity is not
     * finishing; in that case adinCubeNativeEventListener stays null and loadInterstital does
     * nothing.
     */
    public void initialize(final Activity activity) {
        this.currentActivity = activity;

        if (generalAdvertisementInfos.advertisementActive(activity) && !activity.isFinishing()) {

            //showInterstitialAds Receiver
            LocalBroadcastManager.getInstance(activity).registerReceiver(showInterstitialAdsReceiver, new IntentFilter("showInterstitialAds"));

            //Initialize Banner ViewAdinCube
            AdinCube.setAppKey(activity.getResources().getString(R.string.adInCubeKey));

            // The layout may not contain this view; then no banner is loaded and deactivateAds has
            // nothing to remove.
            bannerViewAdinCube = activity.findViewById(R.id.adincubeBannerView);

            if (bannerViewAdinCube != null) {
                AdinCube.Banner.load(bannerViewAdinCube);

                bannerViewAdinCube.setEventListener(new AdinCubeBannerEventListener() {
                    @Override
                    public void onAdShown(final BannerView view) {

                    }
                    @Override
                    public void onAdClicked(final BannerView view) {

                    }

                    @Override
                    public void onLoadError(final BannerView view, final String error) {

                    }

                    @Override
                    public void onAdLoaded(final BannerView view) {

                    }

                    @Override
                    public void onError(final BannerView view, final String error) {

                    }
                });
            }

            //Initialize Interstitial AdsAdinCube
            AdinCube.Interstitial.setEventListener(new AdinCubeInterstitialEventListener() {
                @Override
                public void onAdCached() {

                }

                @Override
                public void onAdShown() {
                    // Recording the display time here makes showAdPossible refuse a native dialog
                    // for the next ten seconds.
                    setLastAdShownTime();
                    displayNative = false;
                }

                @Override
                public void onError(final String error) {
                    // When the interstitial fails, a promotion message is shown instead if a
                    // promotion is active.
                    if (new PromotionTest().promotionActive(activity)) {
                        new PromotionTest().displayMessage(activity, false, false);
                    }
                }

                @Override
                public void onAdHidden() {
                    // Closing the interstitial leads to the same follow-up popups as closing the
                    // native dialog.
                    popupDialogs(activity);
                }

                @Override
                public void onAdClicked() {

                }
            });

            AdinCube.Interstitial.init(activity); //initialize Interstitial

            //Initializing Native AdinCube ads
            adinCubeNativeEventListener = new AdinCubeNativeEventListener() {
                @Override
                public void onLoadError(String error) {
                    // A pending native display falls back to an interstitial show; clearing the
                    // flag first makes the fallback happen once per pending request.
                    if (displayNative) {
                        displayNative = false;
                        AdinCube.Interstitial.show(activity);
                    }
                }

                @Override
                public void onAdClicked(NativeAd nativeAd) {

                }

                @Override
                public void onAdLoaded(List<NativeAd> nativeAds) {

                    // Each successful load replaces the whole cache, dropping any ads still
                    // unshown.
                    nativeAdsListAdinCube = nativeAds;

                    if (displayNative) {
                        displayNative = false;
                        displayNativeAdsDialogAdinCube(activity);
                    }
                }
            };

        }
    }

    private BroadcastReceiver showInterstitialAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (currentActivity != null && !currentActivity.isFinishing()) {
                // Both extras are null-checked before the cast because unboxing a null into
                // boolean would throw; "Cache" wins when both are set.
                if (intent.getSerializableExtra("Cache") != null && (boolean) intent.getSerializableExtra("Cache")) {
                    loadInterstital();
                } else if (intent.getSerializableExtra("Show") != null && (boolean) intent.getSerializableExtra("Show")) {
                    // The timestamp is stored before showing, so a request blocks the next ten
                    // seconds even if nothing ends up displayed. Example: accepted at 100000 ms,
                    // the next request passes only after 110000 ms, since the test is strict.
                    if (lastShowCall + minimalShowGap < System.currentTimeMillis()) {
                        lastShowCall = System.currentTimeMillis();
                        showInterstitial();
                    }
                }
            }
        }
    };

    /**
     * The resume, pause and destroy hooks behave the same: they only drop the banner once ads are
     * inactive, and none of them unregisters the receiver.
     */
    public void resumeActivity(Activity activity) {
        //remove ads if advertisement is no longer active
        if (!generalAdvertisementInfos.advertisementActive(activity)) {
            deactivateAds();
        }
    }

    public void pauseActivity(Activity activity) {
        if (!generalAdvertisementInfos.advertisementActive(activity)) {
            deactivateAds();
        }
    }

    public void destroyActivity(Activity activity) {
        if (!generalAdvertisementInfos.advertisementActive(activity)) {
            deactivateAds();
        }
    }

    /**
     * The banner is detached from its parent but kept in the field; a second call finds no parent
     * and does nothing.
     */
    public void deactivateAds() {
        if(bannerViewAdinCube != null && bannerViewAdinCube.getParent() != null) {
            ((ViewGroup)bannerViewAdinCube.getParent()).removeView(bannerViewAdinCube);
        }
    }

    /**
     * Both consent callbacks are accepted but do nothing for this network.
     */
    public void forwardGDPRAccepted(Context context) {

    }

    public void forwardGDPRDeclined(Context context) {

    }

    private void loadInterstital() {
        // A new native load is started only when the cache is empty and initialize has built the
        // listener.
        if ((this.nativeAdsListAdinCube == null || this.nativeAdsListAdinCube.size() == 0) && adinCubeNativeEventListener != null) {
            AdinCube.Native.load(this.currentActivity, adinCubeNativeEventListener);
        }
    }

    private void showInterstitial() {
        // Any show within three seconds of speedTestStarted is dropped entirely.
        if (!isMyServiceRunning()) {
            if (AdinCube.Interstitial.isReady(this.currentActivity)) {
                AdinCube.Interstitial.show(currentActivity);
            } else if (this.nativeAdsListAdinCube != null && this.nativeAdsListAdinCube.size() > 0) {
                displayNativeAdsDialogAdinCube(currentActivity);
            } else {
                AdinCube.Interstitial.show(currentActivity);
            }
        }
    }

    /**
     * Written by speedTestStarted and read by isMyServiceRunning.
     */
    long lastStartedSpeedTest = 0;

    private void setLastAdShownTime() {
        lastShowCallActual = System.currentTimeMillis();
    }

    /**
     * True only when more than ten seconds passed since the last recorded display. Example: last
     * shown at 50000 ms, false at 60000 ms, true at 60001 ms.
     */
    private boolean showAdPossible() {
        boolean possible = false;

        if (lastShowCallActual + minimalShowGap < System.currentTimeMillis()) {
            possible = true;
        }

        return possible;
    }

    /**
     * Requires a cache, no recent speed test and the ten-second display gap; otherwise no dialog
     * is shown and the cached ad stays for a later call.
     */
    private void displayNativeAdsDialogAdinCube(final Activity activity) {

        displayNative = false;

        if (this.nativeAdsListAdinCube != null && !isMyServiceRunning()) {

            if (showAdPossible()) {
                // The display time is taken before the dialog is built, so the gap applies even
                // when building returns null.
                setLastAdShownTime();

                // The first ad is removed from the cache before display, so a failed or closed
                // dialog never shows it again.
                NativeAd nativeAd = this.nativeAdsListAdinCube.get(0);
                this.nativeAdsListAdinCube.remove(0);

                // Null when the activity is finishing, in which case no listeners are attached and
                // no popups follow.
                displayedNativeAdsDialog = displayNativeAdAdinCubeDialog(activity, nativeAd);

                if (displayedNativeAdsDialog != null) {
                    // Dismiss and cancel both lead to popupDialogs, which runs only once per dialog.
                    final boolean[] popupsShown = {false};
                    displayedNativeAdsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialogInterface) {
                            if (!popupsShown[0]) {
                                popupsShown[0] = true;
                                popupDialogs(activity);
                            }
                        }
                    });

                    displayedNativeAdsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (!popupsShown[0]) {
                                popupsShown[0] = true;
                                popupDialogs(activity);
                            }
                        }
                    });
                }
            }

        } else if (isMyServiceRunning()) {
            displayNative = false;
        }
    }

    private Dialog displayedNativeAdsDialog;

    /**
     * Fills the native_ads_view layout with the ad's icon, title, description, cover and
     * call-to-action text and shows it at full width; returns null only when the activity is null
     * or finishing.
     */
    public Dialog displayNativeAdAdinCubeDialog(final Activity activity, final NativeAd nativeAd) {

        Dialog dialog = null;

        if (activity != null && !activity.isFinishing()) {
            dialog = new Dialog(activity);
            final Dialog finalDialog = dialog;
            finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            finalDialog.setContentView(R.layout.native_ads_view);

            finalDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            //Icon
            AdinCube.Native.setImageBitmap((ImageView) finalDialog.findViewById(R.id.nativeAd_icon), nativeAd.getIcon());

            //Title
            ((TextView) finalDialog.findViewById(R.id.nativeAd_title)).setText(nativeAd.getTitle());

            //Description
            ((TextView) finalDialog.findViewById(R.id.nativeAd_description)).setText(nativeAd.getDescription());

            //Cover image :
            ImageView coverImageView = finalDialog.findViewById(R.id.nativeAd_image);
            if (nativeAd.getCover() != null) {
                com.adincube.sdk.AdinCube.Native.setImageBitmap(coverImageView, nativeAd.getCover());
            } else {
                // Without a cover the image view is removed from the layout instead of staying as
                // empty space.
                coverImageView.setVisibility(View.GONE);
            }
            //install btn
            Button installBtn = finalDialog.findViewById(R.id.nativeAd_action);
            installBtn.setText(nativeAd.getCallToAction());
            installBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The install button only closes the dialog; the ad is not destroyed on this
                    // path.
                    finalDialog.dismiss();
                }
            });
            //call to action :
            ViewGroup nativeAdLayout = (ViewGroup) finalDialog.findViewById(R.id.nativeAd_layout);
            // The SDK's link call attaches the ad to the dialog's root layout.
            com.adincube.sdk.AdinCube.Native.link(nativeAdLayout, nativeAd);

            //close btn
            Button closeBtn = (Button) finalDialog
                    .findViewById(R.id.nativeAd_close);
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing destroys the native ad through the SDK before dismissing, unlike the
                    // install button.
                    com.adincube.sdk.AdinCube.Native.destroy(nativeAd);
                    finalDialog.dismiss();
                }

            });

            // The activity may have started finishing after the first check; the dialog is then
            // returned without being shown.
            if (activity == null || activity.isFinishing()) {
                return dialog;
            }

            try {
                // The window's current attributes are copied and only the width is changed to
                // MATCH_PARENT, then applied after show so the dialog spans the screen width.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(finalDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

                // Any exception from show or the attribute update is swallowed, and the dialog is
                // still returned to the caller.
                finalDialog.show();

                finalDialog.getWindow().setAttributes(layoutParams);
            } catch (Exception ex) {
            }
        }

        return dialog;
    }

    private boolean isMyServiceRunning() {

        // The window is inclusive. Example: started at 20000 ms, still blocking at 23000 ms, free
        // at 23001 ms.
        if (lastStartedSpeedTest + 3000 >= System.currentTimeMillis()) //speedtest started within the last 3 seconds
        {
            return true;
        }

        return false;
    }

    /**
     * Call when a speed test begins to hold every ad path for three seconds.
     */
    public void speedTestStarted() {
        lastStartedSpeedTest = System.currentTimeMillis();
    }

    private void popupDialogs(final Activity activity) {
        int completedTests;
        completedTests = AnalyticsEvent.numberOfSuccessfulTests(activity);
        PromotionTest promotionTest = new PromotionTest();

        // The funnel needs ads active, the popup setting on, the funnel not yet shown and enough
        // completed tests. Example: with a threshold of 3 and two completed tests it is skipped
        // and only the promotion branch is tried.
        if (generalAdvertisementInfos.advertisementActive(activity) && GeneralSettings.removeAdsPopup(activity) &&
                !generalAdvertisementInfos.getRateToRemoveAdsPopupShown(activity) && completedTests >= GeneralSettings.removeAdsPopupAfterTests(activity)) {
            // A single 500 ms timer, with one interval equal to its duration, starts the funnel
            // half a second after the ad closes rather than at once.
            new CountDownTimer(500, 500) {
                @Override
                public void onTick(final long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    new AdsRateFunnel().startFunnel(activity, false);
                }

            }.start();
        } else if (generalAdvertisementInfos.advertisementActive(activity) && promotionTest.promotionActive(activity)) {
            // Shown only when the funnel conditions fail and ads and a promotion are both active.
            promotionTest.displayMessage(activity, false, false);
        }
    }
}
