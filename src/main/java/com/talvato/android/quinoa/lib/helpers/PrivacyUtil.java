package com.talvato.android.quinoa.lib.helpers;

import android.location.Location;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.obfuscation.LocationObfuscator;
import com.talvato.android.quinoa.lib.obfuscation.ObfuscatedLocation;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.PersonalizedPlacesManager;

import java.util.Calendar;

/**
 * Contains utility functions for obfuscating or hashing various sensitive pieces
 * of data, either for local storage or to be exported on the airwaves
 */
public final class PrivacyUtil {

    private static final int LOC_CLEAR_START_HOUR = 8;
    private static final int LOC_CLEAR_END_HOUR = 19;

    private static final double LOCATION_COORD_DECIMALS = 2;
    /**
     * 10^2 = 100, so coordinates are rounded to two decimal places.
     */
    private static final double LOCATION_COORD_MULTIPLIER = Math.pow(10, LOCATION_COORD_DECIMALS);


    private PrivacyUtil() {
    }

    /**
     * Attempts to obfuscate the provided location, given the current user's home location.
     *
     * @param context
     * @param latitude
     * @param longitude
     * @return An object representing the location after obfuscation stages are applied. If this
     * has been removed for being too close to the home location, for example, then it can be
     * checked in the returned object
     */
    public static ObfuscatedLocation obfuscateLocation(QuinoaContext context, double latitude, double longitude) {
        Location currentLocation = new Location("");
        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);

        return obfuscateLocation(context, currentLocation);
    }

    /**
     * Attempts to obfuscate the provided location, given the current user's home location.
     *
     * @param context
     * @param currentLocation the factual untarnished location
     * @return An object representing the location after obfuscation stages are applied. If this
     * has been removed for being too close to the home location, for example, then it can be
     * checked in the returned object
     */
    public static ObfuscatedLocation obfuscateLocation(QuinoaContext context, Location currentLocation) {
        PersonalizedPlacesManager personalizedPlacesManager = new PersonalizedPlacesManager(context);

        Location homeLocation = personalizedPlacesManager.loadHomePlace().getLocation();

        LocationObfuscator locationObfuscator = new LocationObfuscator(homeLocation, 333);
        return locationObfuscator.attemptToObfuscate(currentLocation);
    }

    /**
     * Allows a coordinate to be rounded or not, depending on the hour of day
     *
     * @param coordinate The coord of interest
     * @return The rounded coord for when the current hour is outside the clear hours
     */
    public static double obfuscateCoordinate(Calendar currentTime, double coordinate) {

        // The hour is read in the calendar's own time zone.
        int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);

        // Hours 8 through 19 inclusive return the coordinate unchanged. Hours 0–7 and 20–23 are
        // rounded, so 19:59 is exact and 20:00 is rounded.
        if (currentHour < LOC_CLEAR_START_HOUR || currentHour > LOC_CLEAR_END_HOUR) {
            // Example at 22:00: 40.74567 * 100 = 4074.567, which rounds to 4075, giving 40.75.
            // Likewise -73.9876 becomes -7398.76, which rounds to -7399, giving -73.99.
            double roundedCoord = Math.round(coordinate * LOCATION_COORD_MULTIPLIER);
            return roundedCoord / LOCATION_COORD_MULTIPLIER;
        } else {
            return coordinate;
        }
    }

    /**
     * Hashes the current wifi network's SSID for more privacy, before sending it
     * anywhere.
     *
     * @param ssid The wifi SSID
     * @return A hash of the wifi SSID
     */
    public static String obfuscateWifiSsid(String ssid) {
        // String.hashCode is deterministic, so the same SSID always gives the same string, which
        // may be negative. Different SSIDs can collide, and a null SSID throws.
        return Integer.toString(ssid.hashCode());
    }
}
