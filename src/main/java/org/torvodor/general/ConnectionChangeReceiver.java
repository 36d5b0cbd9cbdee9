/*
 * Reacts to connectivity broadcasts by cancelling pending background tests and stopping a running
 * SpeedTestService. It then starts a background speed test on Wi-Fi, an IP lookup on cellular, or
 * nothing without a network, and finally tells local listeners the connection type changed.
 * NetworkInformation decides the connection type and whether the broadcast repeats an earlier one;
 * duplicates are ignored entirely. The Wi-Fi speed notification is refreshed on Wi-Fi and
 * dismissed otherwise. Stop and change notices go through LocalBroadcastManager, so only receivers
 * registered in this app's process get them.
 */
package org.torvodor.general;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.backgroundSpeedTest.RepeatingSpeedTestAlarmReciever;
import org.torvodor.customlogs.CustomLogs;
import org.torvodor.notifications.SendAutomaticNotification;
import org.torvodor.speedtest.IPLocationService;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedTestService;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    int i = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInformation networkInformation = new NetworkInformation(context);

        // Nothing below runs for a duplicate, including the ConnectionTypeChange broadcast;
        // otherwise the change is recorded first.
        if (networkInformation.duplicateConnectionChangeNotification() == false) {
            networkInformation.setLastConnectionChange();

            //Remove any possible test currently waiting..
            RepeatingSpeedTestAlarmReciever repeatingSpeedTestAlarmReciever = new RepeatingSpeedTestAlarmReciever();
            // Pending tests are cleared on every real change, whichever network follows.
            repeatingSpeedTestAlarmReciever.RemoveAllBackgroundTestsAndWaitIfBusy(context);


            if (isMyServiceRunning(context, SpeedTestService.class)) {
                new CustomLogs().addLogEntry(context, "ConnectionChange-StopSpeedTest");
                // The stop request goes out before the Wi-Fi branch starts a new test.
                stopSpeedTestService(context);
            }

            if (networkInformation.connectionIsWiFi()) {
                // Connected to wifi
                new CustomLogs().addLogEntry(context, "ConnectionChange-StartSpeedTest");

                SendAutomaticNotification sendAutomaticNotification = new SendAutomaticNotification();
                sendAutomaticNotification.notifyCurrentWiFiSpeed(context);

                startSpeedTestService(context);
            } else if (networkInformation.connectionIsCellular()) {
                new CustomLogs().addLogEntry(context, "ConnectionChange-IPTest");

                SendAutomaticNotification sendAutomaticNotification = new SendAutomaticNotification();
                sendAutomaticNotification.dismissCurrentWiFiSpeed(context);

                startIPService(context);
            } else {
                new CustomLogs().addLogEntry(context, "ConnectionChange-noNetwork");
                //No network
                SendAutomaticNotification sendAutomaticNotification = new SendAutomaticNotification();
                sendAutomaticNotification.dismissCurrentWiFiSpeed(context);
            }
            // Sent for all three outcomes, after any service has been started.
            sendBroadcastAfterChange(context);


        }

    }


    private void startSpeedTestService(Context context) {
        BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();
        Intent i = new Intent(context, SpeedTestService.class);
        i.putExtra("TestType", "BackgroundSpeedTest");
        // WaitIfBusy comes from BackgroundSpeedTestSettings, read for the given context at start
        // time.
        i.putExtra("WaitIfBusy", backgroundSpeedTestSettings.backgroundTestWaitIfBusy(context));

        context.startService(i);
    }

    private void stopSpeedTestService(Context context) {
        Intent intent = new Intent("TorvoDorStopSpeedTest");
        // The stop intent is stamped with the current wall-clock time in milliseconds.
        intent.putExtra("TimeInMillis", System.currentTimeMillis());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendBroadcastAfterChange(Context context) {
        //Notify listeners that the connection type changed
        Intent intent = new Intent("ConnectionTypeChange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Check if a given service is running
    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; matching is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void startIPService(Context context) {
        Intent i = new Intent(context, IPLocationService.class);
        context.startService(i);
    }

}
