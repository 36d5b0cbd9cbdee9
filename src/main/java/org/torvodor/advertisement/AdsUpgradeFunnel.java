/*
 * Shows a full-screen offer to remove ads and, after a free removal, a confirmation dialog that
 * later hands off to the rating funnel. startFunnel checks a flag in the "AdsFunnel" preferences
 * unless forced, and removeAdsDialog sets that flag before showing, so the offer appears once. The
 * free option writes the ads-off status through generalAdvertisementInfos, copies it into the
 * "IAP" and "UserProperties" preferences, then opens adsRemovedDialog. The paid path registers
 * adsRemovedReceiver for the local "AdsRemoved" broadcast, which closes the dialog held in
 * removeAdsDialogDialog. Both dialogs reuse one layout and keep their middle button locked behind
 * a five-second countdown.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.iap.IAPAdvertisement;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;

public class AdsUpgradeFunnel {

    /**
     * Created here with new, separate from GeneralAdvertisementInfos.INSTANCE; used to store the
     * ads status and to count dismissals of the offer.
     */
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    /**
     * The offer dialog while it is open, read by adsRemovedReceiver; the free and dismiss buttons
     * set it back to null before closing the dialog themselves.
     */
    Dialog removeAdsDialogDialog = null;


    public void startFunnel(final Activity activity, boolean force) {

        // A null activity does nothing; force skips the once-only check that initialDialogShown
        // reads from preferences.
        if (activity != null && (force || !initialDialogShown(activity))) {

            //Remove ads if allowed and not already started
            removeAdsDialog(activity);
        }
    }

    //region remove ads
    private void removeAdsDialog(final Activity activity) {

        // Settings flags that decide which options the offer shows; the free flag controls the
        // middle button below.
        final boolean removeAdsPopupOptionFree = GeneralSettings.removeAdsPopupOptionFree(activity);
        final boolean removeAdsPopupOptionPurchase =  GeneralSettings.removeAdsPopupOptionPurchase(activity);

        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_rate_funnel);


        // Full-screen white window, so the dialog covers the activity instead of floating over it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Back presses and outside taps do not close the dialog; only a button or a failed show
        // ends it.
        dialog.setCancelable(false);

        final Calendar cal = Calendar.getInstance();
        // "MMMM" gives the full month name in the default locale, e.g. "March", which is inserted
        // into the subtitle and the first paragraph.
        final SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        String monthName = month_date.format(cal.getTime());

        //set title
        TextView textView = dialog.findViewById(R.id.ads_rate_funnel_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(String.format("%s\n%s", activity.getResources().getString(R.string.AdFreeUpgradeTitle), String.format(activity.getResources().getString(R.string.AdFreeUpgradeSubTitle), monthName)));


        //Set main text
        String text;

        textView = dialog.findViewById(R.id.ads_rate_funnel_text);
        // Builds two paragraphs followed by a numbered list of three items, e.g. "text1\n\ntext2
        // \n\n1. a \n2. b \n3. c".
        text = String.format("%s\n\n%s \n\n1. %s \n2. %s \n3. %s",
                String.format(activity.getResources().getString(R.string.AdFreeUpgradeText1), monthName),
                activity.getResources().getString(R.string.AdFreeUpgradeText2),
                activity.getResources().getString(R.string.AdFreeUpgradeList1),
                activity.getResources().getString(R.string.AdFreeUpgradeList2),
                activity.getResources().getString(R.string.AdFreeUpgradeList3));

        textView.setText(text);
        textView.setVisibility(View.VISIBLE);

        ImageView imageView = dialog.findViewById(R.id.ads_rate_funnel_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ads_trash);


        Button layoutBtn = dialog.findViewById(R.id.ads_rate_funnel_button_top);
        layoutBtn.setText(activity.getString(R.string.IAP_Purchase));

        if (removeAdsPopupOptionPurchase) {
            layoutBtn.setVisibility(View.GONE);
        } else {
            layoutBtn.setVisibility(View.GONE);
        }

        // Registers the receiver before RemoveAdsDialog starts, so an "AdsRemoved" broadcast sent
        // while that activity runs can close this dialog, which stays open underneath.
        layoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //First set 'AdsRemovedReceiver' to listen
                //When the ads are removed a Broadcast will finish the dialog
                LocalBroadcastManager.getInstance(activity).registerReceiver(adsRemovedReceiver, new IntentFilter("AdsRemoved"));

                //Send Analytics
                AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPromotionPay, null, true, true);


                //we need to start the ad removed activity.
                Intent activityIntent = new Intent(activity, RemoveAdsDialog.class);
                activity.startActivity(activityIntent);
            }
        });

        final Button layoutBtnSecondary = dialog.findViewById(R.id.ads_rate_funnel_button_mid);
        layoutBtnSecondary.setText(activity.getString(R.string.RemoveAdsFree));
        if (removeAdsPopupOptionFree) {
            layoutBtnSecondary.setVisibility(View.VISIBLE);
        } else {
            layoutBtnSecondary.setVisibility(View.GONE);
        }
        layoutBtnSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cleared first because setAdvertisementStatus below sends "AdsRemoved"; with the
                // field null, a receiver registered earlier finds nothing to dismiss while this
                // handler closes the dialog itself.
                removeAdsDialogDialog = null;

                // Turns ads off in the "Advertisement" preferences and the ad engine, then mirrors
                // the state in the "IAP" flag and in the advertisement user property and its
                // stored copy.
                generalAdvertisementInfos.setAdvertisementStatus(activity, false);
                activity.getSharedPreferences("IAP", 0).edit().putBoolean("Ads", false).apply();

                UserProperty.set(activity, UserPropertyNames.advertisement, "ads_removed_free");
                activity.getSharedPreferences("UserProperties",0).edit().putBoolean("AdsSet",true).apply();

                activity.getSharedPreferences("UserProperties", 0).edit().putString("advertisement", "ads_removed_free").apply();

                AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPromotionFree, null, true, true);

                // The confirmation dialog is created before this one is dismissed.
                adsRemovedDialog(activity);
                dialog.dismiss();
            }
        });


        //Book in a delay for pressing layoutBtnSecondary
        layoutBtnSecondary.setClickable(false);
        // Until the timer below ends, the free button cannot be clicked and keeps the pressed
        // background.
        layoutBtnSecondary.setBackground(activity.getResources().getDrawable(R.drawable.button_torvodor_alt_pressed_theme_light));
        // Five-second timer with one-second ticks; each tick shows the seconds left by integer
        // division, e.g. 3990 ms gives "3".
        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
                try {
                    int timeTilEnd = (int) (millisUntilFinished / 1000);
                    layoutBtnSecondary.setText((timeTilEnd) + "");
                } catch (Exception ignored) {
                }
            }

            // Restores the label, clickability and normal background; if that throws, the offer is
            // closed and the confirmation dialog is opened instead.
            public void onFinish() {
                try {
                    layoutBtnSecondary.setText(activity.getString(R.string.RemoveAdsFree));
                    layoutBtnSecondary.setClickable(true);
                    layoutBtnSecondary.setBackground(activity.getResources().getDrawable(R.drawable.button_torvodor_alt_theme_light));
                } catch (Exception ignored) {
                    //Something went wrong, leave the dialog
                    try {
                        dialog.dismiss();

                        adsRemovedDialog(activity);
                    } catch (Exception ignored2) {
                    }
                }
            }
        }.start();


        Button layoutBtnTertiary = dialog.findViewById(R.id.ads_rate_funnel_button_bot);
        layoutBtnTertiary.setText(activity.getString(R.string.Dismiss));
        if (GeneralSettings.removeAdsPopupOptionDismiss(activity)) {
            layoutBtnTertiary.setVisibility(View.GONE);
        } else {
            layoutBtnTertiary.setVisibility(View.GONE);
        }
        layoutBtnTertiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing counts as one more showing of the popup through
                // setRateToRemoveAdsPopupShown, which increments RateToRemoveAdsPopupShownNum.
                removeAdsDialogDialog = null;

                AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPromotionDismiss, null, true, true);

                generalAdvertisementInfos.setRateToRemoveAdsPopupShown(activity, true);
                dialog.dismiss();
            }
        });

        // Stored once all listeners are set; the popup analytics event and the once-only flag
        // follow before show, so the flag is set even if showing fails.
        removeAdsDialogDialog = dialog;

        //Send log for easy analysis in the future
        AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPromotionPopup, null, true, true);

        //Set initial dialog as shown, on a dismiss or ad removal we don't need to show this dialog again.
        setInitialDialogShown(activity);

        // If the dialog cannot be shown, ads are turned off in the same two places as the free
        // option; because the shown flag is already set, the offer is not retried.
        try {
            dialog.show();
        } catch (Exception e) {
            //The dialog could not be shown, turn the ads off
            generalAdvertisementInfos.setAdvertisementStatus(activity, false);
            activity.getSharedPreferences("IAP", 0).edit().putBoolean("Ads", false).apply();
        }
    }


    /**
     * Dismisses the stored offer only while the field is non-null; any "AdsRemoved" local
     * broadcast triggers it once the paid button has registered it.
     */
    private BroadcastReceiver adsRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //If the adsremoved intent comes in close the dialog
            if (removeAdsDialogDialog != null) {
                removeAdsDialogDialog.dismiss();
            }
        }
    };
    //endregion remove ads

    //region ads removed
    private void adsRemovedDialog(final Activity activity) {

        // Confirmation after a free removal, built on the same layout as the offer and also
        // full-screen and not cancelable.
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_rate_funnel);


        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        dialog.setCancelable(false);


        TextView textView = dialog.findViewById(R.id.ads_rate_funnel_title);
        textView.setVisibility(View.VISIBLE);

        textView.setText(activity.getString(R.string.AdFreeUpgradeRemovedTitle));

        final Calendar cal = Calendar.getInstance();
        final SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        String monthName = month_date.format(cal.getTime());
        // With a price, the text has four paragraphs including the price line; with null, the
        // price paragraph is dropped and three remain.
        String price = IAPAdvertisement.removeAdsPrice(activity);

        String text;

        textView = dialog.findViewById(R.id.ads_rate_funnel_text);
        if (price != null) {

            text = String.format("%s\n\n%s\n\n%s\n\n%s",
                    activity.getResources().getString(R.string.AdFreeUpgradeRemovedReminder),
                    activity.getResources().getString(R.string.AdFreeUpgradeRemovedReminder1),
                    String.format(activity.getResources().getString(R.string.AdFreeUpgradeRemovedReminder2), price),
                    String.format(activity.getResources().getString(R.string.AdFreeUpgradeRemovedReminder3), monthName));

        } else {
            text = String.format("%s\n\n%s\n\n%s",
                    activity.getResources().getString(R.string.AdFreeUpgradeRemovedReminder),
                    activity.getResources().getString(R.string.AdFreeUpgradeRemovedReminder1),
                    String.format(activity.getResources().getString(R.string.AdFreeUpgradeRemovedReminder3), monthName));
        }

        textView.setText(text);


        textView.setVisibility(View.VISIBLE);

        // The image's maximum height is 310 dp converted to pixels with the screen density, e.g.
        // density 2.0 gives 620 px, applied by cloning the layout's constraints, changing that one
        // and applying them back.
        if (GeneralSettings.adsRemovedGif(activity)) {
            //Start gif dialog
            int imageHeight = 310;

            final float scale = activity.getResources().getDisplayMetrics().density;
            int pixels = (int) (imageHeight * scale);

            //change the layout constraint for the gif height
            // Obtain the ConstraintLayout
            ConstraintSet set = new ConstraintSet();
            ConstraintLayout funnelLayout = dialog.findViewById(R.id.ads_rate_funnel_layout);
            set.clone(funnelLayout);
            set.constrainMaxHeight(R.id.ads_rate_funnel_image, pixels);
            set.applyTo(funnelLayout);


            ImageView imageView = dialog.findViewById(R.id.ads_rate_funnel_image);
            imageView.setVisibility(View.VISIBLE);

            // Glide loads the animated resource; setting the loop count to 1 makes it play once,
            // and returning false in both callbacks leaves displaying the image or the failure to
            // Glide.
            Glide.with(activity).load(R.drawable.schredder_gif).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ((GifDrawable)resource).setLoopCount(1);
                    return false;
                }
            }).into(imageView);

        } else {
            ImageView imageView = dialog.findViewById(R.id.ads_rate_funnel_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ads_schredder);
        }

        // Only the middle button is used here, as "OK".
        final Button layoutBtn = dialog.findViewById(R.id.ads_rate_funnel_button_top);
        layoutBtn.setVisibility(View.GONE);


        final Button layoutBtnSecondary = dialog.findViewById(R.id.ads_rate_funnel_button_mid);
        layoutBtnSecondary.setText(activity.getString(R.string.OK));
        layoutBtnSecondary.setVisibility(View.VISIBLE);
        // OK logs an event with the settings flags, schedules the rating funnel and closes this
        // dialog.
        layoutBtnSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedOk, null);

                startLikeOrRate(activity);
                dialog.dismiss();
            }
        });

        //Book in a delay for pressing layoutBtnSecondary
        layoutBtnSecondary.setClickable(false);
        layoutBtnSecondary.setBackground(activity.getResources().getDrawable(R.drawable.button_torvodor_alt_pressed_theme_light));
        // Same five-second lock as in the offer; on failure at the end the dialog is just closed,
        // without starting the rating funnel.
        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
                try {
                    int timeTilEnd = (int) (millisUntilFinished / 1000);
                    layoutBtnSecondary.setText((timeTilEnd) + "");
                } catch (Exception ignored) {
                }
            }

            public void onFinish() {
                try {
                    layoutBtnSecondary.setText(activity.getString(R.string.OK));
                    layoutBtnSecondary.setClickable(true);
                    layoutBtnSecondary.setBackground(activity.getResources().getDrawable(R.drawable.button_torvodor_alt_theme_light));
                } catch (Exception e) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            }
        }.start();


        Button layoutBtnTertiary = dialog.findViewById(R.id.ads_rate_funnel_button_bot);
        layoutBtnTertiary.setVisibility(View.GONE);


        // Taps that reach the layout itself also continue to the rating funnel, logged under a
        // separate event name.
        View adLayout = dialog.findViewById(R.id.ads_rate_funnel_layout);
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedImage, null);
                startLikeOrRate(activity);
                dialog.dismiss();
            }
        });


        // A failed show is ignored; nothing else is changed.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    //region help functions
    private void startLikeOrRate(Activity activity) {
        // CountDownTimer(delay, delay) acts as a one-shot timer: onTick does nothing and onFinish
        // starts a new AdsRateFunnel after the delay from settings, with force false.
        long delay = GeneralSettings.ratePopupDelay(activity);

        new CountDownTimer(delay, delay) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                AdsRateFunnel adsRateFunnel = new AdsRateFunnel();
                adsRateFunnel.startRatingPartOfFunnel(activity, false);
            }
        }.start();
    }

    /**
     * A null bundle is replaced with a new one; the three settings flags are added before logging
     * so each event records the active settings.
     */
    private void sendAnalyticsData(Context context, String analyticsEventName, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putBoolean("rateFilter", GeneralSettings.rateFilter(context));
        bundle.putBoolean("show_cancel_rate", GeneralSettings.removeAdsPopupShowNoRateButton(context));
        bundle.putBoolean("removeAdsPopupSplit", GeneralSettings.removeAdsPopupSplit(context));

        AnalyticsEvent.log(context, analyticsEventName, bundle, true, true);
    }
    //endregion help functions

    //region Initial AD shown
    private void setInitialDialogShown(Context context) {
        // Marks the offer as shown in the "AdsFunnel" preferences; a null context writes nothing.
        if (context != null) {
            context.getSharedPreferences("AdsFunnel", 0).edit().putBoolean("AdsUpgradeShown", true).apply();
        }
    }

    /**
     * A null context reports true, so startFunnel treats the offer as already shown.
     */
    private boolean initialDialogShown(Context context) {
        if (context != null) {
            return context.getSharedPreferences("AdsFunnel", 0).getBoolean("AdsUpgradeShown", false);
        } else {
            return true;
        }
    }
    //endregion

}
