/*
 * Runs once per start intent on a worker thread to record an IP test. It gathers connection
 * details, external IP and IP-based geodata into a shared map, tries to obtain a device location,
 * then stores the result keyed by SSID or internal IP. Location comes from the fused provider when
 * Play services are available, else from the platform LocationManager, and both listeners feed
 * usersLocation and call saveIPLocationTest. onHandleIntent polls usersLocation, running and
 * finished once a second, while callbacks on the main looper may save and stop the service in the
 * meantime. generalInfosObtained must be true before any save proceeds.
 */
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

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
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.notifications.AnalyticsHelper;
import org.torvodor.notifications.CreateAnalyticsEvent;

public class IPLocationServiceOld extends IntentService {

    public static final String TAG = "FusedLocationProvider";
    GeneralSpeedTestInformation generalSpeedTestInformation;
    ExternalIP externalIP;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;

    // Defined in mili seconds.
    private static final long POLLING_FREQ = 1000 * 10;
    /**
     * Lower bound on the spacing of fused updates, 2000 ms. Updates caused by other requests may
     * arrive this often even though this request asks for one every 10 s.
     */
    private static final long FASTEST_UPDATE_FREQ = 1000 * 2;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    LocationListener locationListener;
    android.location.LocationListener locationListenerOld;

    /**
     * Best fix so far. Listener callbacks and onConnected write it, and the polling loops in
     * onHandleIntent read it. It is null until a fix arrives.
     */
    Location usersLocation;
    LocationManager locationManager;
    /**
     * Put into the map as LocationSource when saving. connectToLocationServices sets it according
     * to the branch it takes.
     */
    String locationSource;
    /**
     * getGeneralInfos checks this before gathering general information and before each external IP
     * attempt.
     */
    Boolean canceled = false;

    long startTime = System.currentTimeMillis();
    boolean finished = false; //to check if saveIPLocationTest() has been run already

    /**
     * Set only after getGeneralInfos completes. saveIPLocationTest does nothing until it is true.
     */
    boolean generalInfosObtained = false;
    /**
     * Set as soon as getGeneralInfos begins, so a location callback does not start a second
     * gathering while one is in progress.
     */
    boolean generalInfosObtainedStarted = false;

    /**
     * Cleared when the test is saved or abandoned. Clearing it ends the polling loops in
     * onHandleIntent.
     */
    boolean running = true;

    final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;


    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public IPLocationServiceOld() {
        super("IPLocation");
    }

    IPLocationHelper ipLocationHelper = new IPLocationHelper();


    /**
     * Shared result map. getGeneralInfos fills it and saveIPLocationTest adds location fields. It
     * stays null until gathering starts.
     */
    HashMap<String,Object> ipLocationHashMap = null;

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // Gives the analytics singleton this service as its context before any other work runs.
        createAnalyticsEvent.context = this;
        AnalyticsHelper.initAnalytics(this);

        // There are two modes. In the first, a full IP test is always saved, with or without a
        // location. In the second, the test only proceeds when a location can be obtained.
        if(ipLocationHelper.performIPTest(this)) {

            // Gathering runs before location services connect, so general info is ready by the
            // time the first fix can trigger a save.
            getGeneralInfos();

            LocationPermissions locationPermissions = new LocationPermissions();
            if (locationPermissions.permissionsGranted(this)){

                connectToLocationServices();

                // Polls once per second: up to 60 ticks while no location exists, cut to 5 once
                // one does. For example, if a fix arrives during the sleep at i = 8, the next pass
                // sets sleepTime to 5, and the loop exits at the following check because 9 is not
                // below 5.
                int i = 0;

                int sleepTime;

                if (usersLocation != null){
                    sleepTime = 5;
                } else {
                    sleepTime = 60;
                }

                while (i< sleepTime && running){

                    i++;

                    if (usersLocation != null){
                        sleepTime = 5;
                    } else {
                        sleepTime = 60;
                    }

                    // After a callback saves, running is false and the loop exits at its next
                    // check. Skipping the sleep avoids one more wait.
                    if (!finished){
                        SystemClock.sleep(1000);// 1 seconds
                    }
                }
                // Runs even without a fix. If a callback already saved, finished is true and this
                // call does nothing.
                saveIPLocationTest(usersLocation);
            } else {
                // Without permission no location can be obtained, so the test is saved with no
                // location.
                saveIPLocationTest(null);
            }

            //perform IP Test if location is on
        } else if (ipLocationHelper.performIPTestIfLocationOn(this)) {

            // Location-only mode. General info is not gathered up front, so a callback on the main
            // looper cannot save. Saving happens through the call below on this worker thread.
            LocationPermissions locationPermissions = new LocationPermissions();
            if (locationPermissions.permissionsGranted(this)){
                connectToLocationServices();

                int i = 0;

                int sleepTime;

                if (usersLocation != null){
                    sleepTime = 5;
                } else {
                    sleepTime = 60;
                }

                while (i< sleepTime && running){

                    i++;

                    if (usersLocation != null){
                        sleepTime = 5;
                    } else {
                        sleepTime = 60;
                    }

                    if (!finished){
                        SystemClock.sleep(1000);// 1 seconds
                    }
                }
                // running is already false if a save or endIfOnlyPerformingTestWithLocation ended
                // the run during polling.
                if (running) {
                    if (usersLocation != null) {
                        // generalInfosObtained is still false here. This call therefore takes the
                        // branch that gathers general info on this worker thread and then saves.
                        saveIPLocationTest(usersLocation);
                    } else {
                        // No fix arrived in time. Location updates are released and the attempt is
                        // recorded as a try without location.
                        disconnect();
                        ipLocationHelper.saveTryWithoutLocation(this);
                        stopSelf();
                    }
                }
            } else {
                // Without permission no fix can come, so the attempt is recorded the same way as a
                // timeout.
                ipLocationHelper.saveTryWithoutLocation(this);
                stopSelf();
            }

        }
    }

    /**
     * Builds ipLocationHashMap from general connection info. It then retries the external IP
     * lookup until an IP key appears. Finally it copies ISP and coordinates from the IPGEO JSON
     * into gIsp, gLat and gLon.
     */
    private void getGeneralInfos(){

        generalInfosObtainedStarted = true;

        // Replaces any earlier map, so this must run before saveIPLocationTest adds location
        // fields.
        ipLocationHashMap = new HashMap<String, Object>();
        ipLocationHashMap.put("IPLocationServiceProgress", "Start");

        if (!canceled){
            generalSpeedTestInformation = new GeneralSpeedTestInformation(this);

            ipLocationHashMap.putAll(generalSpeedTestInformation.getGeneralInformation(ipLocationHashMap));

            ipLocationHashMap.put("IPLocationServiceProgress", "General-Done");
        }

        int i = 0;
        int sleep = 1000;

        // At most 3 attempts, with 1000 ms waits between them and none after the last. For
        // example, three failures cost about 2 s of sleep plus the lookup time.
        while (i < 3 && ipLocationHashMap.get("IP") == null){
            if(!canceled) {
                i++;

                // Without a Connection entry no lookup is tried, but the attempt still counts
                // toward the three.
                if (ipLocationHashMap.get("Connection") != null) {
                    externalIP = new ExternalIP(this);

                    HashMap<String, Object> externalIPResults = externalIP.startExternalIP(ipLocationHashMap);
                    if (externalIPResults != null) {
                        ipLocationHashMap.putAll(externalIPResults);
                    }

                    // On cellular the internal IP is captured because saveIPLocationTest keys
                    // cellular tests by it. Without it, a cellular result is not saved.
                    if (((String) ipLocationHashMap.get("Connection")).equalsIgnoreCase("Cellular")) {
                        NetworkInformation networkInformation = new NetworkInformation(this);

                        String ipinternal = networkInformation.cellularIP(true);
                        if (ipinternal != null) {
                            ipLocationHashMap.put("InternalIP", ipinternal);
                        }
                    }
                }

                if (i < 3 && ipLocationHashMap.get("IP") == null) {
                    SystemClock.sleep(sleep);
                }
            }
        }

        // Empty strings in lat or lon skip the numeric parse. A missing key throws JSONException,
        // which leaves any values already copied in place.
        if (ipLocationHashMap.get("IPGEO") != null && ((JSONObject)ipLocationHashMap.get("IPGEO")).length() != 0) {
            JSONObject ipJSON = (JSONObject) ipLocationHashMap.get("IPGEO");
            try {
                String giSP = ipJSON.getString("isp");
                if (!giSP.equals("")) {
                    ipLocationHashMap.put("gIsp", giSP);
                }
                if (!ipJSON.getString("lat").equals("")) {
                    Double giLat = ipJSON.getDouble("lat");
                    ipLocationHashMap.put("gLat", giLat);
                }
                if (!ipJSON.getString("lon").equals("")) {
                    Double giLon = ipJSON.getDouble("lon");
                    ipLocationHashMap.put("gLon", giLon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        generalInfosObtained = true;
    }


    /**
     * Saves the result at most once. The test is keyed by SSID on WiFi or by internal IP on
     * cellular; records for other connection types are not saved. When a location arrives off the
     * main thread before the general info, it gathers that info itself and then saves.
     */
    private void saveIPLocationTest(Location location) {

        // finished is set before any other work, so a callback arriving during the save sees it
        // and returns.
        if (!finished && generalInfosObtained){
            finished = true;

            boolean locationResult = false;

            if (location != null){

                ipLocationHashMap.put("Location", location);
                ipLocationHashMap.put("Latitude", location.getLatitude());
                ipLocationHashMap.put("Longitude", location.getLongitude());
                ipLocationHashMap.put("Accuracy", location.getAccuracy());

                locationResult = true;
            }

            if (locationSource != null){
                ipLocationHashMap.put("LocationSource", locationSource);
            }

            // Location updates stop before persisting. Later callbacks would return early anyway
            // because finished is already set.
            disconnect();

            if (ipLocationHashMap != null && ipLocationHashMap.get("Connection") != null) {
                if (((String) ipLocationHashMap.get("Connection")).equalsIgnoreCase("WiFi") && ipLocationHashMap.get("SSID") != null) {

                    // No external IP means a failed attempt. The failure is recorded per SSID and
                    // uploaded, and the SSID is marked as tested only once getNumberOfFailedTests
                    // reports 2 or more. For example, the first failure saves no test, while a
                    // failure that brings the count to 2 does.
                    if (ipLocationHashMap.get("IP") == null) {
                        ipLocationHelper.saveTestFailed(this, (String) ipLocationHashMap.get("SSID"));
                        SaveToParse saveToParse = new SaveToParse(this);
                        saveToParse.saveAllLocalIPTestsToParseOld();

                        if (ipLocationHelper.getNumberOfFailedTests(this, (String) ipLocationHashMap.get("SSID")) >= 2) {

                            ipLocationHelper.saveIPTest(this, (String) ipLocationHashMap.get("SSID"), locationResult);
                        }

                    } else {

                        // A successful result is marked as tested, stored locally, then uploaded
                        // together with earlier local records.
                        ipLocationHelper.saveIPTest(this, (String) ipLocationHashMap.get("SSID"), locationResult);

                        SaveToParse saveToParse = new SaveToParse(this);
                        saveToParse.saveIPTestLocaly(ipLocationHashMap);
                        saveToParse.saveAllLocalIPTestsToParseOld();
                    }

                } else if (((String) ipLocationHashMap.get("Connection")).equalsIgnoreCase("Cellular") && ipLocationHashMap.get("InternalIP") != null) {

                    // Cellular follows the same two-failure rule keyed by internal IP and also
                    // records the mobile test date. Successful cellular results are stored locally
                    // but not uploaded here.
                    if (ipLocationHashMap.get("IP") == null) {
                        ipLocationHelper.saveTestFailed(this, (String) ipLocationHashMap.get("InternalIP"));

                        if (ipLocationHelper.getNumberOfFailedTests(this, (String) ipLocationHashMap.get("InternalIP")) >= 2) {

                            ipLocationHelper.saveIPTest(this, (String) ipLocationHashMap.get("InternalIP"), locationResult);
                            ipLocationHelper.setMobileIPTestDate(this);

                        }

                    } else {

                        ipLocationHelper.saveIPTest(this, (String) ipLocationHashMap.get("InternalIP"), locationResult);
                        ipLocationHelper.setMobileIPTestDate(this);

                        SaveToParse saveToParse = new SaveToParse(this);
                        saveToParse.saveIPTestLocaly(ipLocationHashMap);
                    }
                }
            }
            // Ends the polling loops in onHandleIntent before the service is stopped.
            running = false;
            stopSelf();

        } else if (!finished && usersLocation != null && !generalInfosObtainedStarted && Looper.myLooper() != Looper.getMainLooper()) {

            //save with location
            getGeneralInfos();
            // Reached on a non-main thread, in practice the worker thread in location-only mode.
            // getGeneralInfos blocks on network calls and sleeps, and the looper check keeps that
            // off the main thread. The recursive call then finds generalInfosObtained true and
            // performs the real save.
            saveIPLocationTest(usersLocation);
        }

    }

    /**
     * Starts location acquisition and returns at once. Fixes arrive through listeners, which
     * replace usersLocation only when locationIsBetter accepts them and then attempt a save.
     */
    private void connectToLocationServices() {

        // fused location if play services are available, location manager otherwise
        if (playServicesIsAvailable(this)){
            // Stored with the result to show which API produced the location.
            locationSource = "FusedLocationApi";

            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    // Uses the same acceptance rule as the platform listener below. A rejected fix
                    // leaves usersLocation unchanged and triggers no save.
                    if (locationIsBetter(location, usersLocation)) {
                        usersLocation = location;
                        saveIPLocationTest(location);
                    }

                }
            };

            // Create the LocationRequest object
            mLocationRequest = LocationRequest.create();
            // Use high accuracy
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Set the update interval to 10 seconds
            mLocationRequest.setInterval(POLLING_FREQ);
            // Set the fastest update interval to 2 seconds
            mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);

            // Create a new Google Play client
            mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(
                    new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnectionSuspended(int i) {

                        }

                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            // A cached last fix is used directly, no updates are requested, and
                            // the polling loop later saves it. Otherwise updates start and the
                            // listener fills usersLocation.
                            Location l = getLastLocation();
                            if (l != null) {

                                usersLocation = l;

                            } else {

                                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);

                            }

                            //check if location settings are enabled
                            checkIfLocationSettingsAreEnabled();

                        }
                    }
            ).addOnConnectionFailedListener(
                    new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            /*
                            * Google Play services can resolve some errors it detects.
                            * If the error has a resolution, try sending an Intent to
                            * start a Google Play services activity that can resolve
                            * error.
                            * */
                            if (connectionResult.hasResolution()) {
                                try {

                                    Activity activity = new Activity();
                                    connectionResult.startResolutionForResult(activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);

                                } catch (IntentSender.SendIntentException e) {

                                    e.printStackTrace();
                                } catch (RuntimeException e) {

                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            ).addApi(LocationServices.API).build();

            // connect() checks permissions again and only then starts the client. The callbacks
            // above run once the connection is made.
            connect();

        } else {

            locationSource = "GpsNetworkProvider";

            // use location manager
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // Uses the same acceptance rule as the fused listener. It is registered on the main
            // looper below, so it cannot gather general info itself and only saves once that info
            // exists.
            locationListenerOld = new android.location.LocationListener() {
                public void onLocationChanged(Location location) {

                    if (locationIsBetter(location, usersLocation)) {
                        usersLocation = location;
                        saveIPLocationTest(location);
                    }
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };

            //see if good enough position is given
            Location netCurrentLocation = null;
            Location gpsCurrentLocation = null;

            try {
                // Providers absent from the device are skipped. Any exception leaves that cached
                // fix null.
                if (locationManager.getAllProviders().contains("network")){
                    netCurrentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (IllegalArgumentException e) {
            } catch (Exception e2){
            }

            try {
                if (locationManager.getAllProviders().contains("gps")){
                    gpsCurrentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            } catch (IllegalArgumentException e) {
            } catch (Exception e2){
            }

            // With both cached fixes, locationIsBetter picks one. With only one, that one is used.
            // With none, usersLocation stays as it was.
            if (( netCurrentLocation != null ) && ( gpsCurrentLocation != null )) {
                if(locationIsBetter(netCurrentLocation, gpsCurrentLocation)){
                    usersLocation = netCurrentLocation;
                }

                else
                {
                    usersLocation = gpsCurrentLocation;
                }
            }

            else if(gpsCurrentLocation != null){
                usersLocation = gpsCurrentLocation;
            }

            else if(netCurrentLocation != null){
                usersLocation = netCurrentLocation;
            }


            //ask for updated location
            try {
                if (locationManager.getAllProviders().contains("network")){
                    // Requests updates at most every 1000 ms or after 20 m of movement, delivered
                    // on the main looper rather than this worker thread.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 20, locationListenerOld, Looper.getMainLooper());
                }
            } catch (IllegalArgumentException e) {

            } catch (Exception e2){

            }

            try {
                if (locationManager.getAllProviders().contains("gps")){
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 20, locationListenerOld, Looper.getMainLooper());
                }
            } catch (IllegalArgumentException e) {

            } catch (Exception e2){

            }

            // Runs after updates are requested, so with both providers off the run may end here.
            checkIfLocationIsEnabled();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other code, including ones the user
     * could resolve, selects the LocationManager path.
     */
    private boolean playServicesIsAvailable(Context context){
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(context);

        if (code == ConnectionResult.SUCCESS){
            return true;
        }
        return false;
    }

    public void connect() {
        // Call the Google Play client connection method
        LocationPermissions locationPermissions = new LocationPermissions();
        if (locationPermissions.permissionsGranted(this)) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Undoes whichever setup was used, choosing the branch by checking Play services availability
     * again. Nothing is released without location permission, and any exception is printed and
     * ignored.
     */
    public void disconnect() {
        try {

            LocationPermissions locationPermissions = new LocationPermissions();
            if (locationPermissions.permissionsGranted(this)) {

                if (playServicesIsAvailable(this)) {

                    // Updates are removed only when the client is connected and a listener exists.
                    // The client is disconnected either way.
                    if (mGoogleApiClient.isConnected() && locationListener != null) {

                        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);

                    }
                    mGoogleApiClient.disconnect();
                } else {
                    if (locationListenerOld != null) {
                        locationManager.removeUpdates(locationListenerOld);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the latest location available via google play services
     */
    public Location getLastLocation() {
        // Returns null until onConnected has fired, and also when the fused API has no cached fix.
        if (mGoogleApiClient.isConnected()) {
            return  LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);
        }

        return null;
    }

    /**
     * Compares by age first: a fix more than two minutes newer wins, and one more than two minutes
     * older loses. Within that window, a fix wins if it is more accurate, or newer and not less
     * accurate, or newer and less accurate by at most 200 m from the same provider. For example, a
     * fix 30 s newer with accuracy 50 against 30 has a delta of 20, so it wins only if both share
     * a provider.
     */
    private Boolean locationIsBetter(Location newLocation, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        int TWO_MINUTES = 1000 * 60 * 2;

        // Check whether the new location fix is newer or older
        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        // If is significantly newer it's better
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            // If is significantly older it's worse
            return false;
        }

        // Check whether the new location fix more or less accurate
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
        // The int cast truncates toward zero, so an accuracy difference under 1 m counts as
        // neither more nor less accurate.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if both are from the same provider
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    /**
     * Two null providers count as the same provider.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Ends the run through endIfOnlyPerformingTestWithLocation when neither the GPS nor the
     * network provider is both present and enabled. A provider missing from the device counts as
     * disabled.
     */
    private void checkIfLocationIsEnabled() {

        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        try {
            if (locationManager.getAllProviders().contains("gps")){
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e){
        }

        try {
            if (locationManager.getAllProviders().contains("network")){
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e){
        }

        if (!gps_enabled && !network_enabled) {

            endIfOnlyPerformingTestWithLocation();
        }
    }

    /**
     * Asks the fused settings API, asynchronously, whether the high-accuracy request can be
     * served. Only the two unsatisfied codes end the run. Any other code, including success,
     * leaves it running.
     */
    private void checkIfLocationSettingsAreEnabled() {

        // GET LOCATION SETTINGS FOR FUSION
        if (mLocationRequest != null) {

            // Create the LocationSettingsRequest object using location request
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            // Check whether location settings are satisfied
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(
                    mGoogleApiClient,
                    locationSettingsRequest);

            result.setResultCallback(
                    new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult locationSettingsResult) {
                            final Status status = locationSettingsResult.getStatus();
                            locationSettingsResult.getLocationSettingsStates();

                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied
                                    endIfOnlyPerformingTestWithLocation();
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    // Location settings are not satisfied and can't be fixed
                                    endIfOnlyPerformingTestWithLocation();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );
        }

    }

    /**
     * When general info is ready, the test is saved with whatever location is known, possibly
     * null. Otherwise the attempt is recorded as a try without location, updates are released and
     * the service stops.
     */
    private void endIfOnlyPerformingTestWithLocation(){

        if (generalInfosObtained){
            saveIPLocationTest(usersLocation);
        } else {
            running = false;
            disconnect();
            ipLocationHelper.saveTryWithoutLocation(this);
            stopSelf();
        }

    }



}
