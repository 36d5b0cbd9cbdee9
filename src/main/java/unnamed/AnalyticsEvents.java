package unnamed;

import org.torvodor.firebaseanalytics.UserPropertyNames;

/**
 * The user property names (UserPropertyNames) under the names the newer screens use.
 */
public final class AnalyticsEvents {
    public static final String ADS_REMOVED = UserPropertyNames.advertisement;

    private AnalyticsEvents() {
    }
}
