package org.torvodor.speedtest;

import android.content.Context;

/**
 * Master handler for connection changes
 */
public class ConnectionChangeHandlerMaster {

    /**
     * Instances hold no state; the handler method does nothing.
     */
    public ConnectionChangeHandlerMaster() {}

    /**
     * Entry point for connection change processing
     */
    public void handleConnectionChange(Context context, boolean connected,
                                       boolean isWifi, boolean isCellular) {


    }
}
