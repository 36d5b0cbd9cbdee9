/*
 * Loads the signed-in user's speed-test and spot records from Parse and flattens each into a
 * HashMap keyed by field name. Every public entry point returns null when the current user is
 * anonymous or the query fails; otherwise it returns up to 1000 rows, newest TestDate first. The
 * no-argument getParseTestData runs its query in an AsyncTask but waits on it, so the caller still
 * blocks; the other two call find() directly on the caller's thread. All rows pass through
 * parseElementToHashMap, whose type label decides which extra fields are copied.
 */
package org.torvodor.parse;

import android.content.Context;
import android.os.AsyncTask;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.torvodor.general.StringReplacements;

public class ParseHistory {


    /**
     * Runs GetParseTestDataTask and waits on get() for its result; returns null for anonymous
     * users, on interruption or when the task fails.
     */
    public ArrayList<HashMap<String,Object>> getParseTestData() {
        if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {

            try {
                // The string argument is not read by doInBackground; get() blocks the calling
                // thread until the query finishes.
                return new GetParseTestDataTask().execute("").get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Performs the unfiltered "Speedtest2" query for the current user on the AsyncTask worker
     * thread.
     */
    private class GetParseTestDataTask extends AsyncTask<String, ArrayList<HashMap<String,Object>>, ArrayList<HashMap<String,Object>>> {

        @Override
        protected ArrayList<HashMap<String,Object>> doInBackground(String... params) {

            final ParseQuery<ParseObject> query = ParseQuery.getQuery("Speedtest2");
            query.whereEqualTo("User", ParseUser.getCurrentUser());
            query.orderByDescending("TestDate");
            // Only the 1000 newest tests are returned; older ones are left out.
            query.setLimit(1000);

            try {

                List<ParseObject> parseTestList = query.find();

                // A ParseException falls through to the null return, which the waiting caller
                // receives as its result.
                if(parseTestList != null){

                    ArrayList<HashMap<String,Object>> result = new ArrayList<HashMap<String,Object>>();

                    for (ParseObject parseElement : parseTestList){
                        HashMap<String, Object> hashMapElement = parseElementToHashMap(parseElement, "SpeedTest");
                        result.add(hashMapElement);
                    }
                    return result;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(Long result) {
        }
    }



    /**
     * Treats selectedHistory as a connection type when it matches one (in either its localized or
     * plain form) and otherwise as a Wi-Fi network name, then queries that user's tests on the
     * caller's thread.
     */
    public ArrayList<HashMap<String,Object>> getParseTestData(Context context, String selectedHistory) {

        //selectedHistory is either a connection type or an SSID

        StringReplacements stringReplacements = new StringReplacements();
        // Stays null when the label matches none of the three connection types, which switches the
        // filter to SSID.
        String selected = null;

        if(selectedHistory.equalsIgnoreCase(stringReplacements.connectionTypeReplacements(context, "WiFi"))|| selectedHistory.equalsIgnoreCase("WiFi")){
            // The stored Connection value is spelled "Wifi", so both "WiFi" and its localized
            // label map to it.
            selected = "Wifi";
        }
        else if(selectedHistory.equalsIgnoreCase(stringReplacements.connectionTypeReplacements(context, "Cellular")) || selectedHistory.equalsIgnoreCase("Cellular")){
            selected = "Cellular";
        }
        else if(selectedHistory.equalsIgnoreCase(stringReplacements.connectionTypeReplacements(context, "Ethernet")) || selectedHistory.equalsIgnoreCase("Ethernet")){
            selected = "Ethernet";
        }

        if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {

            final ParseQuery<ParseObject> query = ParseQuery.getQuery("Speedtest2");
            query.whereEqualTo("User", ParseUser.getCurrentUser());

            // Exactly one filter applies: "HomeNet" filters on SSID, while "Cellular" filters on
            // Connection.
            if(selected == null) {
                query.whereEqualTo("SSID", selectedHistory);
            }
            if(selected != null){
                query.whereEqualTo("Connection", selected);
            }

            query.orderByDescending("TestDate");

            query.setLimit(1000);

            try {
                List<ParseObject> parseTestList = query.find();
                if(parseTestList != null){

                    ArrayList<HashMap<String,Object>> result = new ArrayList<HashMap<String,Object>>();

                    for (ParseObject parseElement : parseTestList){
                        HashMap<String, Object> hashMapElement = parseElementToHashMap(parseElement, "SpeedTest");
                        result.add(hashMapElement);
                    }
                    return result;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Queries the current user's "TorvoDor2" rows, newest TestDate first, up to 1000, and labels
     * each row "TorvoDor".
     */
    public ArrayList<HashMap<String,Object>> getParseSpotData(List<ParseObject> parseTestList) {
        if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {

            final ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");
            query.whereEqualTo("User", ParseUser.getCurrentUser());
            query.orderByDescending("TestDate");
            query.setLimit(1000);

            try {
                parseTestList = query.find();
                if(parseTestList != null){

                    ArrayList<HashMap<String,Object>> result = new ArrayList<HashMap<String,Object>>();

                    for (ParseObject parseElement : parseTestList){
                        // Rows are labelled "TorvoDor", so the TorvoDor-only fields (Name,
                        // Venue) are copied too.
                        HashMap<String, Object> hashMapElement = parseElementToHashMap(parseElement, "TorvoDor");
                        result.add(hashMapElement);
                    }
                    return result;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Copies the row's fields into a map, mostly under the same names; InternalIP becomes
     * IPInternal, Ping and SignalStrength are normalized to Double, and a day string is added.
     */
    private HashMap<String, Object> parseElementToHashMap (ParseObject parseElement, String type) {

        HashMap<String, Object> hashMapElement = new HashMap<String, Object>();

        //Speedtest or TorvoDor
        hashMapElement.put("Type", type);

        //Object ID
        hashMapElement.put("ObjectId", parseElement.getObjectId().toString());

        //Device
        hashMapElement.put("Device", parseElement.get("Device"));

        //IPInternal
        hashMapElement.put("IPInternal", parseElement.get("InternalIP"));

        //Accuracy
        hashMapElement.put("Accuracy", parseElement.get("Accuracy"));


        //Connection
        hashMapElement.put("Connection", parseElement.get("Connection"));

        //ConnectionSub
        hashMapElement.put("ConnectionSub", parseElement.get("ConnectionSub"));

        //Ping
        Number ping = (Number) parseElement.get("Ping");
        // Ping may be stored as an integer or a floating value; going through Number turns e.g. 23
        // into 23.0.
        Double pingDouble = ping.doubleValue();
        hashMapElement.put("Ping", pingDouble);


        //Download
        hashMapElement.put("Download", parseElement.get("Download"));

        //Upload
        hashMapElement.put("Upload", parseElement.get("Upload"));

        //downloadedData
        hashMapElement.put("downloadedData", parseElement.get("downloadedData"));

        //uploadedData
        hashMapElement.put("uploadedData", parseElement.get("uploadedData"));

        //SSID
        hashMapElement.put("SSID", parseElement.get("SSID"));

        //TestDate
        hashMapElement.put("TestDate", parseElement.get("TestDate"));

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Formats in the device's default time zone, so a test near midnight can fall on a
        // different day on devices in different zones.
        String simpleDate = df.format(parseElement.get("TestDate"));
        hashMapElement.put("SimpleTestDate", simpleDate);

        //version
        hashMapElement.put("version", parseElement.get("version"));

        //Time
        hashMapElement.put("Time", parseElement.get("Time"));

        //EncryptionType
        hashMapElement.put("EncryptionType", parseElement.get("EncryptionType"));

        //latitude
        hashMapElement.put("Latitude", parseElement.get("Latitude"));

        //longitude
        hashMapElement.put("Longitude", parseElement.get("Longitude"));

        //BSSID
        hashMapElement.put("BSSID", parseElement.get("BSSID"));

        //IP
        hashMapElement.put("IP", parseElement.get("IP"));

        //Signal Strength
        if(parseElement.get("SignalStrength") != null){

            // Integer readings are widened, e.g. -67 becomes -67.0; any other type is stored as a
            // null value, while a missing field leaves the key out entirely.
            if(parseElement.get("SignalStrength") instanceof Double){
                Double signalStrength = (Double) parseElement.get("SignalStrength");
                hashMapElement.put("SignalStrength", signalStrength);
            }
            else if (parseElement.get("SignalStrength") instanceof Integer){
                Integer signalStrengthInt  = (Integer) parseElement.get("SignalStrength");
                Double signalStrength = (double) signalStrengthInt;
                hashMapElement.put("SignalStrength", signalStrength);
            }
            else {
                hashMapElement.put("SignalStrength", null);
            }

        }

        hashMapElement.put("Android", parseElement.get("Android"));
        hashMapElement.put("iOS", parseElement.get("iOS"));
        hashMapElement.put("Carrier", parseElement.get("Carrier"));

        // The label check ignores case, so only rows labelled "TorvoDor" get Name and Venue.
        if(type.equalsIgnoreCase("TorvoDor")){
            hashMapElement.put("Name", parseElement.get("Name"));
            hashMapElement.put("Venue", parseElement.get("Venue"));
            // For TorvoDor rows, the Password field is exposed under the "Comment" key.
            hashMapElement.put("Comment", parseElement.get("Password"));
        }
        else{
            hashMapElement.put("Comment", parseElement.get("Comment"));
        }

        // The histogram keys are added only when present, so other rows have no such keys.
        if(parseElement.get("dHist") != null){
            hashMapElement.put("dHist", parseElement.get("dHist"));
        }

        if(parseElement.get("uHist") != null){
            hashMapElement.put("uHist", parseElement.get("uHist"));
        }

        return hashMapElement;
    }


}
