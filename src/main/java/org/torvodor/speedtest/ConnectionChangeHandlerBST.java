package org.torvodor.speedtest;

import android.content.Context;

/**
 * General purpose connection change handler.
 */
public class ConnectionChangeHandlerBST {

    // Static variables for tracking connection state
    private static boolean previousConnected;

    /**
     * lastChangeTime and previousConnected are static and shared by all instances.
     */
    private static long lastChangeTime;

    private static Boolean enabled = false;

    /**
     * Instances hold no state; all fields are static.
     */
    public ConnectionChangeHandlerBST() {}

    /**
     * Handles connection changes
     */
    public void handleConnectionChangeBST(Context context, boolean connected, boolean isWifi,
                                          boolean isCellular, boolean isOther) {


    }
}
