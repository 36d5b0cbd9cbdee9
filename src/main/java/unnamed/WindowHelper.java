package unnamed;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays out an activity's window for one of the screens in WindowStyle.
 */
public final class WindowHelper {

    /**
     * A null statusBarColor keeps the theme's status bar colour; fullScreen hides the status bar;
     * drawBarBackgrounds lets the window draw the system bars' backgrounds itself.
     */
    public static void apply(Activity activity, WindowStyle style, Integer statusBarColor, boolean fullScreen, boolean drawBarBackgrounds) {
        if (activity == null || style == null) return;
        Window window = activity.getWindow();
        if (drawBarBackgrounds) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (statusBarColor != null) {
            window.setStatusBarColor(statusBarColor);
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
