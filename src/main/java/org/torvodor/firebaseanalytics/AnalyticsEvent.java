package org.torvodor.firebaseanalytics;

import android.content.Context;
import android.os.Bundle;

import org.torvodor.notifications.CreateAnalyticsEvent;

/**
 *
 * Logs the app's Firebase events. All of the event names can be found in AnalyticsEventNames.java.
 *
 */

public class AnalyticsEvent {

    /**
     * Same as the five-argument overload, for events that are always logged.
     */
    public static void log(Context context, String eventName, Bundle params) {
        log(context, eventName, params, true, true);
    }

    /**
     * Does nothing when context is null. Events go through CreateAnalyticsEvent, which only logs
     * in the main process and swallows every failure.
     *
     * The two flags travel with the event as the "allow_preview" and "useful" parameters (1 or 0),
     * so reports can filter on them.
     */
    public static void log(Context context, String eventName, Bundle params, boolean allowPreview, boolean isUsefulEvent) {
        if (context != null && eventName != null) {
            Bundle bundle = params != null ? new Bundle(params) : new Bundle();
            bundle.putLong("allow_preview", allowPreview ? 1 : 0);
            bundle.putLong("useful", isUsefulEvent ? 1 : 0);
            CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;
            if (createAnalyticsEvent.context == null) {
                createAnalyticsEvent.initialize(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            createAnalyticsEvent.createFirebaseEvent(eventName, bundle);
        }
    }

    /**
     * How many tests were completed and saved on this device. SaveToParse counts them under the
     * "SuccessuflTests" key of the "Statistics" preferences.
     */
    public static int numberOfSuccessfulTests(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("SuccessuflTests", 0);
    }
}
