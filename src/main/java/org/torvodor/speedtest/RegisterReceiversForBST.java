package org.torvodor.speedtest;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.torvodor.speedspotapi.BSTReceiver;

/**
 * Registers the background speed test receiver for connectivity changes (one for the process).
 */
public class RegisterReceiversForBST {

    static BSTReceiver receiver;

    public void registerBSTReceiver(Context context, boolean shouldSpeedTestBePerformed) {
        if (!shouldSpeedTestBePerformed || receiver != null) return;
        receiver = new BSTReceiver();
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterBSTReceiver(Context context) {
        if (receiver == null) return;
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        receiver = null;
    }
}
