package org.torvodor.speedspotapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NetworkChangeHandler;

/**
 * Runs the network-change handling on each connectivity broadcast, passing the three public flags
 * through unchanged.
 */
public class BSTReceiver extends BroadcastReceiver {

    public boolean alwaysHandle = true;
    public boolean forceRefresh = true;
    public boolean silentMode = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration is skipped unless alwaysHandle is set
        if (alwaysHandle || !isInitialStickyBroadcast()) {
            new NetworkChangeHandler().handle(context, forceRefresh, silentMode);
        }
    }

}
