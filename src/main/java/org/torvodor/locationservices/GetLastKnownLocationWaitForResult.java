/*
 * Turns the callback-based GetLastKnownLocation into a blocking call. The method starts a lookup,
 * waits on a one-count latch until either callback fires, and then returns the stored location.
 * That location is null on connection failure or when none was found.
 */
package org.torvodor.locationservices;

import android.content.Context;
import android.location.Location;

import java.util.concurrent.CountDownLatch;

/**
 * Class for returning current location
 * And waiting for the result before returning
 */

public class GetLastKnownLocationWaitForResult {

    //Latch
    private CountDownLatch latch;
    //Result
    Location result;
    //Result interface
    public interface OnLastKnownLocation {
        void onLastKnownLocation(Location currentLocation);
    }

    //Get location and wait for the result
    public Location GetLastKnownLocationWaitForResult(final Context appContext, final boolean checkLastLocationFirst) {

        // A new latch for each call, counted down once by whichever callback fires.
        latch = new CountDownLatch(1);
        new GetLastKnownLocation(appContext, checkLastLocationFirst, new GetLastKnownLocation.OnLocation() {
            @Override
            public void onLocation(Location currentLocation) {
                result = currentLocation;
                latch.countDown();
            }

            @Override
            public void connectionFailed() {
                result = null;
                latch.countDown();
            }
        });
        try {
            // An interrupt ends the wait early, and the method returns whatever result holds at
            // that moment.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
