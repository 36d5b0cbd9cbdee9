package org.torvodor.speedtest;

import android.content.Context;

import org.torvodor.customlogs.SpeedTestAnalyticsEvents;

public class ConnectionChangeHandlerBSTOnly {

    final SpeedTestAnalyticsEvents analytics = SpeedTestAnalyticsEvents.INSTANCE;

    /**
     * Handles a connectivity broadcast
     *
     * @param context (from BroadcastReceiver onReceive)
     * @param connected true, if connected to internet, false if not connected
     * @param onIncrease Start measurement on increase of the connection to the internet
     */
    public void handleBroadcast(Context context, boolean connected, boolean onIncrease) {

    }

}
