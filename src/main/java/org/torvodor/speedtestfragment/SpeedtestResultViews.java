/*
 * Builds the parts of a speed-test result screen and appends them to a LinearLayout that the
 * caller supplies, so the order in which the caller invokes the add methods sets the order on
 * screen. Most add methods inflate a layout, fill it from nullable arguments, and hide or skip any
 * section whose value is null. Shared state is small: a static cached side margin that several
 * methods reuse, and two button fields that local-broadcast receivers hide when an "AdsRemoved" or
 * "AddHotspotDone" broadcast arrives. The map methods return a MapView on which onCreate and
 * onStart have already been called, and the rating and quality sections open their own dialogs.
 */
package org.torvodor.speedtestfragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.torvodor.advertisement.AdsRateFunnel;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.advertisement.RemoveAdsDialog;
import org.torvodor.drawing.DrawLineHistogram;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.general.AskToRate;
import org.torvodor.general.GetAttributes;
import org.torvodor.locationservices.AskForLocationPermissions;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SCNetworkStats;
import org.torvodor.support.AutoResizeTextView;
import org.torvodor.support.PromotionTest;

/**
 * The button fields and receivers are per instance, so broadcasts are handled by the same object
 * that built the buttons they hide.
 */
@SuppressWarnings("unused")
public class SpeedtestResultViews {
    /**
     * Negative margin in pixels, computed once from the first activity's screen density and then
     * shared by every instance. It stays null until a method first needs it, and later screens
     * reuse that first value even if their density differs.
     */
    static Integer spacerMargin;

    /**
     * Side extension in dp; it is turned into pixels by multiplying by the display density, then
     * negated into spacerMargin.
     */
    static final int SPACE_SIDE = 16;

    /*
    RemoveAd Button logic
     */
    Button removeAdsButton = null;
    /**
     * Hides the remove-ads button that was registered most recently; it does nothing if no button
     * has been stored yet. It is registered for the "AdsRemoved" action through
     * registerWhileAttached.
     */
    private BroadcastReceiver adsRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (removeAdsButton != null)
            {
                removeAdsButton.setVisibility(View.GONE);
            }
        }
    };
    /*
    AddHotspot Logic
     */
    Button addHotspot = null;
    /**
     * Counterpart of adsRemovedReceiver for the hotspot button, listening for "AddHotspotDone".
     * Only the button currently held in addHotspot is hidden.
     */
    private BroadcastReceiver addWiFiDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (addHotspot != null)
            {
                addHotspot.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Appends a separator view and widens it past the list's side padding with negative side
     * margins. It returns the spacer so callers such as addRatingView and
     * addNoLocationPermissionsView can hide it again together with the card it precedes.
     */
    public View addSpacer(final Activity activity, LinearLayout resultListView)
    {
        View spacer = activity.getLayoutInflater().inflate(R.layout.speedtest_result_spacer, null);
        // The view is inflated without a parent, so it has no layout params until addView gives it
        // the list's default params; the margins can only be set after this call.
        resultListView.addView(spacer);

        try {
            if (spacerMargin == null) {
                // For example, a density of 2.0 gives -(16 × 2.0) = -32 px on each side.
                spacerMargin = (int) -((float) SPACE_SIDE * activity.getResources().getDisplayMetrics().density);
            }
            // If the params are not MarginLayoutParams the cast throws, and the empty catch leaves
            // the spacer at normal width instead of failing the whole screen.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) spacer.getLayoutParams();
            mlp.setMargins(spacerMargin, 0, spacerMargin, 0);
            spacer.requestLayout();
        }
        catch (Exception e)
        {}

        return spacer;
    }

    /**
     * Appends trailing empty space with no data or listeners, normally as the last call for a
     * list.
     */
    public void addEndSpace(final Activity activity, LinearLayout resultListView)
    {
        View end = activity.getLayoutInflater().inflate(R.layout.speedtest_result_end_space, null);
        resultListView.addView(end);
    }

    /**
     * Appends a banner placeholder layout as it is; no content is set here.
     */
    public void addStartBannerSpace(final Activity activity, LinearLayout resultListView)
    {
        View banner = activity.getLayoutInflater().inflate(R.layout.speedtest_speecheck_banner, null);
        resultListView.addView(banner);
    }


    /**
     * Builds the main ping/download/upload card. Each of the three blocks is shown only when its
     * main value is non-null; otherwise its whole section is set to GONE. Inside a shown block,
     * the colour, unit, histogram, fluctuation and data-volume fields are each optional and keep
     * the layout's defaults when null. The retest button, and with it the remove-ads button, are
     * set up only when a retest listener is passed in.
     */
    public void addDetailedValuesResultView(final Activity activity, LinearLayout resultListView,
                                            final View.OnClickListener retestOnClickListener,
                                            Integer ping, String pingUnit, Integer pingColor,
                                            Float download, String downloadUnit, Integer downloadColor, ArrayList<Float> downloadFluctuation, Float downloadBoxPlot, Long downloadMbRx,
                                            Float upload, String uploadUnit, Integer uploadColor, ArrayList<Float> uploadFluctuation, Float uploadBoxPlot, Long uploadMbTx,
                                            String externalIP, String provider)
    {
        View resultView = activity.getLayoutInflater().inflate(R.layout.speedtest_result_detail_values, null);

        // Ping
        if (ping != null)
        {
            TextView pingText = resultView.findViewById(R.id.speedtest_ping_value);
            // Locale.ENGLISH keeps Western digits no matter what the device locale is.
            pingText.setText(String.format(Locale.ENGLISH, "%d", ping));
            if (pingColor != null) pingText.setTextColor(pingColor);
            TextView pingUnitText = resultView.findViewById(R.id.speedtest_ping_unit);
            if (pingUnit != null) pingUnitText.setText(pingUnit);
        }
        else {
            View pingSection = resultView.findViewById(R.id.speedtest_ping_layout);
            pingSection.setVisibility(View.GONE);
        }
        // download
        if (download != null)
        {
            TextView downloadText = resultView.findViewById(R.id.speedtest_download_value);
            // Two decimals with a dot separator, e.g. 94.5 becomes "94.50".
            downloadText.setText(String.format(Locale.ENGLISH, "%.2f", download));
            if (downloadColor != null) downloadText.setTextColor(downloadColor);
            TextView downloadUnitText = resultView.findViewById(R.id.speedtest_download_unit);
            if (downloadUnit != null) downloadUnitText.setText(downloadUnit);

            LinearLayout downloadHistogramLayout = resultView.findViewById(R.id.speedtest_download_fluctuation_histogram);
            // The histogram view is added to the placeholder with a final argument of 100; the
            // list is handed to DrawLineHistogram as it is.
            if (downloadFluctuation != null) downloadHistogramLayout.addView(new DrawLineHistogram(activity, downloadFluctuation, null, null, 100));

            TextView downloadFluctuationText = resultView.findViewById(R.id.speedtest_download_fluctuation_value);
            // The box-plot value is read as a fraction and truncated to whole percent, e.g. 0.237
            // → (int) 23.7 → "23%".
            if (downloadBoxPlot != null) downloadFluctuationText.setText(String.format("%d%%", (int) (100 * downloadBoxPlot)));

            TextView downloadDataText = resultView.findViewById(R.id.speedtest_download_data_value);
            // The parameter holds a byte count, which bytesToMB turns into decimal megabytes. With
            // no Locale given, String.format uses the device's default locale, so the decimal
            // separator can be a comma here, unlike the value fields above.
            if (downloadMbRx != null) downloadDataText.setText(String.format("%.2f", bytesToMB(downloadMbRx)));
        }
        else {
            View downloadSection = resultView.findViewById(R.id.speedtest_download_layout);
            downloadSection.setVisibility(View.GONE);
        }
        // upload
        if (upload != null)
        {
            TextView uploadText = resultView.findViewById(R.id.speedtest_upload_value);
            uploadText.setText(String.format(Locale.ENGLISH, "%.2f", upload));
            if (uploadColor != null) uploadText.setTextColor(uploadColor);
            TextView uploadUnitText = resultView.findViewById(R.id.speedtest_upload_unit);
            if (uploadUnit != null) uploadUnitText.setText(uploadUnit);

            LinearLayout uploadHistogramLayout = resultView.findViewById(R.id.speedtest_upload_fluctuation_histogram);
            if (uploadFluctuation != null) uploadHistogramLayout.addView(new DrawLineHistogram(activity, uploadFluctuation, null, null, 100));

            TextView uploadFluctuationText = resultView.findViewById(R.id.speedtest_upload_fluctuation_value);
            if (uploadBoxPlot != null) uploadFluctuationText.setText(String.format("%d%%", (int) (100 * uploadBoxPlot)));

            TextView uploadDataText = resultView.findViewById(R.id.speedtest_upload_data_value);
            if (uploadMbTx != null) uploadDataText.setText(String.format("%.2f", bytesToMB(uploadMbTx)));
        }
        else {
            View uploadSection = resultView.findViewById(R.id.speedtest_upload_layout);
            uploadSection.setVisibility(View.GONE);
        }

        // External IP
        TextView externalIPText = resultView.findViewById(R.id.speedtest_external_ip_value);
        View externalIPLayout = resultView.findViewById(R.id.speedtest_external_ip_layout);
        // External IP and provider rows are shown whenever their strings are non-null,
        // independently of the measurement blocks.
        if (externalIP != null) externalIPText.setText(externalIP);
        else externalIPLayout.setVisibility(View.GONE);

        // provider
        TextView providerText = resultView.findViewById(R.id.speedtest_provider_value);
        View providerLayout = resultView.findViewById(R.id.speedtest_provider_layout);
        if (provider != null) providerText.setText(provider);
        else providerLayout.setVisibility(View.GONE);

        // retest
        if (retestOnClickListener != null) {
            // The retest button is hidden in the layout by default and only becomes visible here.
            Button reTestButton = resultView.findViewById(R.id.speedtest_result_button_retest);
            reTestButton.setVisibility(View.VISIBLE);
            reTestButton.setOnClickListener(retestOnClickListener);

            // remove Ads button
            Button removeAds = resultView.findViewById(R.id.speedtest_result_button_remove_ads);
            // The remove-ads button appears only while ads are active. Once it is stored in
            // removeAdsButton, an "AdsRemoved" broadcast hides it without rebuilding the card.
            if (new GeneralAdvertisementInfos().advertisementActive(activity)) {
                removeAds.setVisibility(View.VISIBLE);
                // Replaces any button stored by an earlier card; from then on only this newest
                // button reacts to the broadcast.
                removeAdsButton = removeAds;
                // The receiver is registered right away and then tied to the button's attach
                // state, so it is unregistered when the button leaves the window.
                registerWhileAttached(activity, removeAds, adsRemovedReceiver, "AdsRemoved");
            }
            else {
                removeAds.setVisibility(View.GONE);
            }

            // remove Ads button
            removeAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromotionTest promotionTest = new PromotionTest();
                    // A settings flag picks between two flows: the ads/rating funnel, or the plain
                    // RemoveAdsDialog activity.
                    if (GeneralSettings.removeAdsPopup(activity)) {
                        // show alternative
                        new AdsRateFunnel().startFunnel(activity, true);
                    }
                    // normal remove ads dialog
                    else {
                        Intent intent = new Intent(activity, RemoveAdsDialog.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }


        // The card is appended only after all fields are filled.
        resultListView.addView(resultView);
    }

    /**
     * Registers a receiver on the app-local broadcast bus and keeps it registered only while the
     * given view is attached. The unregister-then-register pattern means repeated calls for the
     * same receiver object never leave it registered twice.
     */
    private void registerWhileAttached(Context context, View view, final BroadcastReceiver receiver, final String action)
    {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Unregistering first removes a registration left by a previous card, so each receiver is
        // listed at most once.
        manager.unregisterReceiver(receiver);
        manager.registerReceiver(receiver, new IntentFilter(action));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener stays on old buttons too. This check makes a button that is no
                // longer held in either field leave the registration alone, so an old card being
                // re-attached or detached cannot disturb the newest button's receiver.
                if (v != removeAdsButton && v != addHotspot) return;
                manager.unregisterReceiver(receiver);
                manager.registerReceiver(receiver, new IntentFilter(action));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v != removeAdsButton && v != addHotspot) return;
                // Detaching the current button stops delivery, so a hidden or destroyed screen no
                // longer receives the broadcast.
                manager.unregisterReceiver(receiver);
            }
        });
    }

    /**
     * Converts bytes to decimal megabytes (divisor 1,000,000, not 1,048,576).
     */
    private float bytesToMB(long bytes)
    {
        // For example, 2,500,000 bytes → 2.5. The value passes through float first, so very large
        // counts lose precision before the division.
        return (float)(((double)(float)bytes / 1000/1000));
    }

    /**
     * Adds an in-list star rating card, unless the widget is switched off in settings or the
     * current version is already marked as rated. A rating made by the user hides the card,
     * records the version as rated, logs a star-bucket event, and then either opens the store
     * rating flow or offers the support dialog. isHistory only switches the analytics event names.
     */
    public void addRatingView(final Activity activity, LinearLayout resultListView, final boolean isHistory, boolean isSpacer)
    {
        // Both checks come before any view is created, so skipping the card also skips the spacer
        // and the impression event.
        if (!GeneralSettings.rateWidgetActive(activity)) return;
        if (AskToRate.thisVersionRated(activity)) return;


        final View ratingView = activity.getLayoutInflater().inflate(R.layout.rating_widget, null);
        // addSpacer appends its view right away, so the spacer is placed above the rating card
        // appended at the end. It is kept so that it can be hidden along with the card.
        final View finalSpacerView = isSpacer ? addSpacer(activity, resultListView) : null;
        // One bundle is shared by the impression event and the later rating event. The description
        // flag is put in before the impression is logged, and min_rating_for_redirect is added
        // only once a rating arrives, so both fields are present only in the rating event.
        final Bundle parameters = new Bundle();

        RatingBar ratingBar = ratingView.findViewById(R.id.rating_widget_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float stars, boolean fromUser) {
                // Ignores changes that did not come from the user, such as setting the rating from
                // code.
                if (fromUser) {
                    // remove
                    ratingView.setVisibility(View.GONE);
                    if (finalSpacerView != null) finalSpacerView.setVisibility(View.GONE);

                    // Threshold read from settings at rating time; it decides below whether the
                    // user is sent to the store or offered support.
                    int ratingForRedirect = GeneralSettings.rateWidgetMinimumStarsForRate(activity);
                    parameters.putInt("min_rating_for_redirect", ratingForRedirect);

                    // set rated flag
                    AskToRate.setThisVersionRated(activity);

                    // Half stars fall into the lower whole bucket: 4.5 passes >= 4 but not >= 5,
                    // so it logs the 4-star event and sets the "4_stars" user property. Anything
                    // below 2 counts as 1 star.
                    if (stars >= 5) {
                        if (isHistory) AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget5Star, parameters, true, true);
                        else AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget5Star, parameters, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "5_stars");
                    }
                    else if (stars >= 4) {
                        if (isHistory) AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget4Star, parameters, true, true);
                        else AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget4Star, parameters, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "4_stars");
                    }
                    else if (stars >= 3) {
                        if (isHistory) AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget3Star, parameters, true, true);
                        else AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget3Star, parameters, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "3_stars");
                    }
                    else if (stars >= 2) {
                        if (isHistory) AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget2Star, parameters, true, true);
                        else AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget2Star, parameters, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "2_stars");
                    }
                    else {
                        if (isHistory) AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget1Star, parameters, true, true);
                        else AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget1Star, parameters, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "1_stars");
                    }

                    // ask to rate
                    if (stars >= ratingForRedirect) {
                        // Stars at or above the threshold open the store rating flow through
                        // AskToRate. For example, with a threshold of 4, a 4-star rating redirects
                        // and a 3-star rating falls to ratingSupport.
                        new AskToRate().rate(activity);
                    }
                    // just rating
                    else {
                        // Ratings below the threshold get the support dialog instead.
                        ratingSupport(activity, isHistory);
                    }
                }
            }
        });

        TextView description = ratingView.findViewById(R.id.rating_widget_description);
        // Whether the description text is visible comes from settings, and the same choice goes
        // into the analytics bundle.
        if (GeneralSettings.rateWidgetDescriptionActive(activity)) {
            description.setVisibility(View.VISIBLE);
            parameters.putBoolean("description", true);
        }
        else {
            description.setVisibility(View.GONE);
            parameters.putBoolean("description", false);
        }

        // Impression event, logged each time the card is added, before the user does anything.
        if (isHistory) AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidget, parameters, true, true);
        else AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidget, parameters, true, true);

        resultListView.addView(ratingView);
    }

    /**
     * Shows a dialog offering to email support. It returns without showing anything for a null or
     * finishing activity, so it is safe to call from late callbacks. The support button logs an
     * event, opens a mail chooser, and dismisses the dialog whether or not the chooser could
     * start.
     */
    public void ratingSupport(final Activity activity, final boolean isHistory)
    {
        // null checks
        if (activity == null) return;
        // Showing a dialog on a finishing activity can throw a window-token error, so the method
        // returns early.
        if (activity.isFinishing()) return;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_ads_dialog_split_support);
        // Wrap-content size together with a transparent window background lets the layout draw its
        // own rounded card.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button cancel = dialog.findViewById(R.id.buttonCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button okButton = dialog.findViewById(R.id.buttonSupport);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    if (isHistory) AnalyticsEvent.log(activity, AnalyticsEventNames.historyRatingWidgetSupport, null, true, true);
                    else AnalyticsEvent.log(activity, AnalyticsEventNames.ratingWidgetSupport, null, true, true);

                    String email;
                    SharedPreferences mSettings = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    // The address comes from the "Settings" preferences key "emailAndroid",
                    // falling back to the bundled support string resource when that key is absent.
                    email = mSettings.getString("emailAndroid", activity.getResources().getString(R.string.settingsSupportEmail));
                    @SuppressLint("IntentReset")  Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]
                            {
                                    email
                            });
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.settingsSupportEmailSubject));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        // The chooser gets an empty title; any failure to start it, e.g. no app
                        // handling the intent, is swallowed so the tap only dismisses the dialog.
                        activity.startActivity(Intent.createChooser(emailIntent, ""));
                    } catch (Exception e) {
                        // nothing
                    }
                }

                // Runs after the email attempt, so the dialog closes even when no activity
                // started.
                dialog.dismiss();
            }
        });
        if (activity != null) {
            if (!activity.isFinishing()) {
                try {
                    // The activity can still be destroyed between the check and show(), so an
                    // exception here is ignored.
                    dialog.show();
                }
                catch (Exception e) {
                    // do nothing, may already be destroyed
                }
            }
        }
    }

    /**
     * Builds the five-category quality card (email, browsing, gaming, streaming, video chat). Each
     * non-null score is drawn as five dots plus an "n/5" label, and its row opens an explanation
     * dialog when tapped. A null score hides its row. The card, with an optional spacer before it,
     * is appended only if at least one score is non-null.
     */
    public void addInternetQuality(final Activity activity, LinearLayout resultListView,
                                   Integer emailQuality, Integer browsingQuality, Integer gamingQuality, Integer streamingQuality, Integer videochatQuality,
                                   boolean withSpacer)
    {
        View qualityView = activity.getLayoutInflater().inflate(R.layout.speedtest_result_internet_quality, null);

        // Email
        if (emailQuality != null)
        {
            ImageView emailIcon = qualityView.findViewById(R.id.internet_quality_icon_email);
            // The row's click opens internetQualityDialog with the key "email". The keys passed by
            // the five rows must match the strings tested in internetQualityDialog.
            qualityView.findViewById(R.id.internet_quality_email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    internetQualityDialog(activity, "email");
                }
            });
            ImageView emailPkt_1 = qualityView.findViewById(R.id.internet_quality_email_1);
            ImageView emailPkt_2 = qualityView.findViewById(R.id.internet_quality_email_2);
            ImageView emailPkt_3 = qualityView.findViewById(R.id.internet_quality_email_3);
            ImageView emailPkt_4 = qualityView.findViewById(R.id.internet_quality_email_4);
            ImageView emailPkt_5 = qualityView.findViewById(R.id.internet_quality_email_5);
            TextView emailRating = qualityView.findViewById(R.id.internet_quality_email_rating);

            // The Integer is unboxed here, which is why this call sits only in the non-null
            // branch.
            setQualityPoints(emailQuality, emailPkt_1, emailPkt_2, emailPkt_3, emailPkt_4, emailPkt_5, emailRating);
        }
        else {
            View emailView = qualityView.findViewById(R.id.internet_quality_email);
            // Missing categories are removed from layout with GONE, so the other rows close the
            // gap.
            emailView.setVisibility(View.GONE);
        }

        // Browsing
        if (browsingQuality != null)
        {
            ImageView browsingIcon = qualityView.findViewById(R.id.internet_quality_icon_browsing);
            qualityView.findViewById(R.id.internet_quality_browsing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    internetQualityDialog(activity, "browser");
                }
            });
            ImageView browsingPkt_1 = qualityView.findViewById(R.id.internet_quality_browsing_1);
            ImageView browsingPkt_2 = qualityView.findViewById(R.id.internet_quality_browsing_2);
            ImageView browsingPkt_3 = qualityView.findViewById(R.id.internet_quality_browsing_3);
            ImageView browsingPkt_4 = qualityView.findViewById(R.id.internet_quality_browsing_4);
            ImageView browsingPkt_5 = qualityView.findViewById(R.id.internet_quality_browsing_5);
            TextView browsingRating = qualityView.findViewById(R.id.internet_quality_browsing_rating);
            setQualityPoints(browsingQuality, browsingPkt_1, browsingPkt_2, browsingPkt_3, browsingPkt_4, browsingPkt_5, browsingRating);
        }
        else {
            View browsingView = qualityView.findViewById(R.id.internet_quality_browsing);
            browsingView.setVisibility(View.GONE);
        }

        // Gaming
        if (gamingQuality != null)
        {
            ImageView gamingIcon = qualityView.findViewById(R.id.internet_quality_icon_gaming);
            qualityView.findViewById(R.id.internet_quality_gaming).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    internetQualityDialog(activity, "game");
                }
            });
            ImageView gamingPkt_1 = qualityView.findViewById(R.id.internet_quality_gaming_1);
            ImageView gamingPkt_2 = qualityView.findViewById(R.id.internet_quality_gaming_2);
            ImageView gamingPkt_3 = qualityView.findViewById(R.id.internet_quality_gaming_3);
            ImageView gamingPkt_4 = qualityView.findViewById(R.id.internet_quality_gaming_4);
            ImageView gamingPkt_5 = qualityView.findViewById(R.id.internet_quality_gaming_5);
            TextView gamingRating = qualityView.findViewById(R.id.internet_quality_gaming_rating);
            setQualityPoints(gamingQuality, gamingPkt_1, gamingPkt_2, gamingPkt_3, gamingPkt_4, gamingPkt_5, gamingRating);
        }
        else {
            View gamingView = qualityView.findViewById(R.id.internet_quality_gaming);
            gamingView.setVisibility(View.GONE);
        }

        // Streaming
        if (streamingQuality != null)
        {
            ImageView streamingIcon = qualityView.findViewById(R.id.internet_quality_icon_streaming);
            qualityView.findViewById(R.id.internet_quality_streaming).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    internetQualityDialog(activity, "stream");
                }
            });
            ImageView streamingPkt_1 = qualityView.findViewById(R.id.internet_quality_streaming_1);
            ImageView streamingPkt_2 = qualityView.findViewById(R.id.internet_quality_streaming_2);
            ImageView streamingPkt_3 = qualityView.findViewById(R.id.internet_quality_streaming_3);
            ImageView streamingPkt_4 = qualityView.findViewById(R.id.internet_quality_streaming_4);
            ImageView streamingPkt_5 = qualityView.findViewById(R.id.internet_quality_streaming_5);
            TextView streamingRating = qualityView.findViewById(R.id.internet_quality_streaming_rating);
            setQualityPoints(streamingQuality, streamingPkt_1, streamingPkt_2, streamingPkt_3, streamingPkt_4, streamingPkt_5, streamingRating);
        }
        else {
            View streamingView = qualityView.findViewById(R.id.internet_quality_streaming);
            streamingView.setVisibility(View.GONE);
        }

        // Video Chat
        if (videochatQuality != null)
        {
            ImageView videochatIcon = qualityView.findViewById(R.id.internet_quality_icon_videochat);
            qualityView.findViewById(R.id.internet_quality_videochat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    internetQualityDialog(activity, "videochat");
                }
            });
            ImageView videochatPkt_1 = qualityView.findViewById(R.id.internet_quality_videochat_1);
            ImageView videochatPkt_2 = qualityView.findViewById(R.id.internet_quality_videochat_2);
            ImageView videochatPkt_3 = qualityView.findViewById(R.id.internet_quality_videochat_3);
            ImageView videochatPkt_4 = qualityView.findViewById(R.id.internet_quality_videochat_4);
            ImageView videochatPkt_5 = qualityView.findViewById(R.id.internet_quality_videochat_5);
            TextView videochatRating = qualityView.findViewById(R.id.internet_quality_videochat_rating);
            setQualityPoints(videochatQuality, videochatPkt_1, videochatPkt_2, videochatPkt_3, videochatPkt_4, videochatPkt_5, videochatRating);
        }
        else {
            View videochatView = qualityView.findViewById(R.id.internet_quality_videochat);
            videochatView.setVisibility(View.GONE);
        }


        // Show
        if ((emailQuality != null) | (browsingQuality != null) | (gamingQuality != null) | (streamingQuality != null) | (videochatQuality != null)) {
            // The non-short-circuit | checks all five scores, and any single non-null one is
            // enough. When all are null nothing is added, not even the spacer.
            if (withSpacer) {
                addSpacer(activity, resultListView);
            }
            resultListView.addView(qualityView);
        }
    }
    /**
     * Colours the five dots by score: 1 gives one red dot, 2 and 3 give orange dots, and 4 and 5
     * give green dots. The remaining dots are grey. Every dot is set explicitly, so reused views
     * never keep an older colour.
     */
    private void setQualityPoints(int quality, ImageView pkt_1, ImageView pkt_2, ImageView pkt_3, ImageView pkt_4, ImageView pkt_5, TextView rating)
    {
        // For example, quality 3 gives orange, orange, orange, grey, grey and the label "3/5".
        if (quality == 1)
        {
            pkt_1.setImageResource(R.drawable.internet_quality_red);
            pkt_2.setImageResource(R.drawable.internet_quality_grey);
            pkt_3.setImageResource(R.drawable.internet_quality_grey);
            pkt_4.setImageResource(R.drawable.internet_quality_grey);
            pkt_5.setImageResource(R.drawable.internet_quality_grey);
            rating.setText("1/5");
        }
        else if (quality == 2)
        {
            pkt_1.setImageResource(R.drawable.internet_quality_orange);
            pkt_2.setImageResource(R.drawable.internet_quality_orange);
            pkt_3.setImageResource(R.drawable.internet_quality_grey);
            pkt_4.setImageResource(R.drawable.internet_quality_grey);
            pkt_5.setImageResource(R.drawable.internet_quality_grey);
            rating.setText("2/5");
        }
        else if (quality == 3)
        {
            pkt_1.setImageResource(R.drawable.internet_quality_orange);
            pkt_2.setImageResource(R.drawable.internet_quality_orange);
            pkt_3.setImageResource(R.drawable.internet_quality_orange);
            pkt_4.setImageResource(R.drawable.internet_quality_grey);
            pkt_5.setImageResource(R.drawable.internet_quality_grey);
            rating.setText("3/5");
        }
        else if (quality == 4)
        {
            pkt_1.setImageResource(R.drawable.internet_quality_green);
            pkt_2.setImageResource(R.drawable.internet_quality_green);
            pkt_3.setImageResource(R.drawable.internet_quality_green);
            pkt_4.setImageResource(R.drawable.internet_quality_green);
            pkt_5.setImageResource(R.drawable.internet_quality_grey);
            rating.setText("4/5");
        }
        else if (quality == 5)
        {
            pkt_1.setImageResource(R.drawable.internet_quality_green);
            pkt_2.setImageResource(R.drawable.internet_quality_green);
            pkt_3.setImageResource(R.drawable.internet_quality_green);
            pkt_4.setImageResource(R.drawable.internet_quality_green);
            pkt_5.setImageResource(R.drawable.internet_quality_green);
            rating.setText("5/5");
        }
        else  {
            // Any value outside 1..5, including 0 or negatives, shows all grey dots and "0/5".
            pkt_1.setImageResource(R.drawable.internet_quality_grey);
            pkt_2.setImageResource(R.drawable.internet_quality_grey);
            pkt_3.setImageResource(R.drawable.internet_quality_grey);
            pkt_4.setImageResource(R.drawable.internet_quality_grey);
            pkt_5.setImageResource(R.drawable.internet_quality_grey);
            rating.setText("0/5");
        }
    }

    /**
     * Fills a generic explanation dialog with the title, description and green/orange/red legend
     * icons and texts for one quality category, then shows it at full width. Matching on type
     * ignores case; an unknown type leaves the layout's default content in place.
     */
    private void internetQualityDialog(final Activity activity, final String type)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_quality_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView titleImage = dialog.findViewById(R.id.iqd_TitleImage);
        TextView title = dialog.findViewById(R.id.iqd_TitleText);
        TextView discription = dialog.findViewById(R.id.iqd_Discription);
        ImageView greenImage = dialog.findViewById(R.id.iqd_GreenImage);
        TextView green = dialog.findViewById(R.id.iqd_GreenText);
        ImageView orangeImage = dialog.findViewById(R.id.iqd_OrangeImage);
        TextView orange = dialog.findViewById(R.id.iqd_OrangeText);
        ImageView redImage = dialog.findViewById(R.id.iqd_RedImage);
        TextView red = dialog.findViewById(R.id.iqd_RedText);

        // Recognised keys are "email", "browser", "game", "stream" and "videochat", the same
        // strings passed by addInternetQuality.
        if (type.equalsIgnoreCase("email"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_email_blue);
            greenImage.setImageResource(R.drawable.internet_quality_email_green);
            orangeImage.setImageResource(R.drawable.internet_quality_email_orange);
            redImage.setImageResource(R.drawable.internet_quality_email_red);
            title.setText(R.string.InternetQualityEmail);
            discription.setText(R.string.InternetQualityEmailDiscription);
            green.setText(R.string.InternetQualityEmailGreen);
            orange.setText(R.string.InternetQualityEmailOrange);
            red.setText(R.string.InternetQualityEmailRed);
        }
        else if (type.equalsIgnoreCase("browser"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_browser_blue);
            greenImage.setImageResource(R.drawable.internet_quality_browser_green);
            orangeImage.setImageResource(R.drawable.internet_quality_browser_orange);
            redImage.setImageResource(R.drawable.internet_quality_browser_red);
            title.setText(R.string.InternetQualityBrowsing);
            discription.setText(R.string.InternetQualityBrowsingDiscription);
            green.setText(R.string.InternetQualityBrowsingGreen);
            orange.setText(R.string.InternetQualityBrowsingOrange);
            red.setText(R.string.InternetQualityBrowsingRed);
        }
        else if (type.equalsIgnoreCase("game"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_game_blue);
            greenImage.setImageResource(R.drawable.internet_quality_game_green);
            orangeImage.setImageResource(R.drawable.internet_quality_game_orange);
            redImage.setImageResource(R.drawable.internet_quality_game_red);
            title.setText(R.string.InternetQualityGaming);
            discription.setText(R.string.InternetQualityGamingDiscription);
            green.setText(R.string.InternetQualityGamingGreen);
            orange.setText(R.string.InternetQualityGamingOrange);
            red.setText(R.string.InternetQualityGamingRed);
        }
        else if (type.equalsIgnoreCase("stream"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_stream_blue);
            greenImage.setImageResource(R.drawable.internet_quality_stream_green);
            orangeImage.setImageResource(R.drawable.internet_quality_stream_orange);
            redImage.setImageResource(R.drawable.internet_quality_stream_red);
            title.setText(R.string.InternetQualityStreaming);
            discription.setText(R.string.InternetQualityStreamingDiscription);
            green.setText(R.string.InternetQualityStreamingGreen);
            orange.setText(R.string.InternetQualityStreamingOrange);
            red.setText(R.string.InternetQualityStreamingRed);
        }
        else if (type.equalsIgnoreCase("videochat"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_videochat_blue);
            greenImage.setImageResource(R.drawable.internet_quality_videochat_green);
            orangeImage.setImageResource(R.drawable.internet_quality_videochat_orange);
            redImage.setImageResource(R.drawable.internet_quality_videochat_red);
            title.setText(R.string.InternetQualityVideochat);
            discription.setText(R.string.InternetQualityVideochatDiscription);
            green.setText(R.string.InternetQualityVideochatGreen);
            orange.setText(R.string.InternetQualityVideochatOrange);
            red.setText(R.string.InternetQualityVideochatRed);
        }

        // OK only dismisses; there is no other action.
        Button okButton = dialog.findViewById(R.id.iqd_OK_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // null checks
        if (activity == null) return;
        // These checks come after the dialog has been built, so a finishing activity still gets a
        // dialog object, but it is never shown.
        if (activity.isFinishing()) return;

        try {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            // The current window attributes are copied and only the width is changed to
            // MATCH_PARENT, so the other attributes set above are kept.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.show();
            // The attributes are applied after show(), once the dialog window has been laid out;
            // the try block also covers show() failing on a destroyed activity.
            dialog.getWindow().setAttributes(layoutParams);
        } catch (Exception e)
        {
            //cannot show
        }
    }

    /**
     * Adds a shareable result card on Lollipop and later, and only when ping, download and upload
     * are all present. The card is filled in either way, but it is appended, with its share button
     * and negative side margins, only when resultId is non-null. An OutOfMemoryError while
     * building it is caught, so the screen continues without the card.
     */
    @SuppressWarnings("all")
    public void addShareView(final Activity activity, LinearLayout resultListView, final Integer resultId, final String connection, final String device, Date date, final Integer ping, final Float download, final Float upload)
    {
        // generateSharedImage is marked for Lollipop, and this guard keeps every call to it at
        // that level or above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The image shows all three measurements, so a partial result yields no card.
            if (ping == null) return;
            if (download == null) return;
            if (upload == null) return;

            try {
                // Inflating the image layout can run out of memory on low-end devices; that is why
                // the whole block is wrapped in the OutOfMemoryError catch further down.
                View shareView = activity.getLayoutInflater().inflate(R.layout.speedtest_result_share, null);

                // The result link is built from resultId. Since the card is only appended when the
                // id is non-null, a link made from a null id is never shown.
                final String shareString = String.format(Locale.ENGLISH, "https://www.speedresult.example/result/%d", resultId);
                // One listener is reused by both the share button and the image itself.
                final View.OnClickListener shareOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                        shareIntent.setType("text/plain");

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(shareString));

                        // The chooser lists share targets for the plain-text link.
                        // EXTRA_INITIAL_INTENTS adds a VIEW intent for the same link, so opening
                        // it in a browser appears as an extra option.
                        Intent openInBrowser = Intent.createChooser(shareIntent, activity.getResources().getString(R.string.Share));
                        openInBrowser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { browserIntent });

                        activity.startActivity(openInBrowser);
                    }
                };

                // add content to the view
                generateSharedImage(shareView, shareOnClickListener, device, date, connection, ping, download, upload);

                // Share button
                Button shareButton = shareView.findViewById(R.id.speedtest_result_button_share);
                // has ID
                if (resultId != null)
                {
                    // update Button
                    shareButton.setVisibility(View.VISIBLE);
                    // The share button is hidden by default and only gets visible and clickable
                    // when there is an id to share.
                    shareButton.setOnClickListener(shareOnClickListener);

                    // add the view
                    resultListView.addView(shareView);

                    // Same negative-margin step as addSpacer, done after addView for the same
                    // reason: the card has no layout params before being added.
                    try {
                        if (spacerMargin == null) {
                            spacerMargin = (int) -((float) SPACE_SIDE * activity.getResources().getDisplayMetrics().density);
                        }
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) shareView.getLayoutParams();
                        mlp.setMargins(spacerMargin, 0, spacerMargin, 0);
                        shareView.requestLayout();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (OutOfMemoryError e)
            {
                // The failure is only printed; nothing is appended, and the rest of the result
                // screen is still built.
                e.printStackTrace();
            }
        }
    }
    /**
     * Writes date, time, ping, speeds, device and connection label into the image part of the
     * share card and makes the image clickable. It returns before touching any view when date is
     * null, so the card then keeps its layout placeholders and has no click handler on the image.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void generateSharedImage(View shareView, View.OnClickListener shareOnClickListener, String device, Date date, String connection, int ping, float download, float upload)
    {
        // Without a date, none of the other fields are set either, since the early return comes
        // first.
        if (date == null) return;

        View imageView = shareView.findViewById(R.id.speedtest_result_share_image_layout);


        AutoResizeTextView dateText = imageView.findViewById(R.id.speedtest_share_image_date);
        // Month names come from the default locale, e.g. "Mar 05, 2021" in English.
        dateText.setText( new SimpleDateFormat("MMM dd, yyyy").format(date));

        // Time
        AutoResizeTextView timeText = imageView.findViewById(R.id.speedtest_share_image_time);
        // "kk" is the 1–24 hour of the day, so a test just after midnight shows as 24:xx:xx, not
        // 00:xx:xx.
        timeText.setText(new SimpleDateFormat("kk:mm:ss").format(date));

        // Ping
        AutoResizeTextView pingText = imageView.findViewById(R.id.speedtest_share_image_ping);
        // Default-locale formatting; the unboxed ping comes from the non-null check in
        // addShareView.
        pingText.setText(String.format("%d", ping));

        // Download
        AutoResizeTextView downloadText = imageView.findViewById(R.id.speedtest_share_image_download);
        // Unlike the detailed card, no Locale is given, so the decimal separator follows the
        // device.
        downloadText.setText(String.format("%.2f", download));

        // Upload
        AutoResizeTextView uploadText = imageView.findViewById(R.id.speedtest_share_image_upload);
        uploadText.setText(String.format("%.2f", upload));

        // Device
        AutoResizeTextView deviceText = imageView.findViewById(R.id.speedtest_share_image_device);
        if (device != null) {
            deviceText.setText(device);
        }
        else {
            // A missing device name is removed from layout entirely.
            deviceText.setVisibility(View.GONE);
        }

        // Con
        AutoResizeTextView conText = imageView.findViewById(R.id.speedtest_share_image_connection);
        if (connection != null)
        {
            // Connection names are matched case-insensitively to short labels: "WiFi" → "WIFI",
            // "Cellular" or "cell" → "CELL", "Ethernet" → "LAN". Anything else, or null, makes the
            // label INVISIBLE, which keeps its space so the image layout does not shift.
            if (connection.equalsIgnoreCase("WiFi")) conText.setText("WIFI");
            else if (connection.equalsIgnoreCase("Cellular") || connection.equalsIgnoreCase("cell")) conText.setText("CELL");
            else if (connection.equalsIgnoreCase("Ethernet")) conText.setText("LAN");
            else conText.setVisibility(View.INVISIBLE);
        }
        else conText.setVisibility(View.INVISIBLE);

        // Tapping anywhere on the image runs the same share flow as the button.
        imageView.setOnClickListener(shareOnClickListener);
    }

    /**
     * Builds the connection card: a title by connection type, optional rows for SSID, BSSID,
     * sub-type, carrier, IPs, provider, signal, encryption, a collapsible block of network
     * statistics, an add-hotspot button for WiFi, and a map when a location is given. Rows start
     * hidden in the layout and are made visible only for non-null inputs. It returns the map view,
     * or null when there is no location.
     */
    @SuppressWarnings("all")
    public MapView addConnectionSpecificInfos(final Activity activity, LinearLayout resultListView, boolean isHistory, String connectionType, String connectionSubType, String externalIp, String provider,
                                              Integer rssi, String ssid, String bssid, String internalIp, String carrier, String encryption,
                                              final Location speedTestLocation, final Integer speedTestID, SCNetworkStats networkStats)
    {
        // The spacer is always appended first, even if every later field turns out to be null.
        addSpacer(activity, resultListView);

        LinearLayout connectionSpecificLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.speedtest_result_connection_specific, null);

        if (connectionType != null) {
            TextView title = connectionSpecificLayout.findViewById(R.id.speedtest_result_connection_title);
            // Only the three known type names set a title; other values leave the title in its
            // layout state.
            if (connectionType.equalsIgnoreCase("WiFi")) {
                title.setText(activity.getResources().getString(R.string.WiFi));
                title.setVisibility(View.VISIBLE);
            }
            else if (connectionType.equalsIgnoreCase("Cellular") || connectionType.equalsIgnoreCase("cell")) {
                title.setText(activity.getResources().getString(R.string.Cellular));
                title.setVisibility(View.VISIBLE);
            }
            else if (connectionType.equalsIgnoreCase("Ethernet")) {
                title.setText(activity.getResources().getString(R.string.Ethernet));
                title.setVisibility(View.VISIBLE);
            }
        }
        // The SSID row is filled whenever an SSID exists; the value may then be hidden again below
        // behind a permission prompt.
        if (ssid != null)
        {
            View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_ssid);
            TextView ssidValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_ssid_value);
            ssidValue.setText(ssid);
            layout.setVisibility(View.VISIBLE);

            // ask to show SSID
            if ((!isHistory && (ssid.equalsIgnoreCase("<unknown ssid>")) && !new LocationPermissions().permissionsGranted(activity)) ||
                    (!isHistory && !new LocationPermissions().permissionsGranted(activity) && Build.VERSION.SDK_INT >= 27)) {
                // hide SSID
                ssidValue.setVisibility(View.GONE);
                // Reached only for live (non-history) results without location permission, and
                // then only when the SSID is the "<unknown ssid>" placeholder or the device runs
                // API 27 or later. In that case the value is hidden and a button explaining the
                // location requirement is shown instead. History entries always show their stored
                // SSID.
                connectionSpecificLayout.findViewById(R.id.speedtest_result_ssid_show).setVisibility(View.VISIBLE);
                Button showSSID = connectionSpecificLayout.findViewById(R.id.speedtest_result_ssid_show_button);
                showSSID.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button only explains why location is needed; any permission request
                        // is left to AskForLocationPermissions.
                        new AskForLocationPermissions().whyLocationSSID(activity);
                    }
                });

            }
        }
        // The BSSID is shown when location permission is granted or the device is below API 27;
        // otherwise it stays hidden, even in history.
        if ((bssid != null) && (new LocationPermissions().permissionsGranted(activity) || Build.VERSION.SDK_INT < 27))
        {
            View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_bssid);
            TextView bssidValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_bssid_value);
            bssidValue.setText(bssid);
            layout.setVisibility(View.VISIBLE);
        }
        if (connectionSubType != null)
        {
            View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_connectionSub);
            TextView connectionSubValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_connectionSub_value);
            connectionSubValue.setText(connectionSubType);
            layout.setVisibility(View.VISIBLE);
        }
        // Carrier is shown only for cellular connections, matched as "Cellular" or "cell".
        if ((carrier != null) && (connectionType != null) && (connectionType.equalsIgnoreCase("Cellular") || connectionType.equalsIgnoreCase("cell")))
        {
            View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_carrier);
            TextView carrierValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_carrier_value);
            carrierValue.setText(carrier);
            layout.setVisibility(View.VISIBLE);
        }
        if (externalIp != null)
        {
            // External IP
            TextView externalIPText = connectionSpecificLayout.findViewById(R.id.speedtest_external_ip_value);
            View externalIPLayout = connectionSpecificLayout.findViewById(R.id.speedtest_external_ip_layout);

            externalIPText.setText(externalIp);
            externalIPLayout.setVisibility(View.VISIBLE);
        }
        // Provider is the mirror of carrier: shown only when the type is known and not cellular. A
        // null connectionType hides both.
        if ((provider != null) && (connectionType != null) && !(connectionType.equalsIgnoreCase("Cellular") || connectionType.equalsIgnoreCase("cell")))
        {
            // provider
            TextView providerText = connectionSpecificLayout.findViewById(R.id.speedtest_provider_value);
            View providerLayout = connectionSpecificLayout.findViewById(R.id.speedtest_provider_layout);

            providerText.setText(provider);
            providerLayout.setVisibility(View.VISIBLE);
        }
        if (internalIp != null)
        {
            View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_internalIP);
            TextView internalIpValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_internalIP_value);
            internalIpValue.setText(internalIp);
            layout.setVisibility(View.VISIBLE);
        }
        // Set once any network-statistics row is filled; it controls whether the "more" button and
        // the collapsed section appear.
        boolean moreInfos = false;
        if (rssi != null)
        {
            View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_signalStrength);
            TextView rssiValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_signalStrength_value);


            GetAttributes getAttributes = new GetAttributes();
            // Converts the dBm value to a 0–100 signal percentage with dBmInPercent.
            int percent = dBmInPercent(rssi);
            // For example, rssi -65 gives "-65dBm ≙ 50%", joining the raw dBm and the derived
            // percentage with the correspondence sign.
            rssiValue.setText(String.format(Locale.ENGLISH, "%ddBm \u2259 %d%%", rssi, percent));
            layout.setVisibility(View.VISIBLE);

        }
        if (encryption != null)
        {
            View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_encryption);
            TextView encryptionValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_encryption_value);
            encryptionValue.setText(encryption);
            layout.setVisibility(View.VISIBLE);
        }
        // Network infos
        if (networkStats != null)
        {
            // Each statistic that is non-null both shows its row and sets moreInfos; a stats
            // object with every field null leaves the section hidden.
            if (networkStats.linkSpeedInMbps != null)
            {
                moreInfos = true;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterLinkSpeed);
                TextView linkspeedValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterLinkSpeed_value);
                linkspeedValue.setText(String.format(Locale.ENGLISH, "%d Mbps", networkStats.linkSpeedInMbps));
                layout.setVisibility(View.VISIBLE);
            }
            if (networkStats.measuredWiFiSpeedInMbps != null)
            {
                moreInfos = true;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterMeasuredSpeed);
                TextView measuredSpeedValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterMeasuredSpeed_value);
                measuredSpeedValue.setText(String.format(Locale.ENGLISH, "%.2f Mbps", networkStats.measuredWiFiSpeedInMbps));
                layout.setVisibility(View.VISIBLE);
            }
            if (networkStats.measuredWiFiPingInMs != null)
            {
                moreInfos = true;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterPing);
                TextView pingValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterPing_value);
                pingValue.setText(String.format(Locale.ENGLISH, "%d ms", networkStats.measuredWiFiPingInMs));
                layout.setVisibility(View.VISIBLE);
            }
            if (networkStats.gateway != null)
            {
                moreInfos = true;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterGateway);
                TextView gatewayValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterGateway_value);
                gatewayValue.setText(networkStats.gateway);
                layout.setVisibility(View.VISIBLE);
            }
            // DNS is shown when either server is known.
            if ((networkStats.dns1 != null) || (networkStats.dns2 != null))
            {
                moreInfos = true;
                String dns = "";
                if ((networkStats.dns1 != null) && (networkStats.dns2 != null)) dns = String.format("%s, %s", networkStats.dns1, networkStats.dns2);
                else if (networkStats.dns1 != null) dns = networkStats.dns1;
                else dns = networkStats.dns2;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterDNS);
                TextView dnsValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterDNS_value);
                dnsValue.setText(dns);
                layout.setVisibility(View.VISIBLE);
            }
            if (networkStats.netmask != null)
            {
                moreInfos = true;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterSubnetMask);
                TextView netmaskValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterSubnetMask_value);
                netmaskValue.setText(networkStats.netmask);
                layout.setVisibility(View.VISIBLE);
            }
            if (networkStats.leaseDurationInS != null)
            {
                moreInfos = true;
                // Seconds are truncated to whole hours: 86400 s → 24 h, but 5400 s → 1 h and
                // anything under 3600 s → 0 h.
                int lease = networkStats.leaseDurationInS / 60 / 60;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterLeaseInH);
                TextView leaseValue = connectionSpecificLayout.findViewById(R.id.speedtest_result_RouterLeaseInH_value);
                leaseValue.setText(String.format(Locale.ENGLISH, "%d h", lease));
                layout.setVisibility(View.VISIBLE);
            }
            if (networkStats.wifiBand != null)
            {
                moreInfos = true;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiBand);
                TextView band = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiBand_value);
                band.setText(networkStats.wifiBand);
                layout.setVisibility(View.VISIBLE);
            }
            if (networkStats.channelFrequency != null)
            {
                moreInfos = true;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiFrequency);
                TextView frequency = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiFrequency_value);
                // Frequency is shown as an integer with "Mhz" and the channel as a plain number,
                // both formatted with Locale.ENGLISH.
                frequency.setText(String.format(Locale.ENGLISH, "%d Mhz", networkStats.channelFrequency));
                layout.setVisibility(View.VISIBLE);
            }
            if (networkStats.channelID != null)
            {
                moreInfos = true;
                View layout = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiChannel);
                TextView channel = connectionSpecificLayout.findViewById(R.id.speedtest_result_WiFiChannel_value);
                channel.setText(String.format(Locale.ENGLISH, "%d", networkStats.channelID));
                layout.setVisibility(View.VISIBLE);
            }
        }

        // The extra statistics start collapsed behind a button; without any of them neither is
        // shown.
        if (moreInfos)
        {
            final View moreDetails = connectionSpecificLayout.findViewById(R.id.speedtest_result_more_infos);
            final Button moreButton = connectionSpecificLayout.findViewById(R.id.speedtest_result_button_more_infos);
            moreButton.setVisibility(View.VISIBLE);
            moreDetails.setVisibility(View.GONE);

            // Expanding is one-way: the button hides itself and there is no control to collapse
            // the section again.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreButton.setVisibility(View.GONE);
                    moreDetails.setVisibility(View.VISIBLE);
                }
            });
        }

        // Button Add Hotspot
        if ((speedTestID != null) && (speedTestLocation != null))
        {
            if ((connectionType != null))
            {
                // The add-hotspot button needs a test id, a location and a WiFi connection; other
                // connection types never see it.
                if (connectionType.equalsIgnoreCase("WiFi")) {
                    addHotspot = connectionSpecificLayout.findViewById(R.id.speedtest_result_button_share_hotspot);

                    addHotspot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The test id, encryption and location are passed to the add-hotspot
                            // screen as extras. Location is Parcelable, so it can be put directly
                            // into the intent.
                            Intent intent = new Intent(activity, SpeedTestAddHotspotActivity.class);
                            intent.putExtra("SpeedTestId", speedTestID);
                            intent.putExtra("Encryption", encryption);
                            intent.putExtra("Location", speedTestLocation);
                            activity.startActivity(intent);
                        }
                    });
                    addHotspot.setVisibility(View.VISIBLE);
                    // The receiver stays registered once, while the latest button is attached. The
                    // field keeps only the latest button.
                    registerWhileAttached(activity, addHotspot, addWiFiDoneReceiver, "AddHotspotDone");

                    View description = connectionSpecificLayout.findViewById(R.id.speedtest_result_button_share_hotspot_text);
                    description.setVisibility(View.VISIBLE);
                }
            }
        }

        // Stays null when there is no location; callers receive that null as the return value.
        MapView mapView = null;
        // Map
        if (speedTestLocation != null) {

            // Map is shown with normal Layout
            mapView = connectionSpecificLayout.findViewById(R.id.speedtest_result_map);
            // onCreate and onStart are called by hand because a MapView inside a plain layout does
            // not receive lifecycle events from the activity on its own.
            mapView.onCreate(null);
            mapView.setVisibility(View.VISIBLE);
            mapView.onStart();

            MapView finalMapView = mapView;
            // Map setup waits for the asynchronous ready callback. Marker and camera both use the
            // test location, and the camera moves to it at zoom level 12.
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {
                        googleMap.getUiSettings().setZoomControlsEnabled(false);
                        googleMap.getUiSettings().setRotateGesturesEnabled(false);

                        googleMap.addMarker(new MarkerOptions().position(new LatLng(speedTestLocation.getLatitude(), speedTestLocation.getLongitude())));
                        MapsInitializer.initialize(activity);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(speedTestLocation.getLatitude(), speedTestLocation.getLongitude()), 12));
                    } catch (ClassCastException e) {
                        // Any failure during map setup, whatever its exception type, hides the map
                        // rather than leaving an empty grey box.
                        finalMapView.setVisibility(View.GONE);
                    } catch (NumberFormatException e) {
                        finalMapView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        finalMapView.setVisibility(View.GONE);
                    }

                }
            });
        }

        // add the view
        resultListView.addView(connectionSpecificLayout);

         // add side margins
        if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) && (mapView != null)) {
            // Runs only when there is a map, because this layout step lets the map extend past the
            // list's side padding. setMarginStart and setMarginEnd need API 17, hence the version
            // check.
            try {
                if (spacerMargin == null) {
                    spacerMargin = (int) -((float) SPACE_SIDE * activity.getResources().getDisplayMetrics().density);
                }
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) connectionSpecificLayout.getLayoutParams();
                mlp.setMarginStart(spacerMargin);
                mlp.setMarginEnd(spacerMargin);


                // The card itself is pulled outward by spacerMargin, and each direct child is
                // pushed back in by the same amount, so text rows keep their normal inset. For
                // example, with -32 px on the card and +32 px on each child, the two cancel out.
                for (int i = 0 ; i < connectionSpecificLayout.getChildCount() ; i++)
                {
                    ViewGroup.MarginLayoutParams mlpSpecific = (ViewGroup.MarginLayoutParams) connectionSpecificLayout.getChildAt(i).getLayoutParams();
                    mlpSpecific.setMarginStart(-spacerMargin);
                    mlpSpecific.setMarginEnd(-spacerMargin);
                }

                // The map's own margins are then set to the negative value, so it extends beyond
                // the rows' inset. Any cast failure in this block is swallowed, leaving the
                // default margins.
                ViewGroup.MarginLayoutParams map = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
                map.setMarginStart(spacerMargin);
                map.setMarginEnd(spacerMargin);

                connectionSpecificLayout.requestLayout();
            }
            catch (Exception e)
            {}
        }

        // The MapView is returned so that the caller can reach it after this method ends; null
        // means no map was created.
        return mapView;
    }

    // maps -35 dBm and above to 100 %, -95 dBm to 0 %, linear in between
    private int dBmInPercent(Integer dBm)
    {
        // -35 dBm and any stronger signal count as full strength.
        if (dBm >= -35) return 100;
        // Integer arithmetic truncates: -65 → (60 − 30) × 100 / 60 = 50; -80 → 1500 / 60 = 25; -94
        // → 100 / 60 = 1; -95 → 0.
        if (dBm >= -95) return (60 - (-dBm - 35)) * 100 / 60;
        return 0;
    }

    /**
     * Appends a spacer followed by separate info rows built by SpeedtestInfoViews, one row for
     * each non-null argument. The rows are added in this fixed order: connection, SSID, BSSID,
     * internal IP, external IP, provider. rssi is only passed along with the connection row, and
     * the false argument is passed to every row builder.
     */
    public void addExtraInfos(final Activity activity, LinearLayout resultListView, String connectionType, String connectionSubType,
                              Integer rssi, String ssid, String bssid, String internalIP, String externalIP, String provider)
    {
        SpeedtestInfoViews speedtestInfoViews = new SpeedtestInfoViews();

        // The spacer is added even when every argument is null.
        addSpacer(activity, resultListView);

        // Add
        if (connectionType != null) {
            View info = speedtestInfoViews.connection(activity, false, connectionType, connectionSubType, rssi);
            resultListView.addView(info);
        }
        if (ssid != null)
        {
            View info = speedtestInfoViews.ssid(activity, false, ssid);
            resultListView.addView(info);
        }
        if (bssid != null)
        {
            View info = speedtestInfoViews.bssid(activity, false, bssid);
            resultListView.addView(info);
        }
        if (internalIP != null)
        {
            View info = speedtestInfoViews.internalIp(activity, false, internalIP);
            resultListView.addView(info);
        }
        if (externalIP != null)
        {
            View info = speedtestInfoViews.externalIp(activity, false, externalIP);
            resultListView.addView(info);
        }
        if (provider != null)
        {
            View info = speedtestInfoViews.provider(activity, false, provider);
            resultListView.addView(info);
        }
    }

    /**
     * Adds a card asking for location permission, but only while the permission is missing;
     * otherwise nothing is appended, not even a spacer. Tapping the button requests the permission
     * or opens the app's system settings, and hides the card with its spacer in both cases.
     */
    public void addNoLocationPermissionsView(final Activity activity, LinearLayout resultListView)
    {
        // no permission
        if (!new LocationPermissions().permissionsGranted(activity)) {
            View spacer = addSpacer(activity, resultListView);
            final LinearLayout noPermissions = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.speedtest_result_no_location_permission, null);

            // grant permissions button
            Button grant = noPermissions.findViewById(R.id.speedtest_result_button_grantPermission);
            grant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The platform reports a rationale as needed after an earlier denial. In that
                    // case the permission dialog is shown again, using request code 123.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
                    {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123); // Constant is any Number
                    }
                    else {
                        // Otherwise the app's details page in system settings is opened, so the
                        // user can grant the permission there if the dialog can no longer be
                        // shown.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                    // The card and its spacer are hidden right after the button is pressed,
                    // without waiting for the outcome; they are not shown again until the screen
                    // is rebuilt.
                    noPermissions.setVisibility(View.GONE);
                    spacer.setVisibility(View.GONE);
                }
            });
            // add the view
            resultListView.addView(noPermissions);
        }
    }


    /**
     * For WiFi results only, adds a card to turn scheduled automatic WiFi tests on or off and to
     * choose how many run per day. State is read from and written to AutomaticWiFiTests; the
     * extras section with the dropdown is visible only while the switch is on. Null or non-WiFi
     * connection types add nothing.
     */
    public void addScheduledTestsView(final Activity activity, LinearLayout detailedResultView, String connectionType)
    {
        if (connectionType == null) return;

        if (connectionType.equalsIgnoreCase("WiFi")) {
            addSpacer(activity, detailedResultView);
            LinearLayout scheduleLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.speedtest_result_scheduled_tests, null);

            final AutomaticWiFiTests automaticWiFiTests = new AutomaticWiFiTests();

            // extras layout
            final View extrasLayout = scheduleLayout.findViewById(R.id.speedtest_result_schedule_extras);

            // Switch
            Switch onOff = scheduleLayout.findViewById(R.id.speedtest_result_schedule_activate_switch);
            // The initial switch state and extras visibility are set before the listener is
            // attached, so this setup does not write the setting back.
            if (automaticWiFiTests.automaticWiFiTestsActive(activity)) {
                onOff.setChecked(true);
                extrasLayout.setVisibility(View.VISIBLE);
            }
            else {
                onOff.setChecked(false);
                extrasLayout.setVisibility(View.GONE);
            }
            // Every toggle stores the new state at once and shows or hides the extras section to
            // match.
            onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    automaticWiFiTests.setAutomaticWiFiTestsActive(activity, checked);

                    if (checked) {
                        extrasLayout.setVisibility(View.VISIBLE);
                    } else {
                        extrasLayout.setVisibility(View.GONE);
                    }
                }
            });

            // Drop Down
            final Spinner dropdown = scheduleLayout.findViewById(R.id.speedtest_result_schedule_amount_selection_spinner);
            // Allowed tests per day. Values outside this list cannot be picked.
            final Integer [] items = new Integer[]{1, 2, 3, 4, 6, 8, 12, 24};
            ArrayAdapter<Integer> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, items);
            dropdown.setAdapter(adapter);
            // A stored value not in the list gives index -1, which falls back to index 3, the
            // value 4.
            int index = Arrays.asList(items).indexOf(automaticWiFiTests.automaticWiFiTestsPerDay(activity));
            dropdown.setSelection(index >= 0 ? index : 3);
            dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Stores the value at the picked position, e.g. position 5 → 8 tests per
                        // day.
                        automaticWiFiTests.setAutomaticWiFiTestsPerDay(activity, items[i]);
                    }
                    catch (Exception e) {
                        // If the position is out of range, the default of 4 is stored instead.
                        automaticWiFiTests.setAutomaticWiFiTestsPerDay(activity, 4);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            detailedResultView.addView(scheduleLayout);
        }
    }




    /**
     * Appends a standalone map card with a marker at the test location and returns its MapView, or
     * returns null and adds nothing when the location is null. Unlike the map inside
     * addConnectionSpecificInfos, onStart is called here only after the card is attached to the
     * list.
     */
    public MapView addLocationView(final Activity activity, LinearLayout resultListView, final Location speedTestLocation)
    {
        if (speedTestLocation != null) {

            // Map is shown with normal Layout
            View mapLayout = activity.getLayoutInflater().inflate(R.layout.speedtest_result_map, null);
            MapView mapView = mapLayout.findViewById(R.id.speedtest_map);

            // onCreate with a null bundle means no saved map state is restored; the camera is
            // always set fresh in the callback.
            mapView.onCreate(null);
            final MapView finalMapView = mapView;
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {
                        googleMap.getUiSettings().setZoomControlsEnabled(false);
                        googleMap.getUiSettings().setRotateGesturesEnabled(false);

                        googleMap.addMarker(new MarkerOptions().position(new LatLng(speedTestLocation.getLatitude(), speedTestLocation.getLongitude())));
                        MapsInitializer.initialize(activity);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(speedTestLocation.getLatitude(), speedTestLocation.getLongitude()), 12));
                    } catch (ClassCastException e) {
                        finalMapView.setVisibility(View.GONE);
                    } catch (NumberFormatException e) {
                        finalMapView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        finalMapView.setVisibility(View.GONE);
                    }

                }
            });
            // add to the view
            resultListView.addView(mapLayout);
            // The lifecycle is still managed by hand here; the caller gets the view back to keep
            // forwarding lifecycle calls if it needs to.
            mapView.onStart();
            return mapView;
        }

        // No location means no map card and a null result.
        return null;
    }

    /**
     * Returns the coefficient of variation of the non-null samples: the population standard
     * deviation divided by the mean. It returns -1 when there are no non-null samples, so callers
     * must treat negative values as "no data". A null list throws in the for-each loop.
     */
    public Float calculateFluctuation(ArrayList<Float> fluctuations)
    {
        float counter = 0;
        float sum = 0;

        // Null entries are skipped in both passes, so they change neither the count nor the mean.
        for (Float fluctuation : fluctuations) {
            if (fluctuation != null) {
                counter++;
                sum += fluctuation;
            }
        }

        // calculate mean value
        if (counter > 0) {
            // The mean uses only the counted samples; a mean of exactly zero makes the division at
            // the end give an infinite or NaN float rather than throw.
            float mean = sum / counter;

            float std = 0;
            for (Float fluctuation : fluctuations) {
                if (fluctuation != null) {
                    std +=
                            (float) Math.pow(fluctuation - mean, 2);
                }
            }

            // Divides by n, not n − 1, which makes this the population variance.
            std /= counter;
            std = (float)Math.sqrt(std);

            // For example, samples [2, 4] give mean 3, variance ((−1)² + 1²) / 2 = 1, std 1,
            // result 1/3 ≈ 0.333.
            return std / mean;
        }

        // Marker for an empty or all-null list.
        return (float) -1;
    }
}
