package com.talvato.android.quinoa.lib.visit;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.SdkManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.users.UserDataManager;

/**
 * The visit detector's state and its area check. Visit detection itself (dwell detection from
 * location updates) is not in this tree. On start it keeps that it is meant to run, with the config
 * id it was started for, and checks the device's last known location against the collection area:
 * the result is saved as the user's "in the United States" flag, and a location outside the area
 * starts the international shutoff.
 */
public class VisitDetector {

    private static final Tracer TRACER = new Tracer(VisitDetector.class.getSimpleName());

    static final String STORE = "QuinoaVisitDetector";
    static final String STARTED_KEY = "started";
    static final String CONFIG_ID_KEY = "config_id";

    private final QuinoaContext quinoaContext;

    public VisitDetector(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    public void start(@Nullable SensorConfigSettings sensorConfigSettings) {
        quinoaContext.getMultiProcessSharedPreferences(STORE).edit()
                .putBoolean(STARTED_KEY, true)
                .putInt(CONFIG_ID_KEY, sensorConfigSettings != null ? sensorConfigSettings.getConfigId() : -1)
                .apply();
        checkArea();
    }

    public void stop() {
        quinoaContext.getMultiProcessSharedPreferences(STORE).edit().putBoolean(STARTED_KEY, false).apply();
    }

    public boolean isStarted() {
        return quinoaContext.getMultiProcessSharedPreferences(STORE).getBoolean(STARTED_KEY, false);
    }

    private void checkArea() {
        Location location = getLastKnownLocation();
        if (location == null) {
            TRACER.trace("No location known yet for the area check");
            return;
        }
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        userDataManager.updateIsInUnitedStateFromLocation(location, new BadAreaLocationValidator());
        if (!userDataManager.getIsInUnitedStates()) {
            TRACER.traceProductionDebugLog("Device is outside the collection area");
            new SdkManager(quinoaContext).saveBadAreaSdkStopTime(new TimeHelper());
        }
    }

    @SuppressLint("MissingPermission")
    @Nullable
    private Location getLastKnownLocation() {
        LocationManager locationManager = quinoaContext.getLocationManager();
        Location latest = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            }
        } catch (SecurityException e) {
            TRACER.traceWarning("Location permission missing for the area check", e);
        }
        return latest;
    }
}
