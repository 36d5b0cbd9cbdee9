package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.torvodor.locationservices.LocationPermissions;

/**
 * Location fixes during a speed test: the best last known fix at once, then network and GPS
 * updates until disconnectLocation.
 */
public class SpeedTestLocation {

    public interface LocationUpdate {
        void onLocation(Location location);

        void connectionFailed();
    }

    private LocationManager locationManager;
    private LocationListener listener;

    public void startLocationServices(Context context, Location lastLocation, final LocationUpdate update) {
        if (!new LocationPermissions().permissionsGranted(context)) {
            update.connectionFailed();
            return;
        }
        try {
            locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                update.connectionFailed();
                return;
            }
            Location best = lastLocation;
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) best = known;
            }
            if (best != null) update.onLocation(best);
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    update.onLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : locationManager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            update.connectionFailed();
        }
    }

    public void disconnectLocation(Context context) {
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
        listener = null;
    }
}
