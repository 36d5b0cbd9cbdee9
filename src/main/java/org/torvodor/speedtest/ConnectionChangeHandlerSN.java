package org.torvodor.speedtest;

import android.content.Context;

public class ConnectionChangeHandlerSN {

    // Static variables for tracking connection state
    private static boolean previousConnected;

    /**
     * Static state shared across instances and not read by the shown code.
     */
    private static long lastChangeTime;

    public ConnectionChangeHandlerSN() {}

    /**
     * Handles connection changes
     */
    public void handleConnectionChangeSN(Context context, boolean currentConnected) {

    }
}
