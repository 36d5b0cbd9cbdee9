/*
 * On each broadcast, calls ConnectionChangeHandlerMaster unless one of two named packages is
 * installed. The package check runs once per process, and its result is kept in static fields.
 */
package org.torvodor.torvodor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.torvodor.speedtest.ConnectionChangeHandlerMaster;
import org.torvodor.support.CheckPackage;

public class ChargingChangeReceiver extends BroadcastReceiver {

    private static boolean sendRequests = true;
    private static boolean checkedPackages = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        // After the first check, finding either package suppresses every later call, and finding
        // neither lets each one through.
        if (checkedPackages && sendRequests) {
            new ConnectionChangeHandlerMaster().handleConnectionChange(context, true, false, false);
        } else if (!checkedPackages) {

            CheckPackage checkPackage = new CheckPackage();
            if (checkPackage.isPackageInstalled("org.torvodor.speedanalytics", context) || checkPackage.isPackageInstalled("org.torvodor.speedspotspeedtest", context)) {
                sendRequests = false;
                checkedPackages = true;
            } else {
                sendRequests = true;
                checkedPackages = true;
                // The first broadcast still reaches the handler when neither package is present,
                // rather than only setting the flags.
                new ConnectionChangeHandlerMaster().handleConnectionChange(context, true, false, false);
            }

        }
    }
}
