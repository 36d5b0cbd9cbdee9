package org.torvodor.funnel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;

public class FunnelToLayout {

    public void addSpeedSupportToView(Activity activity, View boradbandComparisonLayout, boolean history, final JSONObject speedSupport, String connectionType, String carrier, String provider, Float download, Float upload) {
        try {
            // Each field is null when its key is absent; for a present key, getString returns
            // non-string values as text, and a JSON null comes back as the string "null".
            String campaign = !speedSupport.has("campaign") ? null : speedSupport.getString("campaign");
            String title = !speedSupport.has("title") ? null : speedSupport.getString("title");
            String description = !speedSupport.has("description") ? null : speedSupport.getString("description");

            String buttonTitle = !speedSupport.has("buttonTitle") ? null : speedSupport.getString("buttonTitle");
            String buttonAction = !speedSupport.has("buttonAction") ? null : speedSupport.getString("buttonAction");
            String buttonData = !speedSupport.has("buttonData") ? null : speedSupport.getString("buttonData");

            createSpeedSupportView(activity, boradbandComparisonLayout, history, campaign, title, description, buttonTitle, buttonAction, buttonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows or hides each part of the section and logs the view event.
     */
    private void createSpeedSupportView(final Activity activity, View boradbandComparisonLayout, final boolean history, final String campaign, String title, String description, final String buttonTitle, final String buttonAction, final String buttonData) {
        // Nothing is changed or logged unless there is a title, a description or a complete button
        // with title, action and data all present; a button with only some of those fields counts
        // as absent.
        if (title != null || description != null || (buttonTitle != null && buttonAction != null && buttonData != null)) {

            // The spacer is only ever made visible here, so when the section is skipped it keeps
            // whatever visibility the inflated layout gave it.
            boradbandComparisonLayout.findViewById(R.id.funnel_start_spacer).setVisibility(View.VISIBLE); // Visible for this section.


            TextView heading = (TextView) boradbandComparisonLayout.findViewById(R.id.funnel_start_title);
            if (title != null) {
                heading.setVisibility(View.VISIBLE);
                heading.setText(title);
            } else {
                heading.setVisibility(View.GONE);
            }

            final TextView message = (TextView) boradbandComparisonLayout.findViewById(R.id.funnel_start_description);
            if (description != null) {
                message.setVisibility(View.VISIBLE);
                message.setText(description);
            } else {
                message.setVisibility(View.GONE);
            }

            Button button = (Button) boradbandComparisonLayout.findViewById(R.id.funnel_start_button);
            // All three button fields are needed: the title for the label, the action to pick the
            // intent and the data for its URI.
            if (buttonTitle != null && buttonAction != null && buttonData != null) {
                button.setVisibility(View.VISIBLE);
                button.setText(buttonTitle);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The click is logged before the intent starts, and shown=false selects
                        // the click event rather than the view event.
                        sendSpeedSupportAnalytics(activity, history, campaign, false, buttonAction);

                        // The action is matched case-insensitively. "link" opens buttonData as a
                        // URI with ACTION_VIEW, and "call" prefixes "tel:" and opens the dialer,
                        // so data "12345" becomes "tel:12345". Any other action only logs the
                        // click.
                        if (buttonAction.equalsIgnoreCase("link")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonData));
                            activity.startActivity(intent);
                        } else if (buttonAction.equalsIgnoreCase("call")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + buttonData));
                            activity.startActivity(intent);
                        }
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }

            // Logged once per call that shows content, after the views are set; buttonAction may
            // be null here when the button is hidden.
            sendSpeedSupportAnalytics(activity, history, campaign, true, buttonAction);
        }
    }

    /**
     * Keys with null values are left out of the bundle, so an event can carry no parameters at
     * all. history selects the history or result pair of event names, and shown selects the view
     * or click event; the two true flags are passed to AnalyticsEvent.log unchanged.
     */
    private void sendSpeedSupportAnalytics(Context context, boolean history, String campaign, boolean shown, String buttonAction) {
        Bundle params = new Bundle();
        if (campaign != null) {
            params.putString("campaign", campaign);
        }
        if (buttonAction != null) {
            params.putString("button_action", buttonAction);
        }

        if (!history) {
            if (shown) {
                AnalyticsEvent.log(context, AnalyticsEventNames.affiliateResultScreenView, params, true, true);
            }
            else {
                AnalyticsEvent.log(context, AnalyticsEventNames.affiliateResultScreenClick, params, true, true);
            }
        }
        else {
            if (shown) {
                AnalyticsEvent.log(context, AnalyticsEventNames.affiliateHistoryScreenView, params, true, true);

            }
            else {
                AnalyticsEvent.log(context, AnalyticsEventNames.affiliateHistoryScreenClick, params, true, true);
            }
        }
    }
}
