package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;

import java.util.List;

import org.torvodor.locationservices.GetLastKnownLocationWaitForResult;
import org.torvodor.speedspotapi.SpeedTestAPIExtras;

/**
 * The host app's question "should a test run here": current network and place checked with the
 * API (IsRelevantForSpeedTestingAsync), answered on a background thread.
 */
public class IsRelevantForSpeedTesting {

    public void isRelevantForSpeedTesting(final Context context, final List<Integer> nqaIds, final SpeedTestAPIExtras.OnShouldSpeedTestBePerformed handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean relevant = true;
                NetworkInformation networkInformation = new NetworkInformation(context);
                Location location = new GetLastKnownLocationWaitForResult().GetLastKnownLocationWaitForResult(context, true);
                if (location != null) {
                    relevant = new IsRelevantForSpeedTestingAsync(context, nqaIds, networkInformation.getCurrentSSID(), location.getLatitude(), location.getLongitude(), location.getAccuracy(), new HotelIds().getCurrentlyValidHotelIds(context), "api").doInBackground("");
                }
                if (handler != null) handler.onResult(relevant);
            }
        }).start();
    }
}
