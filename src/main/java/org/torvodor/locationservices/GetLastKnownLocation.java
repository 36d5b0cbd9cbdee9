/*
 * Gets a device location through the fused location provider of Google Play services and reports
 * it once through OnLocation. The constructor connects at once, and onConnected reads the cached
 * location. It reports that fix straight away, or, when checkLastLocationFirst is set and the fix
 * is not usable, listens for updates and keeps the best one. The first fresh update or a
 * five-second timer reports the result, and disconnect clears connected so the other stays silent.
 * When Play services is missing or the connection fails, connectionFailed is called instead.
 */
package org.torvodor.locationservices;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Class for fetching the current location
 */

public class GetLastKnownLocation {

    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;
    private LocationListener locationListener;
    /**
     * Best location so far: starts as the cached fix, may be replaced by updates, and may still be
     * null when reported.
     */
    Location lastLocation = null;
    /**
     * True from onConnected until disconnect; the timeout reports only while it is still true,
     * which keeps the result from being delivered twice.
     */
    boolean connected = false;

    Context context;

    /**
     * How long onConnected waits for a fresh update before reporting whatever lastLocation holds.
     */
    long connectionFailedUseLastLocationTimeoutMs = 5000;

    //Acceptable location accuracy and max age in meters and milliseconds
    float maxAccuracyMeters = 100;
    /**
     * With maxAccuracyMeters: every accepted fix must be accurate to 100 m, a fresh one under one
     * minute old and a usable cached one under five minutes old.
     */
    long maxFreshLocationAgeMs = 60000;
    long maxCachedLocationAgeMs = 300000;

    //Interface for this class to make it global
    public interface OnLocation {
        void connectionFailed();
        /**
         * May receive null when there was neither a cached fix nor any update.
         */
        void onLocation(Location currentLocation);
    }
    
    //Class constructor
    public GetLastKnownLocation(final Context appContext, final boolean checkLastLocationFirst, final OnLocation onLocationInterface) {

        //Store context
        context = appContext;

        // With no context or no Play services, connectionFailed is called synchronously inside the
        // constructor and apiClient stays null, so connect and disconnect do nothing.
        if (appContext == null || !isPlayServicesAvailable(appContext)) {
            onLocationInterface.connectionFailed();
        } else {
            //Connect to locations service
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle connectionHint) {
                            connected = true;

                            //Get last known location when connected to location services
                            lastLocation = getLastLocation();

                            //Get new actual location
                            if (checkLastLocationFirst && !isUsable(lastLocation)) {

                                //Check if permissions are granted
                                LocationPermissions locationPermissions = new LocationPermissions();
                                // Reached only when checkLastLocationFirst is set and the cached
                                // fix is missing, too old or too inaccurate; otherwise the else
                                // branch reports the cached fix, even when it is null.
                                locationRequest = LocationRequest.create();

                                //Get the most accurate location permissions
                                if (locationPermissions.fineLocationPermissionsGranted(appContext)) {
                                    // Without fine permission the request keeps the default
                                    // priority of LocationRequest.create().
                                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                                }

                                //Request location updates every second, at most every 100 ms
                                locationRequest.setInterval(1000);
                                locationRequest.setFastestInterval(100);

                                //Listen for an actual new location
                                locationListener = new LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {
                                        //If location is better then previously known location, and better then earlier found location if we already found one
                                        if (isBetterLocation(location, lastLocation)) {
                                            // Kept even when not fresh, so the timeout can still
                                            // report the best update seen.
                                            lastLocation = location;

                                            //Check if location is fresh enough to not be a cached Location
                                            if (isFresh(lastLocation)) {
                                                //When fresh location is found, remove location updates and return last location
                                                //Return location to parent class
                                                onLocationInterface.onLocation(lastLocation);
                                                // disconnect removes the listener and clears
                                                // connected, so the pending timer will not report
                                                // again.
                                                disconnect();
                                            }
                                        }
                                    }
                                };

                                // A SecurityException is ignored; no updates arrive, and only the
                                // timer reports the cached value.
                                try {
                                    //Request latest location updates
                                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
                                } catch (SecurityException e) {
                                }

                                //Wait for fresh location for the given timeout
                                //When fresh location isn't found within the timout, return the last known location
                                new CountDownTimer(connectionFailedUseLastLocationTimeoutMs, connectionFailedUseLastLocationTimeoutMs) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        // Example: the cached fix is ten minutes old and updates
                                        // come only at 300 m accuracy; none passes isFresh, so
                                        // after 5000 ms the best of them is reported.
                                        if (connected == true) {
                                            //Return location to parent class
                                            onLocationInterface.onLocation(lastLocation);
                                            disconnect();
                                        }
                                    }
                                }.start();
                            } else {
                                //Return location to parent class
                                onLocationInterface.onLocation(lastLocation);
                                disconnect();
                            }
                        }

                        // Suspension is ignored; the timer still reports after its timeout.
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            //Report the failed connection and disconnect
                            onLocationInterface.connectionFailed();
                            disconnect();
                        }
                    })
                    .addApi(LocationServices.API)
                    .build();
            connect();
        }
    }

    public void connect(){
        //Connect to Google Play Services location
        if(apiClient != null) {
            apiClient.connect();
        }
    }

    public void disconnect(){
        // Cleared first so a timer that is still pending sees the lookup as finished.
        connected = false;

        //Stop location updates when location is found
        if (apiClient != null) {
            if (apiClient.isConnected() && locationListener != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);
            }
        }

        //Disconnect from Google Play Services location
        if(apiClient != null) {
            apiClient.disconnect();
        }
    }

    //Get last known location
    public Location getLastLocation() {
        // Returns null while disconnected or without location permission, and also when the
        // provider has no cached fix.
        if (apiClient.isConnected()) {
            Location lastLocationFromCache = null;
            try {
                lastLocationFromCache = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                return lastLocationFromCache;
            } catch (SecurityException e) {
                //Return null when no permissions are granted
                return null;
            }
        } else return null;
    }

    //Check if Google Play Services are available
    private boolean isPlayServicesAvailable(Context appContext) {
        if (appContext != null) {
            return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS) ? true : false;
        } else return false;
    }

    //Check if location is fresh
    private boolean isFresh(Location location) {
        // Example: a fix 30 s old with 50 m accuracy is fresh; one 90 s old is not fresh but still
        // passes the five-minute limit of isUsable.
        return location != null
                && location.getAccuracy() <= maxAccuracyMeters
                && location.getTime() + maxFreshLocationAgeMs > System.currentTimeMillis();
    }

    //Check if location is usable
    private boolean isUsable(Location location) {
        return location != null
                && location.getTime() + maxCachedLocationAgeMs > System.currentTimeMillis()
                && location.getAccuracy() <= maxAccuracyMeters;
    }

    //Better location checker
    private Boolean isBetterLocation(Location currentLocation, Location lastLocation) {
        //If we don't have a location at all yet, the new one is always better
        if (lastLocation == null) {
            return true;
        } else {
            //If the locations are more than 60 seconds apart, always return true
            long milliSecondsDifference = currentLocation.getTime() - lastLocation.getTime();
            // Times are compared in milliseconds: a fix more than 60000 newer wins outright and
            // one more than 60000 older loses, before accuracy is considered.
            boolean locationSignificantlyOlder = milliSecondsDifference < -60000;
            boolean locationNewer = milliSecondsDifference > 0;
            boolean locationSignificantlyNewer = milliSecondsDifference > 60000;

            //If location is more then a minute old, it is probably worse
            //If location is more then a minute new, it is better
            //Return then
            if (locationSignificantlyNewer) {
                return true;
            } else if (locationSignificantlyOlder) {
                return false;
            }

            //Get differences in accuracy
            int accuracyDifference = (int) (currentLocation.getAccuracy() - lastLocation.getAccuracy());
            // Accuracy is a radius, so a smaller value is better. The difference is truncated to
            // int, so 19.5 m against 20 m gives 0 and does not count as more accurate.
            boolean signinficantlyMoreAccurate = accuracyDifference > 200;
            boolean moreAccurate = accuracyDifference < 0;

            //If the new location is more accurate, return true
            if (moreAccurate) {
                // Example: a fix 30 s newer at 150 m against 20 m gives a difference of 130, not
                // above 200, so it still wins; at 250 m the difference of 230 makes it lose.
                return true;
            } else if (locationNewer && !signinficantlyMoreAccurate) {
                //If the new location is a bit less accurate but later, also return true
                return true;
            } else {
                //Otherwise, return that locations is worse then it already was
                return false;
            }
        }
    }
}
