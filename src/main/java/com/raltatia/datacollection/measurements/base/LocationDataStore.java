package com.raltatia.datacollection.measurements.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

/**
 * The device's last known position, as far as the app may read it.
 */
public class LocationDataStore {
    private static final LocationDataStore INSTANCE = new LocationDataStore();

    public static LocationDataStore getInstance() {
        return INSTANCE;
    }

    public Location getLocation() {
        Context context = RaltaTiaNdcSdk.appContext;
        if (context == null
            || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
