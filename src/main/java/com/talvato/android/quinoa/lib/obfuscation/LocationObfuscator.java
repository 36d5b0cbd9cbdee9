package com.talvato.android.quinoa.lib.obfuscation;

import android.location.Location;

import com.talvato.android.quinoa.lib.Tracer;

public class LocationObfuscator {

    public static final int OBFUSCATION_DISTANCE_FROM_HOME = 333;

    private static final Tracer TRACER = new Tracer(LocationObfuscator.class.getSimpleName());

    private static final double OBFUSCATION_INTERVAL_FALLBACK = 0.5;

    private Location homeLocation;

    private double obfuscationInterval;

    public LocationObfuscator(Location homeLocation, int obfuscationIntervalInCoordinates) {
        this.homeLocation = homeLocation;
        this.obfuscationInterval = obfuscationIntervalInCoordinates / 100000d;
    }

    public ObfuscatedLocation attemptToObfuscate(Location location) {
        if (shouldObfuscate(location)) {
            Location obfuscatedLocation = new Location("obfuscated");
            // set copies every field of the input, so the caller's Location stays unchanged and
            // only the copy's coordinates move.
            obfuscatedLocation.set(location);
            obfuscatedLocation.setLatitude(obfuscate(location.getLatitude()));
            obfuscatedLocation.setLongitude(obfuscate(location.getLongitude()));
            return new ObfuscatedLocation(obfuscatedLocation, true);
        } else {
            return new ObfuscatedLocation(location, false);
        }
    }

    public double obfuscate(double locationValue) {
        try {
            return roundByInterval(locationValue, obfuscationInterval);
        } catch (Exception e) {
            TRACER.trace(e.getMessage());
            return roundByIntervalFallback(locationValue, OBFUSCATION_INTERVAL_FALLBACK);
        }
    }

    // If homeLocation is null obfuscate anyway as we are unable to determine whether we are in the location range or not.
    private boolean shouldObfuscate(Location location) {
        return !isHomeLocationKnown() || isWithinObfuscationRangeOfHome(location);
    }

    private boolean isHomeLocationKnown() {
        // A home at exactly 0 latitude or 0 longitude counts as unknown, so locations are then
        // always coarsened.
        return homeLocation != null && homeLocation.getLatitude() != 0 && homeLocation.getLongitude() != 0;
    }

    private boolean isWithinObfuscationRangeOfHome(Location location) {
        // distanceTo is in metres, and the negated comparison makes a distance of exactly 333
        // count as inside.
        return !(homeLocation.distanceTo(location) > OBFUSCATION_DISTANCE_FROM_HOME);
    }

    private double roundByInterval(double locationValue, double obfuscationInterval) {
        if (obfuscationInterval <= 0) {
            throw new NumberFormatException("Interval less than or equal to zero");
        }
        return ceil(locationValue / obfuscationInterval) * obfuscationInterval;
    }

    private double roundByIntervalFallback(double locationValue, double obfuscationInterval) {
        return ceil(locationValue / obfuscationInterval) * obfuscationInterval;
    }

    /**
     * Math.round returns a long and the division by 100 is integer division, so the result is
     * whole. With interval 0.01, 12.3456 gives 1234.56, then 123456, then 1234, and the caller
     * returns about 12.34.
     */
    private double ceil(double value) {
        return Math.round(value * 100) / 100;
    }
}
