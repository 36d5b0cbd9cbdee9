/*
 * Uploads the measurements held in the shared TorvoDorSingleton to Parse as new objects of the
 * classes "Speedtest2", "SpeedtestError" and "TorvoDor2". After a successful test or an added
 * spot, it also updates the screen, the preference counters and analytics. Apart from the error
 * map passed to saveWithErrorToParse, every input comes from the singleton's speedTest fields, not
 * from parameters. Each Parse save runs in the background without waiting, while the UI work that
 * follows runs at once on the calling thread, which has to be the UI thread because it touches
 * views and toasts. The success callback in saveSpeedTest writes the saved object and its ID back
 * into the singleton for addTorvoDor to read later, so a spot is linked to its test only if that
 * save finished first.
 */
package org.torvodor.torvodor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the singleton reference, so any number of instances can be
 * created; they all read and write the same test data.
 */
public class SaveToParse {
    /**
     * An enum constant, so every SaveToParse instance shares one set of test values. Each method
     * below builds a ParseGeoPoint from speedTestLocation first, so that location must already be
     * set before any of them is called.
     */
    final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;

    /**
     * Uploads a completed test as a "Speedtest2" object, then carries on immediately on the
     * calling thread. It adds a map copy to history, shows the share dialog or a success toast,
     * resets the start button and running flag, bumps the SuccessuflTests counter and prompts for
     * a rating. The upload result arrives later through the callback, and nothing else in the
     * method waits for it. The lint suppression covers the SimpleDateFormat below, which uses the
     * default locale.
     */
    @SuppressLint("SimpleDateFormat")
    public void saveSpeedTest() {
        Log.d("Parse","start");

        // Set geopoint
        final ParseGeoPoint point = new ParseGeoPoint(torvoDorSingleton.speedTestLocation.getLatitude(),torvoDorSingleton.speedTestLocation.getLongitude());

        // Upload details speed test
        final ParseObject speedTest = new ParseObject("Speedtest2");
        speedTest.put("Connection", torvoDorSingleton.speedTestConnectionType);
        speedTest.put("ConnectionSub", torvoDorSingleton.speedTestConnectionSubType);
        // SignalStrength is left out entirely, not stored as zero, when the applicable flag is
        // false, so readers of the object must treat a missing field as not applicable.
        if (torvoDorSingleton.speedTestSignalStrengthApplicable) {
            speedTest.put("SignalStrength", torvoDorSingleton.speedTestSignalStrength);
        }
        // The comparison ignores case, so "cellular" also matches. On that branch only the SSID
        // placeholder is written, and InternalIP and BSSID are left off the uploaded object.
        if(torvoDorSingleton.speedTestConnectionType.equalsIgnoreCase("Cellular")) {
            speedTest.put("SSID","NO SSID");
        } else {
            speedTest.put("SSID",torvoDorSingleton.speedTestSSID);
            speedTest.put("InternalIP", torvoDorSingleton.speedTestIPInternal);
            speedTest.put("BSSID",torvoDorSingleton.speedTestBSSID);
        }
        speedTest.put("Carrier", torvoDorSingleton.speedTestCarrier);
        speedTest.put("Ping", torvoDorSingleton.speedTestPing);
        speedTest.put("Download",torvoDorSingleton.speedTestDownloadAv);
        speedTest.put("downloadedData", torvoDorSingleton.speedTestDownloadData);
        speedTest.put("Upload",torvoDorSingleton.speedTestUploadAv);
        speedTest.put("uploadedData", torvoDorSingleton.speedTestUploadData);
        speedTest.put("IP", torvoDorSingleton.speedTestIPExternal);
        speedTest.put("location",point);
        speedTest.put("Latitude",torvoDorSingleton.speedTestLocation.getLatitude());
        speedTest.put("Longitude",torvoDorSingleton.speedTestLocation.getLongitude());
        speedTest.put("Accuracy", torvoDorSingleton.speedTestLocation.getAccuracy());
        speedTest.put("TestDate",torvoDorSingleton.speedTestDate);
        speedTest.put("Time",torvoDorSingleton.speedTestTime);
        speedTest.put("Device",torvoDorSingleton.speedTestDevice);
        speedTest.put("Android",torvoDorSingleton.speedTestAndroidOS);
        speedTest.put("version",torvoDorSingleton.speedTestApplicationVersion);
        speedTest.put("TSDP", torvoDorSingleton.speedTestTrafficStatsDifferenceDown);
        // TSDA scales TSDP by the downloaded data and divides by 100.0F, so the result is not
        // rounded to an integer. For example, TSDP 40 with 5000 downloaded gives 40 * 5000 / 100 =
        // 2000.0.
        speedTest.put("TSDA",torvoDorSingleton.speedTestTrafficStatsDifferenceDown*torvoDorSingleton.speedTestDownloadData/100.0F);

        // EncryptionType is only written when the singleton marks it as defined, so it may be
        // absent on any object.
        if (torvoDorSingleton.speedTestEncryptionTypeDefined) {
            speedTest.put("EncryptionType", torvoDorSingleton.speedTestEncryptionType);
        }

        // IP geolocation details
        if (torvoDorSingleton.speedTestExternalIPAndMore.length() != 0) {
            JSONObject ipJSON = torvoDorSingleton.speedTestExternalIPAndMore;
            try {
                String gAs = ipJSON.getString("as");
                if (!gAs.equalsIgnoreCase("")) {
                    speedTest.put("gAs",gAs);
                }
                String gCC = ipJSON.getString("countryCode");
                if (!gCC.equalsIgnoreCase("")) {
                    speedTest.put("gCC",gCC);
                }
                String gCity = ipJSON.getString("city");
                if (!gCity.equalsIgnoreCase("")) {
                    speedTest.put("gCity",gCity);
                }
                String gCountry = ipJSON.getString("country");
                if (!gCountry.equalsIgnoreCase("")) {
                    speedTest.put("gCountry",gCountry);
                }
                String gIsp = ipJSON.getString("isp");
                if (!gIsp.equalsIgnoreCase("")) {
                    speedTest.put("gIsp", gIsp);
                }
                // lat and lon are read as strings first so that an empty value is skipped, then
                // re-read with getDouble to be stored as numbers. A non-empty value that is not
                // numeric makes getDouble throw, which ends the block at that point.
                String gLat = ipJSON.getString("lat");
                if (!gLat.equalsIgnoreCase("")) {
                    Double gLatDouble = ipJSON.getDouble("lat");
                    speedTest.put("gLat",gLatDouble);
                }
                String gLon = ipJSON.getString("lon");
                if (!gLon.equalsIgnoreCase("")) {
                    Double gLonDouble = ipJSON.getDouble("lon");
                    speedTest.put("gLon", gLonDouble);
                }
                String gOrg = ipJSON.getString("org");
                if (!gOrg.equalsIgnoreCase("")) {
                    speedTest.put("gOrg", gOrg);
                }
                String gRN = ipJSON.getString("regionName");
                if (!gRN.equalsIgnoreCase("")) {
                    speedTest.put("gRN", gRN);
                }
                String gRegion = ipJSON.getString("region");
                if (!gRegion.equalsIgnoreCase("")) {
                    speedTest.put("gRegion",gRegion);
                }
                String gTimezone = ipJSON.getString("timezone");
                if (!gTimezone.equalsIgnoreCase("")) {
                    speedTest.put("gTimezone",gTimezone);
                }
                String gZip = ipJSON.getString("zip");
                if (!gZip.equalsIgnoreCase("")) {
                    speedTest.put("gZip",gZip);
                }

                // The whole JSON object is stored after the individual fields, so it is only
                // present when every key above was found.
                speedTest.put("IPGEO",ipJSON);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.d("IPGEO",""+torvoDorSingleton.speedTestExternalIPAndMore);
        }

        // isLinked is true for an anonymous user, so the User pointer is only set for an account
        // that is signed in for real.
        if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            speedTest.put("User", ParseUser.getCurrentUser());
        }
        // Saves asynchronously. The "done" log and every history, UI and counter step below run
        // before the outcome is known, and they run whether the save succeeds or fails.
        speedTest
                .saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            Log.d("Parse", "User update saved!");
                            // The ID and object are stored only when the save succeeds.
                            // addTorvoDor reads both to link a spot to this test, so a spot added
                            // before this callback runs, or after a failed save, gets no
                            // "Speedtest2" pointer and may carry a stale or null "SpeedtestID".
                            torvoDorSingleton.speedTestObjectID = speedTest.getObjectId();
                            // addTorvoDor checks this for null before it puts the "Speedtest2"
                            // pointer.
                            torvoDorSingleton.speedTestObject = speedTest;
                        } else {
                            Log.d("Parse", "User update error: " + e);
                        }
                    }

                });

        Log.d("Parse","done");

        // Save speed test to history
        HashMap<String, Object> speedTestMap = new HashMap<String, Object>();
        // The local history entry is a plain map that mirrors most uploaded fields. It omits TSDP,
        // TSDA and the IP geolocation data, and it adds keys the upload lacks, such as
        // SimpleTestDate and Type.
        speedTestMap.put("Connection", torvoDorSingleton.speedTestConnectionType);
        speedTestMap.put("ConnectionSub", torvoDorSingleton.speedTestConnectionSubType);
        if (torvoDorSingleton.speedTestSignalStrengthApplicable) {
            // Signal strength is widened to a Double here, whereas the upload puts the raw field,
            // so the map always stores this key as a Double.
            Double speedTestSignalStrength = (double) torvoDorSingleton.speedTestSignalStrength;
            speedTestMap.put("SignalStrength", speedTestSignalStrength);
        }
        // Cellular entries get an "n/a" IPInternal placeholder, while the uploaded object has no
        // internal IP field at all. The map key is IPInternal, whereas the Parse key is
        // InternalIP.
        if (torvoDorSingleton.speedTestConnectionType.equalsIgnoreCase("Cellular")) {
            speedTestMap.put("SSID", "NO SSID");
            speedTestMap.put("IPInternal","n/a");
        } else {
            speedTestMap.put("SSID", torvoDorSingleton.speedTestSSID);
            speedTestMap.put("IPInternal", torvoDorSingleton.speedTestIPInternal);
            speedTestMap.put("BSSID", torvoDorSingleton.speedTestBSSID);
        }
        speedTestMap.put("Carrier", torvoDorSingleton.speedTestCarrier);
        speedTestMap.put("Ping", torvoDorSingleton.speedTestPing);
        speedTestMap.put("Download", torvoDorSingleton.speedTestDownloadAv);
        speedTestMap.put("downloadedData", torvoDorSingleton.speedTestDownloadData);
        speedTestMap.put("Upload", torvoDorSingleton.speedTestUploadAv);
        speedTestMap.put("uploadedData", torvoDorSingleton.speedTestUploadData);
        speedTestMap.put("IP", torvoDorSingleton.speedTestIPExternal);
        speedTestMap.put("location", point);
        speedTestMap.put("Latitude", torvoDorSingleton.speedTestLocation.getLatitude());
        speedTestMap.put("Longitude", torvoDorSingleton.speedTestLocation.getLongitude());
        speedTestMap.put("Accuracy", torvoDorSingleton.speedTestLocation.getAccuracy());
        speedTestMap.put("TestDate", torvoDorSingleton.speedTestDate);
        // The pattern gives a four-digit year, a two-digit month and a two-digit day joined by
        // hyphens. It is formatted in the device's default time zone, so SimpleTestDate is a local
        // calendar day rather than a moment in time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = df.format(torvoDorSingleton.speedTestDate);
        speedTestMap.put("SimpleTestDate",dateString);
        speedTestMap.put("Time", torvoDorSingleton.speedTestTime);
        speedTestMap.put("Device", torvoDorSingleton.speedTestDevice);
        speedTestMap.put("Android", torvoDorSingleton.speedTestAndroidOS);
        speedTestMap.put("version", torvoDorSingleton.speedTestApplicationVersion);
        if (torvoDorSingleton.speedTestEncryptionTypeDefined) {
            speedTestMap.put("EncryptionType", torvoDorSingleton.speedTestEncryptionType);
        }
        speedTestMap.put("Type","SpeedTest");
        // Signed-in users get a UserName and Synchronised set to true, and anonymous users get
        // neither key. An entry from this method without Synchronised was therefore recorded
        // without an account.
        if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            speedTestMap.put("UserName", ParseUser.getCurrentUser().getUsername());
            speedTestMap.put("Synchronised", true);
        }
        torvoDorSingleton.addSpeedTestToHistory(speedTestMap);

        Log.d("Parse","done2");

        // Show Dialog asking if you want to share
        SharedPreferences sharedPreferencesSettings = torvoDorSingleton.activity.getSharedPreferences("Settings",0);
        // Defaults to true, so with no saved setting the share dialog is shown rather than the
        // toast.
        boolean askToShareAfterTest = sharedPreferencesSettings.getBoolean("askToShareAfterTest",true);

        if(askToShareAfterTest) {
            // The window background is replaced with colour 0, which is fully transparent, before
            // show(), so only the dialog's own layout is visible.
            ShareResultsSelectionDialog shareResultsSelectionDialog = new ShareResultsSelectionDialog(torvoDorSingleton.activity,true);
            shareResultsSelectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            shareResultsSelectionDialog.show();
        } else {
             // Show custom toast
            LayoutInflater inflater = (LayoutInflater) MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) torvoDorSingleton.activity.findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.toast_text);
            ImageView icon = (ImageView) layout.findViewById(R.id.toast_icon);

            text.setText(MainActivity.context.getResources().getString(R.string.TestWasSuccessful));
            icon.setImageResource(R.drawable.speedtest_success);

            Toast toast = new Toast(MainActivity.context.getApplicationContext());
            // The toast is centred vertically with zero x and y offsets, and setView makes the
            // inflated layout the whole toast body.
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }

        // Set start button again
        Button button = (Button) torvoDorSingleton.activity.findViewById(R.id.buttonStartTest);
        // The start label is restored here, and together with speedTestRunning being set to false
        // just below, this ends the running state both on screen and in the singleton.
        button.setText(R.string.SpeedTestStartButton);

        // Set running in false
        torvoDorSingleton.speedTestRunning = false;

        // Dispatch Google Analytics
        GoogleAnalytics.getInstance(torvoDorSingleton.activity.getBaseContext()).dispatchLocalHits();

        Log.d("Parse","donedone");

        // Add to successuflTests
        SharedPreferences sharedPreferences = torvoDorSingleton.activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE);
        // Reads the counter, adds one and writes it back, starting from 0 when the key is absent,
        // so the first success stores 1. The key must stay spelled "SuccessuflTests" to keep
        // reading existing counts.
        int SuccessfulTests = sharedPreferences.getInt("SuccessuflTests", 0);
        SuccessfulTests++;

        // The editor comes from a second getSharedPreferences call with the same name, which
        // returns the same "Statistics" preferences. commit() writes synchronously on this thread.
        SharedPreferences.Editor editor = torvoDorSingleton.activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit();
        editor.putInt("SuccessuflTests", SuccessfulTests);
        editor.commit();

        // Insert result into history
        SharedPreferences shareDownscaling = torvoDorSingleton.activity.getSharedPreferences("Screenshot",Context.MODE_PRIVATE);
        // The "Settings" key inside the "Screenshot" preferences defaults to 0 when absent. The
        // new entry goes into the in-memory list only when the value is 0.
        int doDownscaling = shareDownscaling.getInt("Settings", 0);
        if (doDownscaling == 0) {
            // A null list is skipped. Otherwise, inserting at index 0 puts the newest test first.
            if (torvoDorSingleton.historyHashmapArray != null) {
                torvoDorSingleton.historyHashmapArray.add(0, speedTestMap);
                int size = MainActivity.context.getResources().getConfiguration().screenLayout;
                // Masking keeps only the size bits of screenLayout, so the comparison ignores the
                // other flags packed into it. The adapter is notified only on extra-large screens,
                // and on other sizes the list gains the entry without a notify call.
                size &= Configuration.SCREENLAYOUT_SIZE_MASK;
                if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    ((BaseAdapter) torvoDorSingleton.historyListview.getAdapter()).notifyDataSetChanged();
                }
            }
        }

        // Ask to rate app
        AskToRate askToRate = new AskToRate();
        // The rating prompt runs last, after the share dialog or toast has been shown and the
        // counters updated.
        askToRate.askToRate();
    }
    /**
     * Uploads a failed test as a "SpeedtestError" object. It carries the same device, network and
     * location fields as a success, minus TSDP, TSDA, IP geolocation and the User pointer, plus
     * the failure details from errorValues. It touches no UI, counters or history. On success it
     * overwrites speedTestObjectID but not speedTestObject, so a spot added afterwards gets this
     * error's ID as SpeedtestID, while the "Speedtest2" pointer uses whatever speedTestObject
     * already holds.
     */
    @SuppressLint("SimpleDateFormat")
    public void saveWithErrorToParse(HashMap<String,Object> errorValues) {
        Log.d("ParseError","start");

        // Set geopoint
        final ParseGeoPoint point = new ParseGeoPoint(torvoDorSingleton.speedTestLocation.getLatitude(),torvoDorSingleton.speedTestLocation.getLongitude());

        // Upload details speed test
        final ParseObject speedTest = new ParseObject("SpeedtestError");
        speedTest.put("Connection", torvoDorSingleton.speedTestConnectionType);
        speedTest.put("ConnectionSub", torvoDorSingleton.speedTestConnectionSubType);
        if (torvoDorSingleton.speedTestSignalStrengthApplicable) {
            speedTest.put("SignalStrength", torvoDorSingleton.speedTestSignalStrength);
        }
        if(torvoDorSingleton.speedTestConnectionType.equalsIgnoreCase("Cellular")) {
            speedTest.put("SSID","NO SSID");
        } else {
            speedTest.put("SSID",torvoDorSingleton.speedTestSSID);
            speedTest.put("InternalIP", torvoDorSingleton.speedTestIPInternal);
            speedTest.put("BSSID",torvoDorSingleton.speedTestBSSID);
        }
        speedTest.put("Carrier", torvoDorSingleton.speedTestCarrier);
        speedTest.put("Ping", torvoDorSingleton.speedTestPing);
        speedTest.put("Download",torvoDorSingleton.speedTestDownloadAv);
        speedTest.put("downloadedData", torvoDorSingleton.speedTestDownloadData);
        speedTest.put("Upload",torvoDorSingleton.speedTestUploadAv);
        speedTest.put("uploadedData", torvoDorSingleton.speedTestUploadData);
        speedTest.put("IP", torvoDorSingleton.speedTestIPExternal);
        speedTest.put("location",point);
        speedTest.put("Latitude",torvoDorSingleton.speedTestLocation.getLatitude());
        speedTest.put("Longitude",torvoDorSingleton.speedTestLocation.getLongitude());
        speedTest.put("Accuracy", torvoDorSingleton.speedTestLocation.getAccuracy());
        speedTest.put("TestDate",torvoDorSingleton.speedTestDate);
        speedTest.put("Time",torvoDorSingleton.speedTestTime);
        speedTest.put("Device",torvoDorSingleton.speedTestDevice);
        speedTest.put("Android",torvoDorSingleton.speedTestAndroidOS);
        speedTest.put("version",torvoDorSingleton.speedTestApplicationVersion);

        if (torvoDorSingleton.speedTestEncryptionTypeDefined) {
            speedTest.put("EncryptionType", torvoDorSingleton.speedTestEncryptionType);
        }

        // Each error value is logged before upload. A key the caller did not put into the map
        // comes back as null and prints as "null".
        Log.d("Save Error","uploadErrorProgress "+errorValues.get("uploadErrorProgress"));
        Log.d("Save Error","uploadErrorProgressData "+errorValues.get("uploadErrorProgressData"));
        Log.d("Save Error","uploadErrorProgressTime "+errorValues.get("uploadErrorProgressTime"));
        Log.d("Save Error","uploadErrorTry "+errorValues.get("uploadErrorTry"));
        Log.d("Save Error","uploadErrorMessage "+errorValues.get("uploadErrorMessage"));
        Log.d("Save Error","errorFailedWhere "+errorValues.get("errorFailedWhere"));

        // The keys are renamed on upload: uploadErrorProgress becomes Progress,
        // uploadErrorProgressData becomes ProgressData, uploadErrorTry becomes Try,
        // uploadErrorMessage becomes ErrorMessage and errorFailedWhere becomes TestFailedWhere.
        speedTest.put("Progress", errorValues.get("uploadErrorProgress"));
        speedTest.put("ProgressData", errorValues.get("uploadErrorProgressData"));
        speedTest.put("ProgressTime", errorValues.get("uploadErrorProgressTime"));
        speedTest.put("Try",errorValues.get("uploadErrorTry"));
        speedTest.put("ErrorMessage",errorValues.get("uploadErrorMessage"));
        speedTest.put("TestFailedWhere",errorValues.get("errorFailedWhere"));

        // Runs in the background like the save in saveSpeedTest, so "done" is logged before the
        // result arrives.
        speedTest
                .saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            Log.d("Parse", "User update saved!");
                            torvoDorSingleton.speedTestObjectID = speedTest.getObjectId();
                        } else {
                            Log.d("Parse", "User update error: " + e);
                        }
                    }
                });

        Log.d("ParseError","done");
    }
    /**
     * Uploads the current test as a spot in "TorvoDor2", enriched with a reverse-geocoded street
     * address, the user-entered name and venue, and the switch states. It then shows the share
     * dialog or a thanks toast, resets the test values, bumps SpotsShared and makes the add-spot
     * button clickable again. Whether the spot points at its test depends on the singleton's
     * speedTestObject and speedTestObjectID at the moment this runs.
     */
    public void addTorvoDor() {
        Log.d("Parse","start");

        // Set Geocoder
        String geoCountry = "";
        String geoLocality = "";
        String geoSubAdminArea = "";
        String geoThoroughfare = "";
        String geoSubThoroughfare = "";

        // getFromLocation is a blocking lookup that asks for at most one address, so this thread
        // waits until an answer or an IOException arrives.
        Geocoder gcd = new Geocoder(MainActivity.context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(torvoDorSingleton.speedTestLocation.getLatitude(), torvoDorSingleton.speedTestLocation.getLongitude(), 1);
            // No address may be known for this location
            if (addresses != null && !addresses.isEmpty()) {
                geoCountry = addresses.get(0).getCountryCode();
                geoLocality = addresses.get(0).getLocality();
                geoSubAdminArea = addresses.get(0).getSubAdminArea();
                geoThoroughfare = addresses.get(0).getThoroughfare();
                geoSubThoroughfare = addresses.get(0).getSubThoroughfare();
            }
        } catch (IOException e) {
            // On IOException the geo_ fields are simply left off, and the spot is still built and
            // saved.
            e.printStackTrace();
        }

        // Set geopoint
        final ParseGeoPoint point = new ParseGeoPoint(torvoDorSingleton.speedTestLocation.getLatitude(),torvoDorSingleton.speedTestLocation.getLongitude());

        final ParseObject speedTest = new ParseObject("TorvoDor2");
        speedTest.put("Connection", torvoDorSingleton.speedTestConnectionType);
        if (torvoDorSingleton.speedTestSignalStrengthApplicable) {
            speedTest.put("SignalStrength", torvoDorSingleton.speedTestSignalStrength);
        }
        // Unlike saveSpeedTest, SSID, InternalIP and BSSID are written for every connection type,
        // with no Cellular placeholder and no ConnectionSub field.
        speedTest.put("SSID",torvoDorSingleton.speedTestSSID);
        speedTest.put("InternalIP",torvoDorSingleton.speedTestIPInternal);
        speedTest.put("BSSID",torvoDorSingleton.speedTestBSSID);
        speedTest.put("Carrier", torvoDorSingleton.speedTestCarrier);
        speedTest.put("Ping", torvoDorSingleton.speedTestPing);
        speedTest.put("Download", torvoDorSingleton.speedTestDownloadAv);
        speedTest.put("downloadedData", torvoDorSingleton.speedTestDownloadData);
        speedTest.put("Upload", torvoDorSingleton.speedTestUploadAv);
        speedTest.put("uploadedData", torvoDorSingleton.speedTestUploadData);
        speedTest.put("IP", torvoDorSingleton.speedTestIPExternal);
        speedTest.put("location", point);
        speedTest.put("Latitude",torvoDorSingleton.speedTestLocation.getLatitude());
        speedTest.put("Longitude",torvoDorSingleton.speedTestLocation.getLongitude());
        speedTest.put("Accuracy",torvoDorSingleton.speedTestLocation.getAccuracy());
        // Each geo_ field is put only when it is non-null and non-empty. For example, an address
        // with a locality but no thoroughfare yields geo_locality alone.
        if((geoCountry != null) && (!geoCountry.equalsIgnoreCase(""))) {
            speedTest.put("geo_ISOcountryCode",geoCountry);
        }
        if((geoLocality != null) && (!geoLocality.equalsIgnoreCase(""))) {
            speedTest.put("geo_locality",geoLocality);
        }
        if((geoThoroughfare != null) && (!geoThoroughfare.equalsIgnoreCase(""))) {
            speedTest.put("geo_thoroughfare",geoThoroughfare);
        }
        if((geoSubThoroughfare != null) && (!geoSubThoroughfare.equalsIgnoreCase(""))) {
            speedTest.put("geo_subThoroughfare",geoSubThoroughfare);
        }
        if((geoSubAdminArea != null) && (!geoSubAdminArea.equalsIgnoreCase(""))) {
            speedTest.put("geo_subAdminArea",geoSubAdminArea);
        }
        speedTest.put("TestDate", torvoDorSingleton.speedTestDate);
        speedTest.put("Time", torvoDorSingleton.speedTestTime);
        speedTest.put("Device", torvoDorSingleton.speedTestDevice);
        speedTest.put("Android", torvoDorSingleton.speedTestAndroidOS);
        speedTest.put("version", torvoDorSingleton.speedTestApplicationVersion);
        speedTest.put("Name", torvoDorSingleton.speedTestSpotName);
        speedTest.put("Venue",torvoDorSingleton.speedTestVenueType);
        speedTest.put("HotelRoom",torvoDorSingleton.speedTestVenueHotelRoom);
        // FactualID is always the constant "noID" here.
        speedTest.put("FactualID", "noID");
        speedTest.put("HotelID", torvoDorSingleton.torvoDorHotelID);
        // Type, Security and Password come from singleton getters rather than fields. The Password
        // key receives the comment string.
        speedTest.put("Type", torvoDorSingleton.getSpeedTestFreePaidSwitchState());
        speedTest.put("Security", torvoDorSingleton.getSpeedTestSecuritySwitchState());
        speedTest.put("Password", torvoDorSingleton.getSpeedTestCommentString());
        // SpeedtestID holds whatever ID the last successful save left in the singleton, which may
        // come from saveWithErrorToParse or may still be its starting value.
        speedTest.put("SpeedtestID", torvoDorSingleton.speedTestObjectID);
        speedTest.put("TSDP", torvoDorSingleton.speedTestTrafficStatsDifferenceDown);
        // Uses the same TSDA formula as saveSpeedTest. TSDown is only written for spots.
        speedTest.put("TSDA",torvoDorSingleton.speedTestTrafficStatsDifferenceDown*torvoDorSingleton.speedTestDownloadData/100.0F);
        speedTest.put("TSDown",torvoDorSingleton.speedTestTrafficStatsDownloadSpeed);
        // IP geolocation details
        if (torvoDorSingleton.speedTestExternalIPAndMore.length() != 0) {
            JSONObject ipJSON = torvoDorSingleton.speedTestExternalIPAndMore;
            try {
                String gAs = ipJSON.getString("as");
                if (!gAs.equalsIgnoreCase("")) {
                    speedTest.put("gAs",gAs);
                }
                String gCC = ipJSON.getString("countryCode");
                if (!gCC.equalsIgnoreCase("")) {
                    speedTest.put("gCC",gCC);
                }
                String gCity = ipJSON.getString("city");
                if (!gCity.equalsIgnoreCase("")) {
                    speedTest.put("gCity",gCity);
                }
                String gCountry = ipJSON.getString("country");
                if (!gCountry.equalsIgnoreCase("")) {
                    speedTest.put("gCountry",gCountry);
                }
                String gIsp = ipJSON.getString("isp");
                if (!gIsp.equalsIgnoreCase("")) {
                    speedTest.put("gIsp", gIsp);
                }
                String gLat = ipJSON.getString("lat");
                if (!gLat.equalsIgnoreCase("")) {
                    Double gLatDouble = ipJSON.getDouble("lat");
                    speedTest.put("gLat",gLatDouble);
                }
                String gLon = ipJSON.getString("lon");
                if (!gLon.equalsIgnoreCase("")) {
                    Double gLonDouble = ipJSON.getDouble("lon");
                    speedTest.put("gLon", gLonDouble);
                }
                String gOrg = ipJSON.getString("org");
                if (!gOrg.equalsIgnoreCase("")) {
                    speedTest.put("gOrg", gOrg);
                }
                String gRN = ipJSON.getString("regionName");
                if (!gRN.equalsIgnoreCase("")) {
                    speedTest.put("gRN", gRN);
                }
                String gRegion = ipJSON.getString("region");
                if (!gRegion.equalsIgnoreCase("")) {
                    speedTest.put("gRegion",gRegion);
                }
                String gTimezone = ipJSON.getString("timezone");
                if (!gTimezone.equalsIgnoreCase("")) {
                    speedTest.put("gTimezone",gTimezone);
                }
                String gZip = ipJSON.getString("zip");
                if (!gZip.equalsIgnoreCase("")) {
                    speedTest.put("gZip",gZip);
                }

                speedTest.put("IPGEO",ipJSON);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.d("IPGEO",""+torvoDorSingleton.speedTestExternalIPAndMore);
        }
        if (torvoDorSingleton.speedTestEncryptionTypeDefined) {
            speedTest.put("EncryptionType", torvoDorSingleton.speedTestEncryptionType);
        }
        if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            speedTest.put("User", ParseUser.getCurrentUser());
        }
        if (torvoDorSingleton.speedTestObject != null) {
            speedTest.put("Speedtest2", torvoDorSingleton.speedTestObject);
        }
        // No callback is passed, so the outcome of this save is not observed here, and the steps
        // below run at once.
        speedTest.saveInBackground();

        // Ask user if he wants to share
        SharedPreferences sharedPreferencesSettings = torvoDorSingleton.activity.getSharedPreferences("Settings",0);
        // Defaults to true, so with no saved setting the share dialog is shown.
        boolean askToShareAfterAddingSpot = sharedPreferencesSettings.getBoolean("askToShareAfterAddingSpot",true);
        if(askToShareAfterAddingSpot) {
            // Ping, speeds, date and name are copied into the separate spotValuesForSharing
            // fields, so they survive the speedTestInitialize call further down.
            torvoDorSingleton.spotValuesForSharingPing = torvoDorSingleton.speedTestPing;
            torvoDorSingleton.spotValuesForSharingDownload = torvoDorSingleton.speedTestDownloadAv;
            torvoDorSingleton.spotValuesForSharingUpload = torvoDorSingleton.speedTestUploadAv;
            torvoDorSingleton.spotValuesForSharingDate = torvoDorSingleton.speedTestDate;
            torvoDorSingleton.spotValuesForSharingName = torvoDorSingleton.speedTestSpotName;
            ShareResultsSelectionDialog shareResultsSelectionDialog = new ShareResultsSelectionDialog(torvoDorSingleton.activity, false);
            shareResultsSelectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            shareResultsSelectionDialog.show();
        } else {
            // Show custom toast
            LayoutInflater inflater = (LayoutInflater) MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) torvoDorSingleton.activity.findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.toast_text);
            ImageView icon = (ImageView) layout.findViewById(R.id.toast_icon);

            // A literal rather than a string resource, so this message appears in the same wording
            // in every locale.
            text.setText("Thanks for sharing");
            icon.setImageResource(R.drawable.speedtest_success);

            Toast toast = new Toast(MainActivity.context.getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }

        // Reset test values to default
        torvoDorSingleton.speedTestInitialize();
        Log.d("Parse","done");

        // SpotsShared is incremented on every call, whether or not the background save later
        // succeeds, starting from 0 when the key is absent.
        SharedPreferences sharedPreferences = torvoDorSingleton.activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE);
        int ShareCount = sharedPreferences.getInt("SpotsShared", 0);
        ShareCount++;

        SharedPreferences.Editor editor = torvoDorSingleton.activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit();
        editor.putInt("SpotsShared", ShareCount);
        editor.commit();

        // setClickable(true) makes the add-spot button respond to taps again once the spot has
        // been handed off.
        final Button button = (Button) torvoDorSingleton.activity.findViewById(org.torvodor.torvodor.R.id.buttonAddSpot);
        button.setClickable(true);

        // Dispatch Google Analytics
        GoogleAnalytics.getInstance(torvoDorSingleton.activity.getBaseContext()).dispatchLocalHits();
    }
}
