/*
 * Reacts to connectivity broadcasts by recording the change, starting the IP location service on
 * Wi-Fi or cellular connections, and then telling in-app listeners through a local broadcast. A
 * NetworkInformation built for each broadcast decides whether the event repeats the last recorded
 * change. Repeats are dropped entirely, so neither the service nor the local broadcast fires for
 * them.
 */
package org.torvodor.torvodor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.torvodor.speedtest.IPLocationService;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.support.CheckPackage;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    int i = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        NetworkInformation networkInformation = new NetworkInformation(context);

        if (networkInformation.duplicateConnectionChangeNotification() == false) {

            networkInformation.setLastConnectionChange();

            if (networkInformation.connectionIsWiFi()) {
                startIPService(context);
            } else if (networkInformation.connectionIsCellular()) {
                startIPService(context);
            }

            sendBroadcastAfterChange(context);
        }
    }

    private void sendBroadcastAfterChange(Context context) {
        // Only receivers registered with LocalBroadcastManager for the "ConnectionTypeChange"
        // action see this. It is sent for every non-duplicate change, including connections that
        // are neither Wi-Fi nor cellular.
        final Intent intent = new Intent("ConnectionTypeChange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void startIPService(Context context) {
        // The IP location service is started only when the org.torvodor.speedanalytics package is
        // absent on the device.
        if (new CheckPackage().isPackageInstalled("org.torvodor.speedanalytics", context) == false) {
            Intent i = new Intent(context, IPLocationService.class);
            context.startService(i);
        }

    }
}
