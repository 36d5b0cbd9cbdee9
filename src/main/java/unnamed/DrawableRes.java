package unnamed;

import org.torvodor.speedspotlibrary.R;

/**
 * The drawables of R.drawable under the names the newer screens use.
 */
public final class DrawableRes {
    public static final int selected_plan_bg = R.drawable.selected_plan_bg;
    public static final int unselected_plan_bg = R.drawable.unselected_plan_bg;

    private DrawableRes() {
    }
}
