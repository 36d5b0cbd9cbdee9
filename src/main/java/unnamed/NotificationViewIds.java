package unnamed;

import org.torvodor.speedspotlibrary.R;

/** The views of the running speed test notification (NotificationLayout). */
public final class NotificationViewIds {
    public static final int placeholder = R.id.notification_speedtest_placeholder;
    public static final int resultsContainer = R.id.notification_speedtest_results;
    public static final int primaryRow = R.id.notification_speedtest_ping_row;
    public static final int primaryText = R.id.notification_speedtest_ping;
    public static final int secondaryRow = R.id.notification_speedtest_download_row;
    public static final int secondaryText = R.id.notification_speedtest_download;
    public static final int tertiaryRow = R.id.notification_speedtest_upload_row;
    public static final int tertiaryText = R.id.notification_speedtest_upload;
    public static final int iconImage = R.id.notification_speedtest_icon;

    private NotificationViewIds() {
    }
}
