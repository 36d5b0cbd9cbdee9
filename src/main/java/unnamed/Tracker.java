package unnamed;

import android.content.Context;
import android.os.Bundle;

import org.torvodor.firebaseanalytics.AnalyticsEvent;

/**
 * AnalyticsEvent.log under the name the newer screens call.
 */
public final class Tracker {

    private Tracker() {
    }

    public static void logEvent(Context context, String eventName, Bundle params, boolean allowPreview, boolean isUsefulEvent) {
        AnalyticsEvent.log(context, eventName, params, allowPreview, isUsefulEvent);
    }
}
