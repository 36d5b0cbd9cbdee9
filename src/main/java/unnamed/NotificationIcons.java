package unnamed;

import org.torvodor.speedspotlibrary.R;

/** The icons of the running speed test notification. */
public final class NotificationIcons {
    public static final int smallIcon = R.drawable.torvodor_icon;
    public static final int logo = R.drawable.torvodor_icon;

    private NotificationIcons() {
    }
}
