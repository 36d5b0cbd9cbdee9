package com.obletia.smartposition;

import android.location.Location;
import android.os.Bundle;

/**
 * A position as the service reports it.
 */
public class SmartLocation {
    private double latitude;
    private double longitude;
    private float accuracy;
    private long timestamp;
    private String provider;

    public SmartLocation() {
    }

    public SmartLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        timestamp = location.getTime();
        provider = location.getProvider();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getProvider() {
        return provider;
    }

    public void copyLocation(SmartLocation other) {
        latitude = other.latitude;
        longitude = other.longitude;
        accuracy = other.accuracy;
        timestamp = other.timestamp;
        provider = other.provider;
    }

    public void writeTo(Bundle bundle) {
        bundle.putDouble("lat", latitude);
        bundle.putDouble("lon", longitude);
        bundle.putFloat("acc", accuracy);
        bundle.putLong("ts", timestamp);
        bundle.putString("provider", provider);
    }

    public static SmartLocation readFrom(Bundle bundle) {
        SmartLocation loc = new SmartLocation();
        loc.latitude = bundle.getDouble("lat");
        loc.longitude = bundle.getDouble("lon");
        loc.accuracy = bundle.getFloat("acc");
        loc.timestamp = bundle.getLong("ts");
        loc.provider = bundle.getString("provider");
        return loc;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[lat=" + latitude + ", lon=" + longitude + ", acc=" + accuracy + ", ts=" + timestamp + ", provider=" + provider + "]";
    }
}
