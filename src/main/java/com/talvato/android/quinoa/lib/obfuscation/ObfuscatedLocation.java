package com.talvato.android.quinoa.lib.obfuscation;

import android.location.Location;

public class ObfuscatedLocation {

    private Location location;
    private boolean isObfuscated;

    public ObfuscatedLocation(Location location, boolean isObfuscated) {
        this.location = location;
        this.isObfuscated = isObfuscated;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isObfuscated() {
        return isObfuscated;
    }

    /**
     * Boxed, so a missing location yields null rather than 0; a present location gives its
     * primitive coordinate.
     */
    public Double getLatitude() {
        return location != null ? location.getLatitude() : null;
    }

    public Double getLongitude() {
        return location != null ? location.getLongitude() : null;
    }

    /**
     * Equal only when the flags match and the locations are either equal by Location.equals or
     * both null; getClass excludes subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ObfuscatedLocation that = (ObfuscatedLocation) o;

        return isObfuscated == that.isObfuscated && (location != null ? location.equals(that.location) : that.location == null);
    }

    @Override
    public int hashCode() {
        // Uses the same two inputs as equals, with the flag contributing 1 or 0.
        int result = location != null ? location.hashCode() : 0;
        result = 31 * result + (isObfuscated ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ObfuscatedLocation{");
        sb.append("location=").append(location);
        sb.append(", isObfuscated=").append(isObfuscated);
        sb.append('}');
        return sb.toString();
    }
}
