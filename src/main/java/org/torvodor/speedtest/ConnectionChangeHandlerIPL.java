package org.torvodor.speedtest;

import android.content.Context;

/**
 * Handles Connectivity Changes for IPL only.
 */
public class ConnectionChangeHandlerIPL {

    /**
     * These static fields are shared by all instances and are not used by the shown methods.
     */
    private static boolean previousConnected;
    private static long lastChangeTime;
    private static boolean pendingChange;

    public ConnectionChangeHandlerIPL() {}

    /**
     * Handles connection changes for IPL only
     *
     * @param context Context
     * @param connected Whether the device is currently connected
     * @param onIncrease Whether to trigger on connection increases
     */
    public void handleConnectionChangeIPL(Context context, boolean connected, boolean onIncrease) {

    }

}
