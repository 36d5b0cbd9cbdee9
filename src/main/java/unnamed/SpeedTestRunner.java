package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.torvodor.speedtest.SpeedTestProcedure;

/**
 * Runs one speed test (SpeedTestProcedure) on the calling service's worker thread. The
 * procedure's connection and idle receivers stay reachable here so the service can unregister
 * them when it is destroyed.
 */
public class SpeedTestRunner {

    public static BroadcastReceiver primaryReceiver;
    public static BroadcastReceiver secondaryReceiver;

    public void run(Context context, Intent intent) {
        SpeedTestProcedure procedure = new SpeedTestProcedure();
        try {
            procedure.startProcedure(context, intent);
        } finally {
            primaryReceiver = SpeedTestProcedure.connectionChangeReceiver;
            secondaryReceiver = SpeedTestProcedure.idleReceiver;
        }
    }
}
