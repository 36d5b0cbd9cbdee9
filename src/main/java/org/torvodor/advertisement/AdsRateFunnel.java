/*
 * Runs an in-app sequence of full-screen dialogs that offers to remove ads and later asks the user
 * to rate the app. startFunnel checks whether ads are active and what the settings allow, then
 * either shows the remove-ads dialog or hands off to AdsUpgradeFunnel. Choosing the free option
 * turns ads off, records this in shared preferences and analytics, and shows a confirmation
 * dialog. A tap on that dialog starts a timer whose end calls startRatingPartOfFunnel, which shows
 * either a like-the-app question (leading to the rate dialog or a support email) or the rate
 * dialog directly. "Shown" flags in the "AdsFunnel" and "AskToRate" preference files gate each
 * step across launches, and two static Boolean fields cache the rate and like flags for the
 * process.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.general.AskToRate;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;

/**
 * Every dialog is built on the Activity passed in, and several callbacks keep that Activity. The
 * instance holds the open remove-ads dialog so that the broadcast receiver below can close it.
 */
public class AdsRateFunnel
{
    /**
     * Used to check whether ads are active, to switch ads off on the free path and to record that
     * the popup was dismissed.
     */
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    /**
     * Static, so it is shared by all instances. Only a cached true skips the preference read; a
     * false value is read again on every call, so once the flag becomes true it stays true for the
     * life of the process.
     */
    private static Boolean askToRateShown;
    /**
     * Same caching scheme as askToRateShown, but for the "LikeAfterAdsFree" flag.
     */
    private static Boolean likeShown;
    /**
     * Set when the remove-ads dialog is built, so adsRemovedReceiver can dismiss it after a
     * purchase. The free and dismiss buttons set it back to null.
     */
    Dialog removeAdsDialogDialog = null;

    /**
     * Does nothing for a null activity or when advertisementActive is false. Example: showAgain is
     * false and "AdsRateShown" is already true, so the non-upgrade branch shows nothing. On the
     * upgrade branch, showAgain is passed on unchanged.
     */
    public void startFunnel(final Activity activity, boolean showAgain)
    {
        if (activity == null) return;;
        if(generalAdvertisementInfos.advertisementActive(activity))
        {
            if(!GeneralSettings.removeAdsUpgradePopup(activity))
            {
                // removeAdsDialog sets "AdsRateShown" before it shows the dialog, so without
                // showAgain the dialog appears at most once for the stored preferences.
                if(showAgain || !initialDialogShown(activity) )removeAdsDialog(activity);
            }
            else   //Upgrade funnel
            {
                AdsUpgradeFunnel adsUpgradeFunnel = new AdsUpgradeFunnel();
                adsUpgradeFunnel.startFunnel(activity, showAgain);
            }
        }

    }

    /**
     * showAgain forces the dialog. Otherwise the rate dialog must not have been shown yet and the
     * number of successful tests must reach the configured threshold. Example: with a threshold of
     * 3, two tests show nothing and three tests show the dialog. The "like" flag is not checked
     * here.
     */
    public void startRatingPartOfFunnel(final Activity activity, boolean showAgain)
    {
        if (activity == null) return;;
        if(showAgain || (!askToRateShown(activity) && AnalyticsEvent.numberOfSuccessfulTests(activity) >= GeneralSettings.showAdsRemovedRatingPopupAfterTests(activity)))
        {

            // The counters are updated before a dialog is picked, so either branch counts as one
            // ask-to-rate showing.
            AskToRate.increaseNumberOfAskToRateShown(activity);
            AskToRate.setAskToRateLastShownTests(activity);
            AskToRate.setAskToRateLastShownTime(activity);
            // When rateFilter is on, the user is first asked whether they like the app, and only
            // "Yes" leads on to the rate dialog.
            if(GeneralSettings.rateFilter(activity))
            {
                likeTheAppDialog(activity);
            }
            else
            {
                askToRateDialog(activity);
            }
        }
    }


    /**
     * Builds a non-cancelable full-screen dialog from the shared ads_rate_funnel layout. The top
     * button is purchase, the middle button is free removal and the bottom button is dismiss, and
     * settings decide which of them are visible.
     */
    private void removeAdsDialog(final Activity activity)
    {

        boolean showFreeRemovalOption = GeneralSettings.removeAdsPopupOptionFree(activity);
        boolean showPurchaseOption = GeneralSettings.removeAdsPopupOptionPurchase(activity);
        boolean showFundingText = GeneralSettings.removeAdsPopupText(activity);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_rate_funnel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);



        TextView title = (TextView) dialog.findViewById(R.id.ads_rate_funnel_title);
        title.setVisibility(View.VISIBLE);
        title.setText(activity.getString(R.string.IAP_RemoveAds));

        final TextView text = (TextView) dialog.findViewById(R.id.ads_rate_funnel_text);
        // When both options are off, purchase is forced on so that at least one removal button is
        // visible.
        if(!showFreeRemovalOption && !showPurchaseOption)//If both off, always show purchase available
        {
            showPurchaseOption = true;
        }

        // The text depends on the final combination. Both options give the purchase text and the
        // free text separated by a blank line. Free only gives the funding text. Purchase only
        // gives the purchase text.
        if(showFreeRemovalOption && showPurchaseOption)
        {
            text.setText(String.format("%s\n\n%s", activity.getResources().getString(R.string.RemoveAdsPurchaseOnlyText), activity.getResources().getString(R.string.RemoveAdsFreeOnly)));
            text.setVisibility(View.VISIBLE);
        }
        else if(showFreeRemovalOption)
        {
            String.format("%s\n\n%s", activity.getResources().getString(R.string.RemoveAdsFunding), activity.getResources().getString(R.string.RemoveAdsFreeOnly));
            text.setText(activity.getResources().getString(R.string.RemoveAdsFunding));
            text.setVisibility(View.VISIBLE);
        }
        else  //onlyshow purchase text
        {
            text.setText(R.string.RemoveAdsPurchaseOnlyText);
            text.setVisibility(View.VISIBLE);
        }

        // When showFundingText is off, the text is hidden whatever the branch above set, so that
        // choice only matters while this setting is on.
        if (!showFundingText)
        {
            text.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }


        ImageView image =  (ImageView) dialog.findViewById(R.id.ads_rate_funnel_image);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.ads_trash);



        Button buttonTop = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_top);
        buttonTop.setText(activity.getString(R.string.IAP_Purchase));
        if(showPurchaseOption)
        {
            buttonTop.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonTop.setVisibility(View.GONE);
        }

        buttonTop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The receiver is registered with LocalBroadcastManager for the "AdsRemoved"
                // action only when purchase is tapped. This dialog stays open behind
                // RemoveAdsDialog until that broadcast arrives and the receiver dismisses it.
                LocalBroadcastManager.getInstance(activity).registerReceiver(adsRemovedReceiver, new IntentFilter("AdsRemoved"));
                AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPopupPay, null, true, true);

                Intent intent =  new Intent(activity, RemoveAdsDialog.class);
                activity.startActivity(intent);

            }
        });

        Button buttonMid = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_mid);
        buttonMid.setText(activity.getString(R.string.Free));
        if(showFreeRemovalOption)
        {
            buttonMid.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonMid.setVisibility(View.GONE);
        }
        buttonMid.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Free path. Ads are switched off through generalAdvertisementInfos and also in
                // the "IAP"/"Ads" preference, and the user property is mirrored into
                // "UserProperties" before the event is logged.
                removeAdsDialogDialog = null;
                generalAdvertisementInfos.setAdvertisementStatus(activity, false);
                activity.getSharedPreferences("IAP", Context.MODE_PRIVATE).edit().putBoolean("Ads", false).apply();
                UserProperty.set(activity, UserPropertyNames.advertisement, "ads_removed_free");
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply();
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putString("advertisement", "ads_removed_free").apply();
                AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPopupFree, null, true, true);

                // The confirmation dialog is opened before this one is dismissed, so the screen is
                // never left without a dialog in between.
                adsRemovedDialog(activity);
                dialog.dismiss();
            }
        });

        Button buttonBot = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_bot);
        buttonBot.setText(activity.getString(R.string.Dismiss));
        if(GeneralSettings.removeAdsPopupOptionDismiss(activity))
        {
            buttonBot.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonBot.setVisibility(View.GONE);
        }
        buttonBot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Dismiss only records that the popup was shown and leaves the ad status
                // unchanged.
                removeAdsDialogDialog = null;
                AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPopupDismiss, null, true, true);
                generalAdvertisementInfos.setRateToRemoveAdsPopupShown(activity, true);
                dialog.dismiss();
            }
        });

        removeAdsDialogDialog = dialog;

        // The event is logged and "AdsRateShown" is written before show(). Because show() sits in
        // a try that ignores exceptions, the flag stays set even if the dialog could not be
        // displayed.
        AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPopup, null, true, true);
        setInitialDialogShown(activity);
        try { dialog.show(); } catch (Exception e){}

    }

    /**
     * Confirmation shown after free removal. Only the middle OK button is visible. Tapping OK or
     * the layout background both log an event, schedule the rating part and close the dialog.
     */
    private void adsRemovedDialog(final Activity activity)
    {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_rate_funnel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);



        TextView title = (TextView) dialog.findViewById(R.id.ads_rate_funnel_title);
        title.setVisibility(View.VISIBLE);
        title.setText(activity.getString(R.string.AdsRemovedTitle));


        final TextView text = (TextView) dialog.findViewById(R.id.ads_rate_funnel_text);
        text.setVisibility(View.GONE);



        if(GeneralSettings.adsRemovedGif(activity))
        {
            // Converts 310 dp to pixels. Example: at density 2.0 the image height is capped at 620
            // px. The cap is applied by cloning the layout's constraints, changing them and
            // applying them back.
            float maxImageHeight = 310 * (activity.getResources().getDisplayMetrics().density);


            ConstraintSet set = new ConstraintSet();
            ConstraintLayout layout = (ConstraintLayout)dialog.findViewById(R.id.ads_rate_funnel_layout);
            set.clone(layout);

            set.constrainMaxHeight(R.id.ads_rate_funnel_image,  (int) maxImageHeight);
            // Apply the changes
            set.applyTo(layout);



            ImageView image =  (ImageView) dialog.findViewById(R.id.ads_rate_funnel_image);
            image.setVisibility(View.VISIBLE);
            // Glide loads the animated drawable, and the listener sets its loop count to 1 so it
            // plays once. Returning false lets Glide put the drawable into the view itself. The
            // cast assumes the loaded resource is a GifDrawable.
            Glide.with(activity)
                    .load(R.drawable.schredder_gif)
                    .listener(new RequestListener<Drawable>()
                    {
                        @Override
                        public boolean onResourceReady( Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                        {
                            ((GifDrawable)resource).setLoopCount(1);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                        {
                            // Returning false leaves a failed load to Glide's default handling.
                            return false;
                        }
                    })
                    .into(image);
        }
        else  //non gif
        {
            ImageView image =  (ImageView) dialog.findViewById(R.id.ads_rate_funnel_image);
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.ads_schredder);
        }


        Button buttonTop = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_top);
        buttonTop.setVisibility(View.GONE);


        Button buttonMid = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_mid);
        buttonMid.setText(activity.getString(R.string.OK));
         buttonMid.setVisibility(View.VISIBLE);
        buttonMid.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedOk, null);
                startLikeOrRate(activity);
                dialog.dismiss();
            }
        });

        Button buttonBot = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_bot);
        buttonBot.setVisibility(View.GONE);

        // A tap on the background advances the funnel like OK does, but logs a different event
        // name so the two can be told apart.
        View layout = dialog.findViewById(R.id.ads_rate_funnel_layout);
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedImage, null);
                startLikeOrRate(activity);
                dialog.dismiss();
            }
        });


        try { dialog.show(); } catch (Exception e){}
    }



    /**
     * The timer's interval equals its total delay, so onTick has nothing to do and onFinish runs
     * once after ratePopupDelay milliseconds. Example: with a delay of 2000, the rating part is
     * checked 2 s after the tap. It passes showAgain false, so the test-count and already-shown
     * checks still apply.
     */
    private void startLikeOrRate(Activity activity)
    {
        long delay = GeneralSettings.ratePopupDelay(activity);

        new CountDownTimer(delay, delay)
        {

            public void onTick(long millisUntilFinished)
            {

            }

            public void onFinish()
            {
                startRatingPartOfFunnel(activity, false);

            }

        }.start();

    }


    /**
     * "Yes" leads to the rate dialog, and "No" leads to the support email dialog. Each choice logs
     * its own analytics event.
     */
    private void likeTheAppDialog(final Activity activity)
    {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_rate_funnel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);



        TextView title = (TextView) dialog.findViewById(R.id.ads_rate_funnel_title);
        title.setVisibility(View.VISIBLE);
        title.setText(activity.getString(R.string.AdsRemovedRateTitle));


        final TextView text = (TextView) dialog.findViewById(R.id.ads_rate_funnel_text);
        text.setVisibility(View.GONE);


        ImageView image =  (ImageView) dialog.findViewById(R.id.ads_rate_funnel_image);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.like_app);


        Button buttonTop = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_top);
        buttonTop.setVisibility(View.GONE);


        Button buttonMid = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_mid);
        buttonMid.setText(activity.getString(R.string.Yes));
        buttonMid.setVisibility(View.VISIBLE);
        buttonMid.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The rate dialog is opened before this one is dismissed.
                askToRateDialog(activity);

                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedLike, null);
                dialog.dismiss();
            }
        });

        Button buttonBot = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_bot);
        buttonBot.setText(activity.getString(R.string.No));
        buttonBot.setVisibility(View.VISIBLE);
        buttonBot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedSupport, null);
                likeTheAppSupport(activity);
                dialog.dismiss();
            }
        });



        // The like flag is written before show(), so it stays set even if show() throws.
        setLikeShown(activity);
        try { dialog.show(); } catch (Exception e)
        {

        }


    }



    /**
     * Public entry point that shows a smaller, wrap-content dialog on a transparent background
     * using its own layout. Cancel only closes it. The activity is checked at the start and again
     * just before show().
     */
    public void likeTheAppSupport(final Activity activity)
    {
        if (activity == null || activity.isFinishing()) return;

        final Dialog dialog;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_ads_dialog_split_support);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        Button dialogButtons = (Button) dialog.findViewById(R.id.buttonSupport);
        dialogButtons.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (activity != null)
                {
                    // The recipient comes from the "Settings"/"emailAndroid" preference, with the
                    // string resource as fallback. Exceptions from startActivity, such as no app
                    // handling ACTION_SEND, are ignored, and the dialog is dismissed in any case.
                    String _email = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("emailAndroid", activity.getResources().getString(R.string.settingsSupportEmail));

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("plain/text");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[] { _email });
                    i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.settingsSupportEmailSubject));
                    i.putExtra(Intent.EXTRA_TEXT   , "");
                    try {
                        activity.startActivity(Intent.createChooser(i, ""));
                    } catch (Exception ex) {
                    }
                }
                dialog.dismiss();
            }
        });

        if (activity == null || activity.isFinishing()) return;
        try { dialog.show(); } catch (Exception e) { }
    }




    /**
     * Ignores a null context. The write is asynchronous through apply().
     */
    private void setLikeShown(Context context)
    {
        if(context != null)
        {
            context.getSharedPreferences("AskToRate", Context.MODE_PRIVATE).edit().putBoolean("LikeAfterAdsFree", true).apply();
        }
    }

    /**
     * A cached true is returned without reading preferences. Otherwise the stored value is read
     * and cached. A null context returns true, so a caller would treat the step as already shown.
     */
    private boolean likeShown(Context context)
    {
        if(likeShown != null && likeShown == true) return likeShown;

        if(context != null)
        {
            likeShown = context.getSharedPreferences("AskToRate", Context.MODE_PRIVATE).getBoolean("LikeAfterAdsFree", false);
            return likeShown;
        }
        else return true;
    }


    /**
     * The bundle is shared by the star listener and the buttons, so their events carry the
     * button_text and min_rating_for_redirect values. rateStarsFilter decides which control is
     * visible: the star bar or the middle button, never both.
     */
    private void askToRateDialog(final Activity activity)
    {
        final Bundle bundle = new Bundle();


        //Final Rate
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_rate_funnel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);



        TextView title = (TextView) dialog.findViewById(R.id.ads_rate_funnel_title);
        title.setVisibility(View.VISIBLE);
        title.setText(activity.getString(R.string.Rate));


        final TextView text = (TextView) dialog.findViewById(R.id.ads_rate_funnel_text);
        text.setVisibility(View.VISIBLE);
        text.setText(activity.getString(R.string.AdsRemovedRateText));


        ImageView image =  (ImageView) dialog.findViewById(R.id.ads_rate_funnel_image);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.rate_app);


        RatingBar rateWidget =  (RatingBar) dialog.findViewById(R.id.ads_rate_funnel_rate);
        if(GeneralSettings.rateStarsFilter(activity)) {rateWidget.setVisibility(View.VISIBLE);}
        else {rateWidget.setVisibility(View.GONE);}


        rateWidget.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b)
            {
                // b is the fromUser flag, so rating changes made in code are ignored. Fractional
                // ratings fall to the lower bucket. Example: 3.5 logs the 3-star event.
                if(b)
                {
                    int minStars = GeneralSettings.rateWidgetMinimumStarsForRate(activity);
                    bundle.putInt("min_rating_for_redirect", minStars);

                    // Any user rating marks this version as rated. Only ratings at or above
                    // minStars redirect to rate. Example: with minStars 4, a rating of 3 logs the
                    // event and closes, while a rating of 4 also calls AskToRate.rate.
                    AskToRate.setThisVersionRated(activity);
                    if (v >= 5)
                    {
                        AnalyticsEvent.log(activity, AnalyticsEventNames.adsRatingWidget5Star, bundle, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "5_stars");
                    } else if (v >= 4)
                    {
                        AnalyticsEvent.log(activity, AnalyticsEventNames.adsRatingWidget4Star, bundle, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "4_stars");
                    } else if (v >= 3)
                    {
                        AnalyticsEvent.log(activity, AnalyticsEventNames.adsRatingWidget3Star, bundle, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "3_stars");
                    } else if (v >= 2)
                    {
                        AnalyticsEvent.log(activity, AnalyticsEventNames.adsRatingWidget2Star, bundle, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "2_stars");
                    }
                    else
                    {
                        AnalyticsEvent.log(activity, AnalyticsEventNames.adsRatingWidget1Star, bundle, true, true);
                        UserProperty.set(activity, UserPropertyNames.ratedStars, "1_stars");
                    }

                    if(v >= minStars)
                    {
                        AskToRate askToRate = new AskToRate();
                        askToRate.rate(activity);
                    }

                    dialog.dismiss();
                }
            }
        });
        //Top

        Button buttonTop = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_top);
        buttonTop.setVisibility(View.GONE);


        Button buttonMid = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_mid);
        // Label priority is the extended text, then the 5-stars text, then plain "Rate".
        // button_text records which label was shown so later events can report it.
        if(GeneralSettings.rateExtended(activity))
        {
            buttonMid.setText(R.string.RateExtended);
            bundle.putString("button_text", "rate_extended");
        }
        else if(GeneralSettings.rate5Stars(activity))
        {
            buttonMid.setText(R.string.Rate5Stars);
            bundle.putString("button_text", "rate_5");
        }
        else
        {
            buttonMid.setText(R.string.Rate);
            bundle.putString("button_text", "rate");
        }


        if(GeneralSettings.rateStarsFilter(activity)) buttonMid.setVisibility(View.GONE);
        else buttonMid.setVisibility(View.VISIBLE);

        buttonMid.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // This button calls rate without any star check, because it is only visible when
                // the star bar is hidden.
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedRateOk, bundle);
                AskToRate askToRate = new AskToRate();
                askToRate.rate(activity);
                dialog.dismiss();
            }
        });

        Button buttonBot = (Button) dialog.findViewById(R.id.ads_rate_funnel_button_bot);
        buttonBot.setText(activity.getString(R.string.AskToRateNo));
        buttonBot.setVisibility(View.VISIBLE);
        buttonBot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // "No" only logs an event. The shown flag set below already keeps the dialog from
                // returning automatically.
                sendAnalyticsData(activity, AnalyticsEventNames.removeAdsPopupFreeRemovedNoRate, bundle);
                dialog.dismiss();
            }
        });


        // startRatingPartOfFunnel reads this flag through askToRateShown and stops automatic
        // showings once it is set.
        setAskToRateShown(activity);
        try { dialog.show(); } catch (Exception e){}

    }



    private void setAskToRateShown(Context context)
    {
        if(context != null)
        {
            context.getSharedPreferences("AskToRate", Context.MODE_PRIVATE).edit().putBoolean("RateAfterAdsFree", true).apply();
        }
    }

    /**
     * Public, and uses the same caching as likeShown: a cached true skips the read, and a null
     * context returns true.
     */
    public boolean askToRateShown(Context context)
    {
        if(askToRateShown != null && askToRateShown == true) return askToRateShown;
        if(context != null)
        {
            askToRateShown = context.getSharedPreferences("AskToRate", Context.MODE_PRIVATE).getBoolean("RateAfterAdsFree", false);
            return askToRateShown;
        }
        else return true;
    }


    /**
     * Adds three settings flags to the bundle, creating one if it is null, so each event records
     * the funnel's configuration. A bundle passed in is changed in place, so the shared bundle in
     * askToRateDialog gains these keys.
     */
    private void sendAnalyticsData(Context context, String analyticsEventNames, Bundle bundle)
    {
        if(bundle == null)
        {
            bundle = new Bundle();
        }

        bundle.putBoolean("rateFilter", GeneralSettings.rateFilter(context));
        bundle.putBoolean("show_cancel_rate", GeneralSettings.removeAdsPopupShowNoRateButton(context));
        bundle.putBoolean("removeAdsPopupSplit", GeneralSettings.removeAdsPopupSplit(context));

       AnalyticsEvent.log(context, analyticsEventNames, bundle, true, true);
    }














    /**
     * Dismisses the stored remove-ads dialog if there is one. The field itself is not cleared
     * here.
     */
    private BroadcastReceiver adsRemovedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(removeAdsDialogDialog != null) removeAdsDialogDialog.dismiss();
        }
    };


    /**
     * Records that the first remove-ads dialog was shown; a null context is ignored.
     */
    private void setInitialDialogShown(Context context)
    {
        if(context != null)
        {
            context.getSharedPreferences("AdsFunnel", Context.MODE_PRIVATE).edit().putBoolean("AdsRateShown", true).apply();
        }
    }

    /**
     * Unlike the rate and like flags, this one is read from preferences on every call. A null
     * context returns true, so no dialog is shown.
     */
    private boolean initialDialogShown(Context context)
    {
        if(context == null) return true;
        return context.getSharedPreferences("AdsFunnel", Context.MODE_PRIVATE).getBoolean("AdsRateShown", false);
    }

}
