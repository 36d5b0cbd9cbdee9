/*
 * Holds a location as plain latitude, longitude, timestamp and accuracy fields that Gson
 * serializes under fixed JSON names, and converts to and from android.location.Location. The
 * coordinate and accuracy fields are boxed, so a wrapper built from only a timestamp can be told
 * apart through isValid. equals and hashCode compare all four fields.
 */
package com.talvato.android.quinoa.lib.visit;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

/**
 * <p/>
 * Wrapper class to avoid lack of serialization with Android's Location Object.
 * <p/>
 * To be considered part of the internal implementation of Quinoa
 */
@SuppressWarnings("PMD.AccessorClassGeneration")
class LocationWrapper {

    /**
     * The JSON names are fixed by the annotations, so renaming the fields does not change the
     * serialized form.
     */
    @SerializedName("timestamp")
    long timestamp;

    @SerializedName("latitude")
    Double latitude;

    @SerializedName("longitude")
    Double longitude;

    @SerializedName("accuracy")
    Float accuracy;

    /**
     * Leaves latitude, longitude and accuracy null, so isValid returns false for such a wrapper.
     */
    LocationWrapper(long timestamp) {
        this.timestamp = timestamp;
    }

    LocationWrapper(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        timestamp = location.getTime();
        accuracy = location.getAccuracy();
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    /**
     * The timestamp is not checked because it is primitive and always has a value.
     */
    public boolean isValid() {
        return latitude != null && longitude != null && accuracy != null;
    }

    /**
     * Call this only when isValid is true, because the Location setters take primitives and
     * unboxing a null field throws NullPointerException; the provider name is always "Test".
     */
    Location toLocation() {
        Location testLocation = new Location("Test");
        testLocation.setLatitude(getLatitude());
        testLocation.setLongitude(getLongitude());
        testLocation.setTime(getTimestamp());
        testLocation.setAccuracy(getAccuracy());
        return testLocation;
    }

    @SuppressWarnings("checkstyle:NeedBraces")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing with getClass means a subclass instance never equals a LocationWrapper.
        if (obj == null || getClass() != obj.getClass()) return false;

        LocationWrapper that = (LocationWrapper) obj;

        if (timestamp != that.timestamp) return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null)
            return false;
        return accuracy != null ? accuracy.equals(that.accuracy) : that.accuracy == null;

    }

    @Override
    public int hashCode() {
        int result = latitude != null ? latitude.hashCode() : 0;
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XORing its halves; for example, 0x1_00000002
        // gives 1 ^ 2 = 3.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (accuracy != null ? accuracy.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationWrapper{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", timestamp=" + timestamp +
                ", accuracy=" + accuracy +
                '}';
    }
}
