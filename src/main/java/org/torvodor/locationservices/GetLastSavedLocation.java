/*
 * Persists a last known latitude and longitude as floats in the "Location" shared preferences and
 * reads them back as a Location with a placeholder provider.
 */
package org.torvodor.locationservices;

import android.content.Context;
import android.location.Location;

public class GetLastSavedLocation {

    public Location getLastLocation(Context context) {
        Location returnLocation = new Location("");

        float latitude = context.getSharedPreferences("Location", Context.MODE_PRIVATE).getFloat("LastLatitude", 0);
        float longitude = context.getSharedPreferences("Location", Context.MODE_PRIVATE).getFloat("LastLongitude", 0);

        // Both keys default to 0, so a missing save and a stored position of exactly 0,0 both
        // yield null.
        if (latitude == 0 && longitude == 0) {
            returnLocation = null;
        } else {
            returnLocation.setLatitude(latitude);
            returnLocation.setLongitude(longitude);
            returnLocation.setAccuracy(999);//We know this is old
        }

        return returnLocation;
    }

    public void setLastLocation(Context context, float newLatitudeValue, float newLongitudeValue) {
        // Each coordinate is written by its own asynchronous apply(); float storage keeps about
        // seven significant digits.
        context.getSharedPreferences("Location", Context.MODE_PRIVATE).edit().putFloat("LastLatitude", newLatitudeValue).apply();
        context.getSharedPreferences("Location", Context.MODE_PRIVATE).edit().putFloat("LastLongitude", newLongitudeValue).apply();

    }
}
