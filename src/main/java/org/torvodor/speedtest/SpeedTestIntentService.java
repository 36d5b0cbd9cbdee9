package org.torvodor.speedtest;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Intent;

import unnamed.SpeedTestRunner;

public class SpeedTestIntentService extends IntentService {

    public SpeedTestIntentService() {
        super("SpeedTest");
    }

    /**
     * Both receivers are unregistered separately so a failure on the first does not leave the
     * second registered.
     */
    @Override
    public void onDestroy() {
        try {
            BroadcastReceiver receiver = SpeedTestRunner.primaryReceiver;
            if (receiver != null)
                unregisterReceiver(receiver);

        }catch (Exception e){}
        try {
            BroadcastReceiver receiver = SpeedTestRunner.secondaryReceiver;
            if (receiver != null)
                unregisterReceiver(receiver);
        }catch (Exception e){}
        super.onDestroy();
        stopSelf();
    }

    @Override
    public void onHandleIntent(final Intent intent) {

        new SpeedTestRunner().run(this,intent);
    }
}
