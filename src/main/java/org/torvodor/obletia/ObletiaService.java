/*
 * Runs a started, unbound service that, in onCreate, creates an ObletiaClient, binds it, selects
 * passive positioning and registers a listener that writes client state and each location to
 * CustomLogs. Every start request calls startPositioning, and onDestroy logs and unbinds the
 * client.
 */
package org.torvodor.obletia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obletia.client.ObletiaClient;
import com.obletia.client.ObletiaPositionListener;
import com.obletia.smartposition.SmartLocation;
import com.obletia.smartposition.SmartPosition;

import org.torvodor.customlogs.CustomLogs;

public class ObletiaService extends Service {

    /**
     * Holds the service itself so the anonymous listener can hand it to CustomLogs; it is set when
     * the instance is constructed.
     */
    Context context = this;
    private ObletiaClient obletiaClient;

    @Override
    public void onCreate() {
        new CustomLogs().addLogEntry(this, "ObletiaService - start");
        obletiaClient = new ObletiaClient(this);
        obletiaClient.bindService();
        obletiaClient.setPositionMode(SmartPosition.Mode.PASSIVE);
        obletiaClient.setPositionListener(new ObletiaPositionListener() {
            @Override
            public void onStateChanged() {
                new CustomLogs().addLogEntry(context, "" + obletiaClient.isServiceRunning());
                new CustomLogs().addLogEntry(context, "" + obletiaClient.locationMode());
                new CustomLogs().addLogEntry(context, "" + obletiaClient.locationState());
            }

            @Override
            public void onLocationChanged(SmartLocation location) {
                new CustomLogs().addLogEntry(context, "" + location);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        obletiaClient.startPositioning();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        new CustomLogs().addLogEntry(this, "ObletiaService - end");
        obletiaClient.unbindService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is reached only through startService.
        return null;
    }
}
