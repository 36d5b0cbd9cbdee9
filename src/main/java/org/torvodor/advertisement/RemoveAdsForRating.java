/*
 * Shows a chain of Android dialogs that let the user remove ads, either for free in exchange for
 * being asked to rate the app or by purchase, and logs an analytics event for each choice.
 * removeAdsForRatingPopupDialog builds the first popup, and its free button leads to
 * removeAdsThenAskForRating. When the split setting is off, that method switches ads off and shows
 * one rate dialog. When it is on, it goes through Split1 (confirmation) and then, on dismiss,
 * Split2. Split2 is a "like the app" question when the rate filter is on, and it leads to Split3
 * (the rate request) or to the support dialog. Ads are switched off and the user property stored
 * before any rate dialog appears, so the removal holds whether or not the user rates.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.general.Amazon;
import org.torvodor.general.AskToRate;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.PromotionTest;

public class RemoveAdsForRating {
    /**
     * Shared by the first popup and both free-removal paths: it records that the popup was
     * dismissed and switches the advertisement status off.
     */
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    /**
     * Which text lines and buttons appear is decided from three settings, then adjusted for Amazon
     * and for the case where no option is enabled; the dialog cannot be closed by touching outside
     * it, so one of its buttons must be used.
     */
    public void removeAdsForRatingPopupDialog(Activity activity) {
        // A Dialog needs a live window, so nothing is built for a missing or finishing activity.
        if(activity==null || activity.isFinishing())
        {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remove_ads_popup);
        dialog.setCanceledOnTouchOutside( false ); // de achtergrond wordt ongevoelig voor de touch

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // set background transparent

        final TextView textViewTitle = dialog.findViewById(R.id.remove_ads_popup_title);
        textViewTitle.setText(R.string.RemoveAdsQuestion);
        final TextView textViewFundingLine = dialog.findViewById(R.id.remove_ads_popup_text);
        final TextView textViewFreeOnlyLine = dialog.findViewById(R.id.remove_ads_popup_text2);

        boolean freeRemoveOptionAvailable = GeneralSettings.removeAdsPopupOptionFree(activity);
        boolean purchaseRemoveOptionAvailable = GeneralSettings.removeAdsPopupOptionPurchase(activity);
        boolean textAvailable = GeneralSettings.removeAdsPopupText(activity);

        // When the Amazon flag is active, the purchase option is hidden and the free option forced
        // on, whatever the settings say.
        Amazon amazon = new Amazon();
        if(amazon.amazonActive()) {
            freeRemoveOptionAvailable = true;
            purchaseRemoveOptionAvailable = false;
        }

        // Guarantees at least one option: if both are off, purchase is shown, so the popup never
        // offers only the dismiss button.
        if(freeRemoveOptionAvailable==false && purchaseRemoveOptionAvailable==false) { purchaseRemoveOptionAvailable = true; }
        // Three cases: both options give two lines (purchase text and free-option text); free only
        // gives the funding line and the free-only line; purchase only sets just the first line
        // and leaves the second as the layout defines it.
        if(freeRemoveOptionAvailable==true && purchaseRemoveOptionAvailable==true) {
            textViewFundingLine.setText(activity.getResources().getString(R.string.RemoveAdsPurchaseOnlyText));
            textViewFundingLine.setVisibility(View.VISIBLE);
            textViewFreeOnlyLine.setText(activity.getResources().getString(R.string.RemoveAdsFreeOptionText));
            textViewFreeOnlyLine.setVisibility(View.VISIBLE);
        }
        else if(freeRemoveOptionAvailable==true) {
            String message = String.format("%s\n\n%s",activity.getResources().getString(R.string.RemoveAdsFunding), activity.getResources().getString(R.string.RemoveAdsFreeOnly));
            textViewFundingLine.setText(activity.getResources().getString(R.string.RemoveAdsFunding));
            textViewFundingLine.setVisibility(View.VISIBLE);
            textViewFreeOnlyLine.setText(activity.getResources().getString(R.string.RemoveAdsFreeOnly));
            textViewFreeOnlyLine.setVisibility(View.VISIBLE);
        }
        else {
            textViewFundingLine.setText(R.string.RemoveAdsPurchaseOnlyText);
            textViewFundingLine.setVisibility(View.VISIBLE);
        }
        // With text disabled, both lines are hidden whichever case set them above, leaving only
        // the title and buttons.
        if(textAvailable==false) {
            textViewFundingLine.setVisibility(View.GONE);
            textViewFreeOnlyLine.setVisibility(View.GONE);
        }

        final Button dismiss_button = dialog.findViewById(R.id.remove_ads_popup_button_dismiss);
        dismiss_button.setVisibility(View.VISIBLE);
        dismiss_button.setText(R.string.Dismiss);
        dismiss_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPopupDismiss, null,true, true);
                // Only the dismiss path marks the popup as shown here; the purchase and free
                // buttons do not call this.
                generalAdvertisementInfos.setRateToRemoveAdsPopupShown(activity, true); // geef aan dat deze popup getoond is

                // If a promotion is active, its message is shown right after the user dismisses
                // this popup.
                if (new PromotionTest().promotionActive(activity)) {
                    new PromotionTest().displayMessage(activity, false, true);
                }

                dialog.dismiss();
            }
        });
        final View separaterView = dialog.findViewById(R.id.remove_ads_popup_button_separator);
        separaterView.setVisibility(View.VISIBLE);

        // bereid de purchase knop voor en vul deze
        final Button learn_more = dialog.findViewById(R.id.remove_ads_popup_button_purchase);
        learn_more.setVisibility(View.VISIBLE);
        learn_more.setText((R.string.InAppPurchase));
        // The button is hidden when purchase is not offered, but its listener is still attached
        // below.
        if(purchaseRemoveOptionAvailable == false) {
            learn_more.setVisibility(View.GONE);
        }
        learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPopupPay, null, true, true);

                // Purchasing itself is handled by the RemoveAdsDialog activity; this popup only
                // launches it and closes.
                Intent intent = new Intent(activity, RemoveAdsDialog.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        final View separater2View = dialog.findViewById(R.id.remove_ads_popup_button_separator2);
        // The second separator sits between the purchase and free buttons, so it is shown only
        // when both are visible.
        if(freeRemoveOptionAvailable==true && purchaseRemoveOptionAvailable==true)
        { separater2View.setVisibility(View.VISIBLE); }
        else { separater2View.setVisibility(View.GONE); }

        final Button free_button = dialog.findViewById(R.id.remove_ads_popup_button_free);

        // A null color keeps the layout's color; any other value must be a string Color.parseColor
        // accepts, such as "#RRGGBB", or parseColor throws.
        String freeRemovalColor = GeneralSettings.removeAdsPopupOptionFreeColor(activity);
        if(freeRemovalColor!=null) { free_button.setTextColor(Color.parseColor(freeRemovalColor)); }
        if(freeRemoveOptionAvailable==true) { free_button.setVisibility(View.VISIBLE); }
        else { free_button.setVisibility(View.GONE); }
        free_button.setText(R.string.FreeRemoval);

        free_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the free flow starts, because that flow opens its own
                // dialog on the same activity.
                dialog.dismiss();
                if(activity!=null) {
                    AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPopupFree, null, true, true);
                    removeAdsThenAskForRating(activity, "RateToRemoveDialogPopup");
                }
            }
        });

        // The popup event is logged before show(), so it is recorded even if showing fails; any
        // exception from show() is swallowed and the popup simply does not appear.
        if(activity!=null && !activity.isFinishing()) {
            try {
                AnalyticsEvent.log(activity, AnalyticsEventNames.removeAdsPopup, null, true, true);
                dialog.show();
            }
            catch (Exception exception) {
            }
        }
    }

    /**
     * Entry point of free removal. The split setting chooses between the multi-step flow (Split1,
     * Split2, Split3) and a single rate dialog; in the split branch the activity check is done
     * inside Split1.
     */
    public void removeAdsThenAskForRating(Activity activity, String analyticsString) {
        if(GeneralSettings.removeAdsPopupSplit(activity)) {
            removeAdsThenAskForRatingSplit1(activity, analyticsString);
        }
        else {

            if (activity == null || activity.isFinishing()) {
                return;
            }

            final Activity finalActivity = activity;

            // Ads are switched off before the rate dialog is built, so the removal does not depend
            // on the user actually rating.
            generalAdvertisementInfos.setAdvertisementStatus(activity, false);

            // The same status is written to the analytics user property and to the
            // "UserProperties" preferences (AdsSet true plus the advertisement value), using two
            // separate apply() calls.
            UserProperty.set(activity, UserPropertyNames.advertisement, "ads_removed_free");
            activity.getSharedPreferences("UserProperties", 0).edit().putBoolean("AdsSet", true).apply();
            activity.getSharedPreferences("UserProperties", 0).edit().putString("advertisement", "ads_removed_free").apply();


            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rate_ads_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // set background transparent

            final Button rate_button = dialog.findViewById(R.id.buttonRate);
            rate_button.setVisibility(View.VISIBLE);
            // Label priority: the extended text wins over the 5-stars text, which wins over the
            // plain Rate text.
            if(GeneralSettings.rateExtended(activity)) { rate_button.setText(R.string.RateExtended); }
            else if(GeneralSettings.rate5Stars(activity)) { rate_button.setText(R.string.Rate5Stars); }
            else { rate_button.setText(R.string.Rate); }

            rate_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalActivity != null) {
                        sendAnalyticsData(finalActivity, AnalyticsEventNames.removeAdsPopupFreeRemovedRateOk, null);
                        new AskToRate().rate(finalActivity);
                    }
                    dialog.dismiss();
                }
            });

            if (finalActivity != null && !finalActivity.isFinishing()) {
                try {
                    // The cancel listener fires only on back or an outside touch; tapping Rate
                    // calls dismiss(), which does not count as a cancel, so only the rate-ok event
                    // is logged for that tap.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            sendAnalyticsData(finalActivity, AnalyticsEventNames.removeAdsPopupFreeRemovedCancelRate, null);
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * First split step. It does the same ads-off and property writes as the single-dialog path,
     * then shows a confirmation whose only button is OK; the next step is chained through the
     * dismiss listener.
     */
    public void removeAdsThenAskForRatingSplit1(Activity activity, String analyticsString) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final Activity finalActivity = activity;

        generalAdvertisementInfos.setAdvertisementStatus(activity, false);

        UserProperty.set(activity, UserPropertyNames.advertisement, "ads_removed_free");
        activity.getSharedPreferences("UserProperties", 0).edit().putBoolean("AdsSet", true).apply();
        activity.getSharedPreferences("UserProperties", 0).edit().putString("advertisement", "ads_removed_free").apply();


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_ads_dialog_split1);
        // The window is sized to its content rather than the default dialog width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // set background transparent

        final Button ok_button = dialog.findViewById(R.id.buttonOk);
        ok_button.setVisibility(View.VISIBLE);


        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalyticsData(finalActivity, AnalyticsEventNames.removeAdsPopupFreeRemovedOk, null);
                dialog.dismiss();
            }
        });

        if (finalActivity != null && !finalActivity.isFinishing()) {
            try {
                // Dismiss fires after the OK tap and also after a cancel, because cancelling
                // dismisses the dialog, so Split2 follows in both cases; the cancel listener only
                // adds its own event.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        removeAdsThenAskForRatingSplit2(finalActivity, analyticsString);
                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        sendAnalyticsData(finalActivity, AnalyticsEventNames.removeAdsPopupFreeRemovedCancel, null);
                    }
                });

                dialog.show();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Adds the rate-filter, no-rate-button and split flags to every event so results can be told
     * apart by configuration; the passed bundle is modified in place, and the same keys are
     * overwritten on each call.
     */
    private void sendAnalyticsData(Context context, String analyticsName, Bundle analyticsData) {
        if(analyticsData==null) { analyticsData = new Bundle(); }
        analyticsData.putBoolean("rateFilter", GeneralSettings.rateFilter(context));
        analyticsData.putBoolean("show_cancel_rate", GeneralSettings.removeAdsPopupShowNoRateButton(context));
        analyticsData.putBoolean("removeAdsPopupSplit", GeneralSettings.removeAdsPopupSplit(context));
        AnalyticsEvent.log(context, analyticsName, analyticsData, true, true);
    }

    /**
     * With the rate filter on, the user is first asked whether they like the app: "like" leads to
     * the rate request (Split3) and "support" leads to the support dialog. With the filter off,
     * this step is skipped and Split3 is shown directly.
     */
    public void removeAdsThenAskForRatingSplit2(Activity activity, String analyticsString) {

        if(GeneralSettings.rateFilter(activity)) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            final Activity finalActivity = activity;

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rate_ads_dialog_split_like_the_app);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // set background transparent

            final Button rate_button = dialog.findViewById(R.id.buttonRate);
            rate_button.setVisibility(View.VISIBLE);

            rate_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalActivity != null) {
                        sendAnalyticsData(finalActivity, AnalyticsEventNames.removeAdsPopupFreeRemovedLike, null);
                        // The next dialog is opened before this one is dismissed; they are
                        // separate Dialog objects, so dismissing this one does not close the new
                        // one.
                        removeAdsThenAskForRatingSplit3(finalActivity, analyticsString);
                    }
                    dialog.dismiss();
                }
            });

            final Button support_button = dialog.findViewById(R.id.buttonSupport);
            support_button.setVisibility(View.VISIBLE);

            support_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalActivity != null) {
                        sendAnalyticsData(finalActivity, AnalyticsEventNames.removeAdsPopupFreeRemovedSupport, null);
                        removeAdsThenAskForRatingSupport(finalActivity, analyticsString);
                    }
                    dialog.dismiss();
                }
            });

            // No cancel listener is set here, so backing out of this step ends the flow without an
            // event.
            if (finalActivity != null && !finalActivity.isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    return;
                }
            }
        }
        else {
            removeAdsThenAskForRatingSplit3(activity, analyticsString);
        }
    }

    /**
     * Final rate request. thisAnalyticsData records which button label was shown, so the rate,
     * no-rate and cancel events all carry it.
     */
    public void removeAdsThenAskForRatingSplit3(Activity activity, String analyticsString) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        final Activity finalActivity = activity;
        Bundle thisAnalyticsData = new Bundle();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_ads_dialog_split2);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // set background transparent

        // With the filter on, the user only reaches this dialog after saying they like the app,
        // and the title is switched to the plain Rate text.
        if(GeneralSettings.rateFilter(activity) == true){
            final TextView title = dialog.findViewById(R.id.rate_title);
            title.setText(R.string.Rate);
        }

        final Button rate_button = dialog.findViewById(R.id.buttonRate);
        rate_button.setVisibility(View.VISIBLE);
        // Example: with rateExtended true, the extended label is used and "rate_extended" is
        // logged, whatever rate5Stars returns.
        if(GeneralSettings.rateExtended(activity)) { rate_button.setText(R.string.RateExtended); thisAnalyticsData.putString("button_text", "rate_extended"); }
        else if(GeneralSettings.rate5Stars(activity)) { rate_button.setText(R.string.Rate5Stars); thisAnalyticsData.putString("button_text", "rate_5"); }
        else { rate_button.setText(R.string.Rate); thisAnalyticsData.putString("button_text", "rate"); }

        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalActivity != null) {
                    sendAnalyticsData(finalActivity, AnalyticsEventNames.removeAdsPopupFreeRemovedRateOk, thisAnalyticsData);
                    new AskToRate().rate(finalActivity);
                }
                dialog.dismiss();
            }
        });

        // The no-rate button is made visible and wired only when the setting allows it; otherwise
        // it keeps the layout's visibility.
        if(GeneralSettings.removeAdsPopupShowNoRateButton(activity)) {
            final Button rate_no_button = dialog.findViewById(R.id.rate_buttonNo);
            rate_no_button.setVisibility(View.VISIBLE);

            rate_no_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAnalyticsData(finalActivity, AnalyticsEventNames.removeAdsPopupFreeRemovedNoRate, thisAnalyticsData);
                    dialog.dismiss();
                }
            });
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendAnalyticsData(finalActivity, AnalyticsEventNames.removeAdsPopupFreeRemovedCancelRate, thisAnalyticsData);
            }
        });

        if (finalActivity != null && !finalActivity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Support step reached from the "like the app" question: Cancel just closes the dialog, and
     * Support opens an email chooser addressed to the support address.
     */
    public void removeAdsThenAskForRatingSupport(Activity activity, String analyticsString) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_ads_dialog_split_support);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // set background transparent

        final Button cancel_button = dialog.findViewById(R.id.buttonCancel);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final Button support_button = dialog.findViewById(R.id.buttonSupport);
        support_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity!=null) {
                    // The address comes from the "Settings" preferences key "emailAndroid",
                    // falling back to the settingsSupportEmail resource when the key is absent.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("Settings", 0);
                    String email = sharedPreferences.getString("emailAndroid", activity.getResources().getString(R.string.settingsSupportEmail));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.settingsSupportEmailSubject));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    // Any exception from starting the chooser is ignored, and the dialog closes
                    // either way.
                    try {
                        activity.startActivity(Intent.createChooser(intent, ""));
                    } catch (Exception e) {
                    }
                }
                dialog.dismiss();
            }
        });

        if (activity != null && !activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                return;
            }
        }
    }
}
