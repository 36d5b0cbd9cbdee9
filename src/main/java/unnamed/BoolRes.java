package unnamed;

import org.torvodor.speedspotlibrary.R;

/**
 * The switches of R.bool under the names the newer screens use.
 */
public final class BoolRes {
    public static final int summary = R.bool.settingsBackgroundTestNotifications;
}
