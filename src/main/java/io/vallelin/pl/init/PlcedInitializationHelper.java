package io.vallelin.pl.init;

import android.content.Context;

/**
 * Delegates initialization and deactivation to {@link PlcedInitialization}.
 */
public class PlcedInitializationHelper {

    /**
     * @param context Application/Activity context
     */
    public static void initialize(Context context) {
        // Static pass-through; all behavior, including repeat calls, is decided by
        // PlcedInitialization.
        PlcedInitialization.initialize(context);
    }

    /**
     * @param context Application/Activity context
     */
    public static void deactivate(Context context) {
        PlcedInitialization.deactivate(context);
    }
}
