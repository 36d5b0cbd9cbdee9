package unnamed;

import android.content.Context;

import org.torvodor.firebaseanalytics.UserProperty;

/**
 * UserProperty.set under the name the newer screens call.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void logEvent(Context context, String name, String value) {
        UserProperty.set(context, name, value);
    }
}
