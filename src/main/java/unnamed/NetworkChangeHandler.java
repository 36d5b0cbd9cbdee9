package unnamed;

import android.content.Context;
import android.content.Intent;

import org.torvodor.speedspotapi.SpeedTestAPIExtras;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedTestIntentService;

/**
 * What BSTReceiver does on a connectivity change: on Wi-Fi, for a network that is to be tested
 * (any network when forceRefresh is set), asks whether a test is relevant here and then starts the
 * speed test; in silent mode it runs without showing its results.
 */
public class NetworkChangeHandler {

    public void handle(final Context context, boolean forceRefresh, final boolean silentMode) {
        NetworkInformation networkInformation = new NetworkInformation(context);
        if (!networkInformation.connectionIsWiFi()) {
            return;
        }
        if (!forceRefresh && !networkInformation.testNetwork(networkInformation.getCurrentSSID())) {
            return;
        }
        new SpeedTestAPIExtras().shouldSpeedTestBePerformed(context, new SpeedTestAPIExtras.OnShouldSpeedTestBePerformed() {
            @Override
            public void onResult(boolean shouldPerformSpeedTest) {
                if (shouldPerformSpeedTest) {
                    Intent intent = new Intent(context, SpeedTestIntentService.class);
                    intent.putExtra("ShowResults", !silentMode);
                    context.startService(intent);
                }
            }
        });
    }
}
