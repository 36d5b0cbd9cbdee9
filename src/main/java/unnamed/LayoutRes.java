package unnamed;

import org.torvodor.speedspotlibrary.R;

/**
 * The layouts of R.layout under the names the newer screens use.
 */
public final class LayoutRes {
    public static final int pro_subscription = R.layout.pro_subscription;
    public static final int activity_history_details = R.layout.activity_history_details;
    public static final int history_one_type_activity = R.layout.history_one_type_activity;
    public static final int share_activity = R.layout.internet_quality_dialog;
    public static final int onboarding = R.layout.onboarding;
}
