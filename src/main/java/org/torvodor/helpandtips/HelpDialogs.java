/*
 * Shows help dialogs for individual topics. Each topic is gated by its own preference flag in
 * HelpSettings, named by a topic string. Choosing "got it" in the dialog clears that flag, so the
 * topic is not shown again.
 */
package org.torvodor.helpandtips;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.torvodor.general.BatteryOptimization;
import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;

public class HelpDialogs {

    HelpSettings helpSettings = new HelpSettings();

    /**
     * "Show again" leaves the preference set, so this flag alone stops exact-timing help from
     * reappearing for the lifetime of this object.
     */
    boolean exactTimingShown = false;

    public void showTabOnScheduledElementHelp(final Context context) {
        if (helpSettings.showHelpForObject(context, "TabOnScheduledElement")) {
            String text1 = context.getResources().getString(R.string.HelpTabOnScheduledElementText1);
            helpSettings.displayHelpWindow(context, "TabOnScheduledElement", text1, null, null, null);
        }
    }

    public void showExactTimingHelp(final Context context) {
        // Exact-timing help is offered only when deviceCanDoze returns true.
        if (new BatteryOptimization().deviceCanDoze()) {
            if (!exactTimingShown) {
                if (helpSettings.showHelpForObject(context, "ExactTiming")) {
                    exactTimingShown = true;

                    String text1 = context.getResources().getString(R.string.HelpExactTimingText);
                    String text2 = context.getResources().getString(R.string.ExactTiming);

                    // The ExactTiming label is passed as the second text, shown below the image
                    // slot.
                    helpSettings.displayHelpWindow(context, "ExactTiming", text1, null, null, text2);
                }
            }
        }
    }

    public void showHistoryOptionsHelp(final Context context) {
        if (helpSettings.showHelpForObject(context, "HistoryOptions")) {
            String text1 = context.getResources().getString(R.string.HelpHistoryOptionsText);

            helpSettings.displayHelpWindow(context, "HistoryOptions", text1, null, null, null);
        }

    }

    public void showAnalyticsGeneralHelp(final Context context) {
        if (helpSettings.showHelpForObject(context, "AnalyticsGeneral")) {
            String text1 = context.getResources().getString(R.string.HelpAnalyticsGeneralText1);
            // Resolves the menu_button theme attribute to a drawable resource id. The "small" size
            // below picks the small image view in the dialog.
            int resourceId = new GetAttributes().getDrawableByAttributeId(context, R.attr.menu_button);
            final Drawable imageDrawable = context.getResources().getDrawable(resourceId);

            helpSettings.displayHelpWindow(context, "AnalyticsGeneral", text1, imageDrawable, "small", null);
        }

    }
}
