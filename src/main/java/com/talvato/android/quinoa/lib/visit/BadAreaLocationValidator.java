package com.talvato.android.quinoa.lib.visit;

import android.location.Location;
import android.support.annotation.Nullable;

/**
 * Tells whether a location lies in the area the SDK collects in: the United States, taken as the
 * bounding boxes of the contiguous states, Alaska and Hawaii.
 */
public class BadAreaLocationValidator {

    private static final double[][] AREAS = {
            // south, west, north, east
            {24.4, -125.0, 49.4, -66.9},
            {51.2, -179.2, 71.4, -129.9},
            {18.9, -160.3, 22.3, -154.8},
    };

    public VisitLocationStatus validate(Location location, @Nullable Object unused) {
        for (double[] area : AREAS) {
            if (location.getLatitude() >= area[0] && location.getLatitude() <= area[2]
                    && location.getLongitude() >= area[1] && location.getLongitude() <= area[3]) {
                return VisitLocationStatus.LOCATION_OK;
            }
        }
        return VisitLocationStatus.LOCATION_OUTSIDE_AREA;
    }
}
