package org.torvodor.speedtest;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.HashMap;

import unnamed.ConnectionChecker;
import unnamed.IpInfoFetcher;
import unnamed.LocalIpResolver;
import unnamed.LocationSaver;
import unnamed.NetworkInfoCollector;
import unnamed.PermissionChecker;
import unnamed.PreferenceStore;
import unnamed.ResultUploader;
import unnamed.SessionLock;

public class IPLocationService extends IntentService {

    public Location lastLocation;
    public IpInfoFetcher ipInfoFetcher;
    public NetworkInfoCollector networkInfoCollector;
    public GoogleApiClient apiClient;
    public LocationRequest locationRequest;
    public LocationManager locationManager;
    public Boolean collectionDisabled = false;
    public LocationListener fusedListener;
    public android.location.LocationListener platformListener;

    public String locationSource;

    public long startTime = System.currentTimeMillis();
    public boolean locationReceived = false;
    public boolean initialFetchDone = false;
    public boolean started = false;
    public boolean running = true;
    public final SessionLock sessionLock = SessionLock.INSTANCE;
    public PreferenceStore preferenceStore = new PreferenceStore();
    public HashMap<String, Object> resultData = null;


    public IPLocationService() {
        super("IPLocation");
    }

    /**
     * Decides whether a new fix should replace the current best; a null current best always loses
     * to the new fix.
     */
    public final Boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        // Check if newer and how much
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Two minutes in milliseconds: 1000*60*2 = 120000, so a fix 121 s newer wins outright
        // whatever its accuracy.
        boolean isSignificantlyNewer = timeDelta > 1000*60*2;
        boolean isSignificantlyOlder = timeDelta < -1000*60*2;
        boolean isNewer = timeDelta > 0;

        // More than two minutes apart: the newer location wins.
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check how much more (in)accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // A new fix up to 200 m less precise can still win, but only if it is newer and from the
        // same provider.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if from same provider
        boolean isFromSameProvider = stringsEqual(location.getProvider(),
                currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    public final void checkLocationSettings() {
        if (locationRequest != null) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            // The settings result arrives asynchronously, so the stored GPS flag may change after
            // onHandleIntent has moved on.
            final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates states = result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            storeGpsEnabled(true);
                            break;
                        // Both failure codes store GPS as off and end locating without asking the
                        // user to change settings.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            storeGpsEnabled(false);
                            finishFromCallback(IPLocationService.this);
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            storeGpsEnabled(false);
                            finishFromCallback(IPLocationService.this);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Runs its main branch once only: locationReceived flips first, so later fixes from the
     * listener fall through.
     */
    public final void processLocation(Location location) {
        // Nothing is stored until collectNetworkInfo has set initialFetchDone and created
        // resultData.
        if (!locationReceived && initialFetchDone) {
            locationReceived = true;
            Boolean locationSet = false;

            if (location != null) {
                resultData.put("Location", location);
                resultData.put("Latitude", location.getLatitude());
                resultData.put("Longitude", location.getLongitude());
                resultData.put("Accuracy", location.getAccuracy());
                try {
                    if (location.hasAltitude())
                        resultData.put("Altitude", location.getAltitude());
                } catch (Exception e) {
                }
                locationSet = true;
                try {
                    LocationSaver locationSaver = new LocationSaver();
                    // The saved coordinates are narrowed from double to float.
                    locationSaver.save(this, Double.valueOf(location.getLatitude()).floatValue(), Double.valueOf(location.getLongitude()).floatValue());
                } catch (Exception ee) {
                }
            }

            if (locationSource != null)
                resultData.put("LocationSource", locationSource);

            // Updates stop before the network bookkeeping so no further fix re-enters this method.
            stopLocationUpdates();

            //store SSID / Internal IP
            if (resultData != null && resultData.get("Connection") != null) {
                if (((String) resultData.get("Connection")).equalsIgnoreCase("WiFi") && resultData.get("SSID") != null) {
                    // Without a public IP, a WiFi network is saved only once it has been seen at
                    // least twice; nothing is uploaded in that case.
                    if (resultData.get("IP") == null) {
                        preferenceStore.incrementSeenCount(IPLocationService.this, (String) resultData.get("SSID"));
                        ResultUploader resultUploader = new ResultUploader(IPLocationService.this);
                        resultUploader.flush();
                        long count = preferenceStore.getSeenCount(IPLocationService.this, (String) resultData.get("SSID"));
                        if (count >= 2) {
                            preferenceStore.saveNetwork(IPLocationService.this, (String) resultData.get("SSID"), locationSet);
                        }
                    } else {
                        preferenceStore.saveNetwork(IPLocationService.this, (String) resultData.get("SSID"), locationSet);
                        ResultUploader resultUploader = new ResultUploader(IPLocationService.this);
                        resultUploader.upload(resultData);
                        resultUploader.flush();
                    }
                } else if ((((String) resultData.get("Connection")).equalsIgnoreCase("Cellular") || ((String) resultData.get("Connection")).equalsIgnoreCase("cell")) && resultData.get("InternalIP") != null) {
                    if (resultData.get("IP") == null) {
                        preferenceStore.incrementSeenCount(IPLocationService.this, (String) resultData.get("InternalIP"));
                        long count = preferenceStore.getSeenCount(IPLocationService.this, (String) resultData.get("InternalIP"));
                        if (count >= 2) {
                            preferenceStore.saveNetwork(IPLocationService.this, (String) resultData.get("InternalIP"), locationSet);
                            preferenceStore.markCellularSaved(IPLocationService.this);
                        }
                    } else {
                        preferenceStore.saveNetwork(IPLocationService.this, (String) resultData.get("InternalIP"), locationSet);
                        preferenceStore.markCellularSaved(IPLocationService.this);
                        ResultUploader resultUploader = new ResultUploader(IPLocationService.this);
                        resultUploader.upload(resultData);
                    }
                }
            }
            // Clearing running stops onHandleIntent from processing the same location again after
            // its wait loop.
            running = false;
            stopSelf();
        } else if (!locationReceived && lastLocation != null && !started && Looper.myLooper() != Looper.getMainLooper()) {
            collectNetworkInfo();
            processLocation(lastLocation);
        }
    }

    public final void storeGpsEnabled(boolean enabled) {
        new PreferenceStore().setGpsEnabled(this, enabled);
    }


    public final boolean isPlayServicesAvailable(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    public final boolean stringsEqual(String string1, String string2) {
        if (string1 == null) return string2 == null;
        return string1.equals(string2);
    }

    /**
     * Uses the fused provider only when Play Services is available; otherwise no client or request
     * is set up.
     */
    public final void setupGoogleApi() {
        if (isPlayServicesAvailable(this)) {
            locationSource = "FusedLocationApi";
            fusedListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (checkBetterLocation(IPLocationService.this, location, lastLocation)) {
                        lastLocation = location;
                        forwardLocation(IPLocationService.this, location);
                    }
                }
            };

            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Updates are requested every 10 s, with 1 s as the fastest rate accepted.
            locationRequest.setInterval(1000 * 10);
            locationRequest.setFastestInterval(1000);

            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            /* Examine location */
                            Location location = getLastKnownLocation();
                            // A cached last location is used as is; live updates are requested
                            // only when none exists.
                            if (location != null) {
                                lastLocation = location;
                            } else {
                                try {
                                    LocationServices.FusedLocationApi.requestLocationUpdates(getApiClient(IPLocationService.this), getLocationRequest(IPLocationService.this), fusedListener);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            /* Check location settings */
                            runSettingsCheck(IPLocationService.this);
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            if (connectionResult.hasResolution()) {
                                try {
                                    connectionResult.startResolutionForResult(new Activity(), 9000);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .addApi(LocationServices.API)
                    .build();

            // Connects only when PermissionChecker allows; without it apiClient stays built but
            // unconnected.
            connectApi();
        }
    }

    /**
     * If network info was never collected there is nothing to store, so the service just stops and
     * marks itself stopped.
     */
    public final void finishLocating() {
        if (initialFetchDone) {
            processLocation(lastLocation);
        } else {
            running = false;
            stopLocationUpdates();
            preferenceStore.markStopped(this);
            stopSelf();
        }
    }

    public void connectApi() {
        if (new PermissionChecker().hasPermission(this)) {
            apiClient.connect();
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        sessionLock.begin();
        if (new ConnectionChecker().isConnected(this)) {
            if (preferenceStore.isLocationEnabled(this)) {
                if (new PermissionChecker().hasPermission(this)) {
                    //Setup Google Play Services
                    setupGoogleApi();
                    // Waits up to 5 s, one second a tick, for a fix; the loop ends early once a
                    // location arrives or running is cleared.
                    for (int n = 0; n < (lastLocation != null ? 2 : 5); n++) {
                        if (!running || lastLocation != null)
                            break;
                        if (!locationReceived)
                            SystemClock.sleep(1000);
                    }
                    // A false running here means processLocation has already finished and stopped
                    // the service.
                    if (running) { //check running
                        if (lastLocation != null) { //we have a location
                            processLocation(lastLocation);
                        } else {
                            stopLocationUpdates();
                            preferenceStore.markStopped(this);
                            stopSelf();
                        }
                    }
                } else {
                    preferenceStore.markStopped(this);
                    stopSelf();
                }
            } else if (preferenceStore.isFallbackLocationEnabled(this)) {
                if (new PermissionChecker().hasPermission(this)) {
                    //Setup Google Play Services
                    setupGoogleApi();
                    for (int n = 0; n < (lastLocation != null ? 2 : 5); n++) {
                        if (!running || lastLocation != null)
                            break;
                        if (!locationReceived)
                            SystemClock.sleep(1000);
                    }
                    if (running) { //check running
                        if (lastLocation != null) { //we have a location
                            processLocation(lastLocation);
                        } else {
                            stopLocationUpdates();
                            preferenceStore.markStopped(this);
                            stopSelf();
                        }
                    }
                } else {
                    preferenceStore.markStopped(this);
                    stopSelf();
                }
            }
        } else {
            preferenceStore.markStopped(this);
            stopSelf();
        }
    }

    /**
     * Blocks the calling thread: up to 3 public-IP attempts with 1 s sleeps between them.
     */
    public final void collectNetworkInfo() {
        started = true;
        resultData = new HashMap<>();
        resultData.put("IPLocationServiceProgress", "Start");
        if (!collectionDisabled) {
            networkInfoCollector = new NetworkInfoCollector(this);
            resultData.putAll(networkInfoCollector.collect(resultData));
            resultData.put("IPLocationServiceProgress", "General-Done");
        }
        int i = 0;
        while (true) {
            // Stops after 3 attempts or once an IP is present; with collection disabled and no IP,
            // i never advances.
            if ((i >= 3) || (resultData.get("IP") != null)) {
                break;
            } else if (!collectionDisabled) {
                i++;
                if (resultData.get("Connection") != null) {
                    ipInfoFetcher = new IpInfoFetcher(this);
                    // 1000 is the timeout passed to the fetcher for each attempt.
                    HashMap<String, Object> results = ipInfoFetcher.fetch(1000);
                    if (results != null) {
                        resultData.putAll(results);
                    }
                    if (((String) resultData.get("Connection")).equalsIgnoreCase("Cellular") || ((String) resultData.get("Connection")).equalsIgnoreCase("cell")) {
                        String ip = new LocalIpResolver(this).resolve(true);
                        if (ip != null) resultData.put("InternalIP", ip);
                    }
                }
                // Sleeps only when another attempt will follow, so the final failure returns
                // without a delay.
                if (i < 3 && resultData.get("IP") == null) {
                    SystemClock.sleep(1000);
                }
            }
        }
        initialFetchDone = true; //net info collected, so continue
    }

    /**
     * Failures while removing updates are logged and ignored, so stopping the service always
     * proceeds.
     */
    public void stopLocationUpdates() {
        try {
            if (new PermissionChecker().hasPermission(this)) {
                if (isPlayServicesAvailable(this)) {
                    LocationListener listener = fusedListener;
                    if (apiClient.isConnected()) {
                        if (listener != null) {
                            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, listener);
                        }
                    }
                    apiClient.disconnect();
                } else {
                    if (fusedListener != null)
                        locationManager.removeUpdates(platformListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Location getLastKnownLocation() {
        Location d = null;
        if (apiClient.isConnected()) {
            try {
                d = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            } catch (SecurityException e) {
            }
        }
        return d;
    }

    /*accessors for inner classes*/
    public static GoogleApiClient getApiClient(IPLocationService s) {
        return s.apiClient;
    }

    public static Boolean checkBetterLocation(IPLocationService s, Location location, Location lastLocation) {
        return s.isBetterLocation(location, lastLocation);
    }

    public static void forwardLocation(IPLocationService s, Location location) {
        s.processLocation(location);
    }

    public static LocationRequest getLocationRequest(IPLocationService s) {
        return s.locationRequest;
    }

    public static void runSettingsCheck(IPLocationService s) {
        s.checkLocationSettings();
    }

    public static void applyGpsEnabled(IPLocationService s, boolean flag) {
        s.storeGpsEnabled(flag);
    }

    public static void finishFromCallback(IPLocationService s) {
        s.finishLocating();
    }
}
