/*
 * Shows a full-screen consent dialog that cannot be cancelled, but only when no consent decision
 * is stored, and turns the user's choice into a stored decision through GDPRSettings. Agree and
 * deny each log an analytics event with how long the dialog was open, store the decision, call the
 * listener and dismiss the dialog. The privacy button only opens a web page. The static
 * dialogStarted flag blocks a second dialog across all instances: it is set here when the dialog
 * is shown and cleared in GDPRSettings when a consent upload finishes.
 */
package org.torvodor.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.CrashlyticsHelper;
import org.torvodor.support.MainActivityForeground;

public class GDPRDialog {

    /**
     * Set from System.nanoTime() just before show(). It stays null if the dialog was never shown,
     * and then the reported delay is null.
     */
    Long startTime;
    /**
     * Shared by every instance. It is true from show() until the consent upload's onPostExecute
     * resets it, or until show() throws.
     */
    static boolean dialogStarted=false;

    public void showGDPRDialog(final Activity activity, final OnGDPRDialogDoneListener listener) {
        // Returns without a dialog or a listener call when the main activity is not in the
        // foreground.
        if(activity == null || activity.isFinishing() || !MainActivityForeground.isMainActivityForeground()){
            return;
        }
        final GDPRSettings gdpr = new GDPRSettings();
        // A stored decision, including a legacy accept, means nothing is shown and the listener is
        // not called here.
        if (GDPRSettings.isConsentSet(activity)) {
            return;
        }

        final Dialog myDialog = new Dialog(activity);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.gdpr_dialog);
        myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Not cancelable, so a back press or an outside touch cannot close it without a choice.
        myDialog.setCancelable(false);

        Button privacyButton = (Button) myDialog.findViewById(R.id.gdpr_privacy_policy);
        privacyButton.setVisibility(View.VISIBLE);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delay is measured from show() to this tap, in whole seconds.
                AnalyticsEvent.log(activity, AnalyticsEventNames.gdprPrivacyPolicy, eventParameters(caluclateDealay()));
                CrashlyticsHelper.CrashlyticsLog("GDPRDialog Privacy Policy");
                Intent legalNoticesIntent = new Intent(Intent.ACTION_VIEW);
                legalNoticesIntent.setData(Uri.parse("https://app.example/privacy"));
                try {
                    if(activity != null && !activity.isFinishing()) {
                        activity.startActivity(legalNoticesIntent);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        Button denyButton = (Button) myDialog.findViewById(R.id.gdpr_deny);
        denyButton.setVisibility(View.VISIBLE);
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.gdprDecline, eventParameters(caluclateDealay()));
                CrashlyticsHelper.CrashlyticsLog("GDPRDialog Deny");
                // Stores hasConsent as false before the listener runs. This also starts the
                // consent upload and sends the update broadcast.
                gdpr.setGDPRConsentStatus(activity, false);
                try {
                    // onDone runs before dismiss, and any exception from either is swallowed.
                    if (listener != null)
                        listener.onDone();
                    myDialog.dismiss();
                } catch (Exception monitorException) {
                }
            }
        });

        Button agreeButton = (Button) myDialog.findViewById(R.id.gdpr_agree);
        agreeButton.setVisibility(View.VISIBLE);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.gdprAccept, eventParameters(caluclateDealay()));
                CrashlyticsHelper.CrashlyticsLog("GDPRDialog Agree");
                gdpr.setGDPRConsentStatus(activity, true);
                try {
                    if (listener != null)
                        listener.onDone();
                    myDialog.dismiss();
                } catch (Exception monitorException) {
                }
            }
        });

        // The shared dialogStarted flag keeps a second dialog from opening while one is up, even
        // from another instance.
        if(activity != null && !activity.isFinishing() && !dialogStarted && MainActivityForeground.isMainActivityForeground()) {
            try {
                dialogStarted = true;
                CrashlyticsHelper.CrashlyticsLog("GDPRDialog start");
                startTime = System.nanoTime();
                AnalyticsEvent.log(activity, AnalyticsEventNames.gdprDialog, null);
                myDialog.show();
            }
            catch (Exception genericException) {
                genericException.printStackTrace();
                // Cleared so that a later call can try again after show() failed.
                dialogStarted = false;
            }
        }
    }

    /**
     * Elapsed seconds since show(), truncated by integer division: 2,700,000,000 ns gives 2.
     * Returns null when the dialog was never shown.
     */
    private Integer caluclateDealay() {
        if(startTime != null)
            return (int) ((System.nanoTime() - startTime)/1000000000);

        return null;
    }

    /**
     * Builds the analytics parameters: the exact seconds plus a coarse bucket whose upper bound is
     * exclusive. A null delay yields an empty bundle. For example, delay 2 fails <1 and <2 but
     * passes <3, so response_time is "2-3"; delay 7 lands in "5-10"; 30 or more gives ">30".
     */
    public Bundle eventParameters(Integer delay) {
        Bundle bundle = new Bundle();
        if(delay != null) {
            bundle.putInt("response_time_s", delay);
            if (delay < 1)
                bundle.putString("response_time", "<1");
            else if (delay < 2)
                bundle.putString("response_time", "1-2");
            else if (delay < 3)
                bundle.putString("response_time", "2-3");
            else if (delay < 4)
                bundle.putString("response_time", "3-4");
            else if (delay < 5)
                bundle.putString("response_time", "4-5");
            else if (delay < 10)
                bundle.putString("response_time", "5-10");
            else if (delay < 20)
                bundle.putString("response_time", "10-20");
            else if (delay < 30)
                bundle.putString("response_time", "20-30");
            else
                bundle.putString("response_time", ">30");
        }
        return bundle;
    }

    /**
     * Called after the user agrees or denies, once the decision is stored.
     */
    public interface OnGDPRDialogDoneListener {

        void onDone();
    }
}
