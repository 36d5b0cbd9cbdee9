package com.talvato.android.quinoa.lib.playservices.location;

import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.talvato.android.quinoa.lib.QuinoaContext;

/** Starts and stops location updates from Play Services' fused location provider. */
public interface ILocationClientHandler {
    void startMonitoringLocation(QuinoaContext quinoaContext, LocationRequest locationRequest,
                                 LocationCallback locationCallback, Looper looper);

    void stopMonitoringLocation(QuinoaContext quinoaContext, LocationCallback locationCallback);
}
