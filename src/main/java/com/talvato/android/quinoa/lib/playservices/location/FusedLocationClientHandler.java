package com.talvato.android.quinoa.lib.playservices.location;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.talvato.android.quinoa.lib.QuinoaContext;

/** Location updates through the fused location provider client. */
public class FusedLocationClientHandler implements ILocationClientHandler {

    @SuppressLint("MissingPermission")
    @Override
    public void startMonitoringLocation(QuinoaContext quinoaContext, LocationRequest locationRequest,
                                        LocationCallback locationCallback, Looper looper) {
        LocationServices.getFusedLocationProviderClient(quinoaContext.getContext())
                .requestLocationUpdates(locationRequest, locationCallback, looper);
    }

    @Override
    public void stopMonitoringLocation(QuinoaContext quinoaContext, LocationCallback locationCallback) {
        LocationServices.getFusedLocationProviderClient(quinoaContext.getContext())
                .removeLocationUpdates(locationCallback);
    }
}
