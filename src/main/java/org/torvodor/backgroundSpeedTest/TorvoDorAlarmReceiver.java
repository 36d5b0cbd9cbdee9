package org.torvodor.backgroundSpeedTest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that RepeatingSpeedTest arms for scheduled tests and hands each on to
 * RepeatingSpeedTest.startIntentService, which arms the next run and starts the test.
 */
public class TorvoDorAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new RepeatingSpeedTest().startIntentService(context, intent);
    }
}
