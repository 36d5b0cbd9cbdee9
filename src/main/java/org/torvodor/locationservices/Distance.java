/*
 * Computes the great-circle distance between two latitude/longitude points given in degrees, using
 * the haversine formula on a sphere of radius 6371 km; distanceInM only scales the kilometre
 * result.
 */
package org.torvodor.locationservices;

/**
 * Easy to use distance calculation api
 */

public class Distance {

    //Distance in meters
    public double distanceInM(double startLat, double startLon, double endLat, double endLon){
        return (distanceInKM(startLat, startLon, endLat, endLon) * 1000);
    }

    //Distance between two points in km
    public double distanceInKM(double startLat, double startLon, double endLat, double endLon) {
        final int R = 6371; // Radius of the earth

        double latDistance = toRadians(endLat - startLat);
        double lonDistance = toRadians(endLon - startLon);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(toRadians(startLat)) * Math.cos(toRadians(endLat))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Example: one degree of latitude along a meridian gives latDistance ≈ 0.017453, a ≈
        // 7.615e-5 and c ≈ 0.017453, so the result is about 111.19 km.
        return R * c;
    }

    //Calculate in radians
    private double toRadians(double value){
        return Math.PI * value / 180;
    }
}
