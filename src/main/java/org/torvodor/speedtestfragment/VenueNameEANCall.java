/*
 * Runs as an AsyncTask that looks up EAN hotels near a location and hands them back to
 * VenueNameSharingSetup. In the background it reads the key, secret and base URL from the
 * "Settings" preferences, signs and sends a hotel-list request, and parses the HotelSummary array.
 * Only hotels less than 0.25 km away, measured by the haversine distance, are kept. On the UI
 * thread, onPostExecute passes the list, even an empty one, to updateAdapterForEan, which hides
 * the EAN title when the list is empty.
 */
package org.torvodor.speedtestfragment;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotlibrary.R;

public class VenueNameEANCall extends AsyncTask<Location, Boolean, ArrayList<HashMap<String, Object>>> {

    String placesAPIKey;
    public AutoCompleteTextView textView;
    public ArrayAdapter<String> adapter;
    private VenueNameSharingSetup venueNameSharingSetup;
    Activity activity;

    public VenueNameEANCall(Activity activity, VenueNameSharingSetup venueNameSharingSetup) {
        this.venueNameSharingSetup  = venueNameSharingSetup;
        this.activity               = activity;
        // The "key=" prefix is stored with the value, ready to be appended as a query parameter.
        this.placesAPIKey           = "key=" + activity.getResources().getString(R.string.placesAPIKey);
    }

    @Override
    protected ArrayList<HashMap<String,Object>> doInBackground(Location... loc) {


        ArrayList<HashMap<String, Object>> eanHotels = new ArrayList<>();

        String apiKey               = "";
        String sharedSecret         = "";
        long timeSince1970          = 0;
        String signatureInput       = "";
        String md5string            = "";
        // Only the first Location is used, and calling execute with no argument throws
        // ArrayIndexOutOfBoundsException here.
        Location currentLocation    = loc[0];
        String newLatitude          = "" + currentLocation.getLatitude();
        String newLongitude         = "" + currentLocation.getLongitude();

        // Mode 0 is Context.MODE_PRIVATE, and the placeholder defaults are sent when the
        // preference is unset.
        apiKey          = activity.getSharedPreferences("Settings", 0).getString("eanApiKey", "YOUR_EAN_API_KEY");
        sharedSecret    = activity.getSharedPreferences("Settings", 0).getString("eanSharedSecret", "YOUR_EAN_SHARED_SECRET");

        // The signature is the MD5 hex of apiKey, secret and the current time in milliseconds
        // concatenated; for example apiKey "abc", secret "xyz" and time 1000 give
        // md5("abcxyz1000").
        timeSince1970   = System.currentTimeMillis();
        signatureInput  = apiKey + sharedSecret + timeSince1970;
        // If MD5 is unavailable, md5 returns "" and the request goes out with an empty sig.
        md5string       = md5(signatureInput);

        String minorRev             = "22";
        String customerUserAgent    = "iPhone";
        String locale               = "en_US";
        String currencyCode         = "USD";
        String searchRadius         = "1";
        String searchRadiusUnit     = "Km";
        String sort                 = "PROXIMITY";
        String options              = "HOTEL_SUMMARY";
        String supplierCacheTolerance = "MED_ENHANCED";





        String eanBaseURL = activity.getSharedPreferences("Settings", 0).getString("eanBaseUrl", "https://dev.api.ean.com/ean-services/rs/hotel/v3/list/");


        // Values are concatenated as-is into the query string; the coordinates come from Double's
        // string form, so 52.37 is sent as "52.37".
        String url = eanBaseURL + "?"
                + "apiKey="                 + apiKey
                + "&sig="                   + md5string
                + "&minorRev="              + minorRev
                + "&customerUserAgent="     + customerUserAgent
                + "&locale="                + locale
                + "&currencyCode="          + currencyCode
                + "&latitude="              + newLatitude
                + "&longitude="             + newLongitude
                + "&searchRadius="          + searchRadius
                + "&searchRadiusUnit="      + searchRadiusUnit
                + "&sort="                  + sort
                + "&options="               + options
                + "&supplierCacheTolerance="+ supplierCacheTolerance;

        // If the download fails, data stays "", the JSONObject constructor below throws
        // JSONException, and an empty list is returned.
        String data = "";
        try {
            // Fetching the data
            data = downloadUrl(url);
        } catch (Exception e) {
            Log.d("Background Task", e.toString());
        }

        try {
            // Creating a JSONObject from the responded string
            JSONObject jsonObject = new JSONObject(data);

            // Obtaining the structured HotelList from the JSONObject
            JSONObject hotelList = jsonObject.getJSONObject("HotelListResponse").getJSONObject("HotelList");
            // Obtaining the structured HotelSummary JSONArray from the HotelList
            JSONArray hotelSummaryArray = hotelList.getJSONArray("HotelSummary");
            // A missing key in any entry throws JSONException, which ends the loop; hotels already
            // added before that entry are still returned.
            int itemNumber = hotelSummaryArray.length();

            for(int i = 0; i < itemNumber; i++) {
                // Get the JSONObject from the array index
                JSONObject tempObject = hotelSummaryArray.getJSONObject(i);
                // Get the spotname
                String hotelName = tempObject.getString("name");
                // Get the latitude and parse it to a float
                float hotelLatitude = Float.parseFloat(tempObject.getString("latitude"));
                // Get the longitude and parse it to a float
                float hotelLongitude = Float.parseFloat(tempObject.getString("longitude"));
                // Get the hotel id
                String hotelID = tempObject.getString("hotelId");

                // Calculate the distance for the current list item
                double distance = calculateDistanceInKM(currentLocation.getLatitude(), currentLocation.getLongitude(), hotelLatitude, hotelLongitude);

                // Only add an item to the hashmap when the distance was under 250 meters.
                if (distance < 0.25) {
                    HashMap<String, Object> eanHotel = new HashMap<>();
                        eanHotel.put("Name",        hotelName);
                        eanHotel.put("Latitude",    hotelLatitude);
                        eanHotel.put("Longitude",   hotelLongitude);
                        eanHotel.put("HotelID",     hotelID);
                    // Add the spotname, latitude, longitude and hotelId to the arraylist
                    eanHotels.add(eanHotel);
                } // If
            } // For
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return eanHotels;
    }




    /**
     * Returns the 32-character lowercase hex MD5 of the string, encoded with the platform default
     * charset, or "" when the algorithm is missing.
     */
    private String md5(String string) {
        String newString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte byteData[] = md.digest();

            // Convert the bytes to hex format
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // The & 0xff mask turns a signed byte into 0..255, and %02x pads it to two digits,
                // so byte -1 gives "ff" and byte 10 gives "0a".
                sb.append(String.format("%02x", byteData[i] & 0xff));
            }
            newString = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return newString;
    }

    // Downloads the response body of the given URL
    private String downloadUrl(String strUrl) throws IOException {
        // data is assigned only after the whole body has been read, so a failure part way through
        // the read still returns "".
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));

            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine strips line terminators, so the lines are joined with no separator; a JSON
            // body parses the same either way.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            // Return whatever data was read so far
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Uses the haversine formula on a sphere of radius 6371 km, and the argument order does not
     * change the result. For example, a latitude difference of 0.001 degrees gives about 0.111 km
     * and is kept, while 0.003 degrees gives about 0.334 km and is dropped.
     */
    private double calculateDistanceInKM(double previousLatitude, double previousLongitude, double currentLatitude, double currentLongitude) {
        // Radius of the earth in km
        double earthRadius = 6371;
        double distanceLatitude = degreesToRadians(previousLatitude - currentLatitude);
        double distanceLongitude = degreesToRadians(previousLongitude - currentLongitude);

        double previousLatitudeDegrees = degreesToRadians(previousLatitude);
        double currentLatitudeDegrees = degreesToRadians(currentLatitude);

        // a is the squared sine of half the central angle, and atan2 turns it into the angle c in
        // radians, which the earth radius scales to kilometres.
        double a = Math.pow(Math.sin(distanceLatitude / 2), 2) + Math.cos(previousLatitudeDegrees) * Math.cos(currentLatitudeDegrees) * Math.pow(Math.sin(distanceLongitude / 2), 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;
        return distance;
    }

    /**
     * Scales degrees by pi/180, so 180 gives pi and 90 gives pi/2.
     */
    private double degreesToRadians(double degree) {
        double pi = Math.PI;
        double stuff = pi * degree / 180;
        return stuff;
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, Object>> eanHotels) {
        // This runs on the UI thread, so the setup object can touch its list view and title views
        // directly.
        venueNameSharingSetup.updateAdapterForEan(eanHotels);
    }

}
