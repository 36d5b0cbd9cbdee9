package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import org.torvodor.speedtest.SpeedTestService;

/**
 * The answer to a permission request, as MainActivity takes it: request 1 (location for a speed test)
 * starts the speed test, granted or not, where the screen started one (startTest); request 3 (location
 * for the WiFi Finder) tells the map to connect to location services once granted.
 */
public class PermissionHelper {

    public void handleResult(Activity activity, int requestCode, int[] grantResults, boolean startTest) {
        if (requestCode == 1 && startTest) {
            activity.startService(new Intent(activity, SpeedTestService.class));
        } else if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent broadcastIntent = new Intent("WiFiFinderUpdate");
            broadcastIntent.putExtra("ConnectToLocationServices", true);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
        }
    }
}
