package unnamed;

import org.torvodor.speedspotlibrary.R;

/** The layout of the running speed test notification. */
public final class NotificationLayout {
    public static final int notification = R.layout.notification_speedtest;

    private NotificationLayout() {
    }
}
