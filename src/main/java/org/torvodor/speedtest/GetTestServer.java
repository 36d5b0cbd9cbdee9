/*
 * Picks a speed-test server for the user. It obtains a JSON server list and turns each entry into
 * a map with the keys ServerLatitude, ServerLongitude, ServerDistance, ServerID, dURL, dFilename
 * and uURL, then sorts the maps by great-circle distance to the user and hands back the nearest.
 * Control runs getTestServer → getDistanceSortedServerArrayList → buildServerList →
 * fetchServerArray → getServerJSON, and each step passes null upward when it has nothing, which
 * ends in the backup entry read from preferences. The list text comes from the network first, then
 * from a static in-memory copy, then from the "Settings" preferences, then from a literal built
 * into the code. When the caller has no location, a fixed point chosen by the default locale's
 * country code stands in for it.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.ServerRequests;

/**
 * Has no instance fields, so any instance behaves like any other. The one static field below is
 * the only state carried from one call to the next, and it is shared by every instance in the
 * process.
 */
public class GetTestServer {
    /**
     * Holds the last list text a request returned in this process. It is written only after a
     * request gives a non-null result, and read only when a later request gives null. Because it
     * is static, it outlives the instance that filled it and stays set until the process ends;
     * nothing here clears it.
     */
    private static String lastServerJson = null;

    /**
     * Returns one server map, which is never null on the paths shown: either the nearest entry of
     * the sorted list or the backup entry when no list could be built. TLS_MIN_VERSION is only
     * handed down to the request. A null location is replaced before the list is built, so entries
     * reached through this method always carry ServerDistance and the sort below really orders
     * them. Reassigning the parameter changes only the local reference, not the caller's Location.
     */
    public HashMap<String, Object> getTestServer(Context context, int TLS_MIN_VERSION, Location userLocation) {
        // Check if userLocation is null
        if (userLocation == null) {
            // Set Location to Default value
            userLocation = getCountryLocation(context);
        }

        // A non-null list always has at least one entry, because buildServerList returns null
        // instead of an empty list, so get(0) below cannot go out of range. A null here covers
        // every failure below it: no text, text that is not a JSON array, and an array whose
        // entries all failed to convert.
        ArrayList<HashMap<String, Object>> testServerList = getDistanceSortedServerArrayList(context, TLS_MIN_VERSION, userLocation);

        // Check if the serverList is null
        if (testServerList == null) {
            // Return the backup server
            return getBackupServer(context);
        } else {
            // Found a server return it
            return testServerList.get(0);
        }
    }

    /**
     * Builds a server entry from the stored "BackupTestServer" values dURL, dFilename and uURL (DetermineBestServer). The
     * literals serve as defaults when those keys are absent. Latitude and longitude are 0.0 and no
     * ServerDistance is set, because this entry is never sorted.
     */
    private HashMap<String, Object> getBackupServer(Context context) {
        // Set test settings backupServer as backup
        final String dURL = context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("dURL", "https://a2.speedtest-servers.example/testdata/");
        // Each read opens the same preferences file by name. The three keys are read
        // independently, so a file that holds only some of them yields a map that mixes stored
        // values with the literal defaults.
        final String dFilename = context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("dFilename", "torvodor2000x2000.jpg");
        final String uURL = context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("uURL", "https://a2.speedtest-servers.example/api/upload");

        // Same key set as a list entry except ServerDistance, so code that reads dURL, dFilename,
        // uURL or ServerID works on either kind of map.
        HashMap<String, Object> backupServerHash = new HashMap<>();
        backupServerHash.put("ServerLatitude", 0.0);
        backupServerHash.put("ServerLongitude", 0.0);
        // Unlike list entries, whose IDs are integer id fields turned into text such as "10", this
        // ID is the fixed text BackupServer.
        backupServerHash.put("ServerID", "BackupServer");
        backupServerHash.put("dURL", dURL);
        backupServerHash.put("dFilename", dFilename);
        backupServerHash.put("uURL", uURL);
        return backupServerHash;
    }

    /**
     * Returns the server maps ordered nearest first, or null when buildServerList has nothing.
     * With a null location no entry has ServerDistance, so the comparator returns 0 for every
     * pair. Collections.sort is stable, so the list then keeps the order of the JSON array.
     * getTestServer never passes null here, but this method is public and other callers may.
     */
    public ArrayList<HashMap<String, Object>> getDistanceSortedServerArrayList(Context context, int TLS_MIN_VERSION, Location userLocation) {
        ArrayList<HashMap<String, Object>> serverList = buildServerList(context, TLS_MIN_VERSION, userLocation);
        // Null is passed straight through, so callers must test for it before indexing.
        if(serverList == null){
            return null;
        } else {
            // Sort the serverList by their distance to the user
            Collections.sort(serverList, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    // The Comparator is raw, so these casts are unchecked. Every element is a
                    // HashMap built by buildServerList, so the casts hold for lists made by this
                    // class.
                    return compareDistances((HashMap<String, Object>) o, (HashMap<String, Object>) o1);
                }

                // Orders by ascending ServerDistance in kilometres. Example: distances 174.0 and
                // 727.0 give a negative result, so the 174 km entry sorts first. When either map
                // lacks a Double distance, the pair counts as equal. Within one list that happens
                // for no entry or for every entry, since buildServerList adds the key to all
                // entries or to none.
                public int compareDistances(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                    // The pair is compared only when both values are present and are Double. A
                    // value of any other type, such as one put in by other code, makes the pair
                    // equal rather than throwing a ClassCastException.
                    if (o1.get("ServerDistance") != null && o2.get("ServerDistance") != null && o1.get("ServerDistance") instanceof Double && o2.get("ServerDistance") instanceof Double) {
                        // Compare their distances
                        Double v1 = (Double) o1.get("ServerDistance");
                        Double v2 = (Double) o2.get("ServerDistance");

                        if (v1 == null) {
                            v1 = 9999.9;
                        }
                        if (v2 == null) {
                            v2 = 9999.9;
                        }
                        // Double.compare gives a total order, including NaN, which sorts after
                        // every number and equals itself. Plain < and > would not give that.
                        return Double.compare(v1, v2);
                    } else {
                        // An equal result keeps the two entries in their current relative order
                        // under the stable sort.
                        return 0;
                    }
                }
            });
            // The same list object is sorted in place and returned; no copy is made.
            return serverList;
        }
    }

    /**
     * Turns each JSON object of the array into a flat map. An entry that lacks any of latitude,
     * longitude, id, downloadUrl, downloadSize or uploadUrl, or whose value cannot be converted,
     * throws inside the try. That entry is logged and skipped while the others are kept. Returns
     * null both when no array could be had and when no entry was converted, so callers test only
     * for null.
     */
    private ArrayList<HashMap<String, Object>> buildServerList(Context context, int TLS_MIN_VERSION, Location userLocation) {
        // This may reach the network, and when the request fails it falls back to cached or
        // built-in text. So an array here does not mean the server list is current.
        JSONArray servers = fetchServerArray(context, TLS_MIN_VERSION);

        if(servers != null){
            ArrayList<HashMap<String, Object>> serverList = new ArrayList<>();
            // An empty array has length 0, so the loop is skipped and the size check below turns
            // the empty list into null.
            for(int i = 0; i < servers.length(); i++){
                try {
                    // An element that is not a JSON object fails this cast with
                    // ClassCastException, which the second catch takes.
                    JSONObject server = (JSONObject) servers.get(i);
                    // A fresh map per entry, added to the list only after every read has
                    // succeeded, so a failing entry leaves no partial map behind.
                    HashMap<String, Object> hash = new HashMap<>();
                    // org.json's getDouble also accepts a number written as a JSON string and
                    // throws JSONException when the key is missing or the value is not numeric.
                    hash.put("ServerLatitude", server.getDouble("latitude"));
                    hash.put("ServerLongitude", server.getDouble("longitude"));
                    // The distance is added only when a location exists; this is what makes
                    // all-or-none hold for the comparator's ServerDistance check.
                    if (userLocation != null) {
                        // Latitude and longitude are read a second time rather than taken from the
                        // map. The result is a double in kilometres, autoboxed to Double, which is
                        // the type compareDistances checks for.
                        hash.put("ServerDistance", calculateDistance(userLocation, server.getDouble("latitude"), server.getDouble("longitude")));
                    }
                    // id is read as an int and turned into text, so 10 becomes "10". getInt cuts a
                    // fractional id such as 10.7 down to 10.
                    hash.put("ServerID", server.getInt("id")+"");
                    hash.put("dURL", server.getString("downloadUrl"));
                    // dFilename comes from the JSON field "downloadSize", which holds a file name
                    // such as torvodor7250x7250.jpg, not a number.
                    hash.put("dFilename", server.getString("downloadSize"));
                    // uploadUrl is the last required field. Once this line passes, the entry is
                    // complete.
                    hash.put("uURL", server.getString("uploadUrl"));

                    // List order here follows the JSON array order, which is the order that
                    // survives a sort in which all entries compare equal.
                    serverList.add(hash);

                } catch (JSONException e) {
                    // Logged only; the loop goes on with the next index.
                    e.printStackTrace();
                } catch (Exception e) {
                    // Catches the ClassCastException from a non-object element and any other
                    // runtime failure for this entry, so one bad entry never stops the loop.
                    e.printStackTrace();
                }
            }

            // If every entry failed, the list is empty and is reported as null, the same as having
            // no array at all.
            if(serverList.size() > 0){
                return serverList;
            } else {
                return null;
            }
        } else {
            // No parsable array. getTestServer turns this null into the backup entry.
            return null;
        }

    }

    /**
     * Parses the text from getServerJSON into an array; a parse failure is logged and yields null.
     * getServerJSON has already stored the text in both caches before this parse, so text that
     * fails here is also what later calls fall back to when their request fails.
     */
    private JSONArray fetchServerArray(Context context, int TLS_MIN_VERSION){
        // Download a new list of supported servers
        String jsonString = getServerJSON(context, TLS_MIN_VERSION);

        // Starts as null so that a failed parse falls through to the return with null.
        JSONArray servers = null;

        try {
            // The top-level value must be a JSON array. An object or plain text throws
            // JSONException here, even if it would be valid JSON of another kind.
            servers = new JSONArray(jsonString);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Either a parsed array or null; this method does not check what the elements hold.
        return servers;
    }

    /**
     * Returns list text from the first source that yields one: a fresh GET, the static copy, then
     * getDefaultServerJson. It is public, so other code can take the raw text, and any call that
     * gets a non-null result refreshes both the static copy and the stored preference as a side
     * effect.
     */
    public String getServerJSON(Context context, int TLS_MIN_VERSION) {

        // Check if the API server is reachable
        ServerRequests serverRequests = new ServerRequests();
        // The URL is the API_URL string resource with /servers appended, formatted with a fixed
        // locale. TLS_MIN_VERSION goes to getRequest unchanged. context is dereferenced here, so a
        // null context throws before any fallback is tried.
        String result = serverRequests.getRequest(String.format(Locale.ENGLISH, "%s/servers", context.getResources().getString(R.string.API_URL)), TLS_MIN_VERSION);
        // Only null counts as failure. Any non-null text is accepted and stored as the list here,
        // whether or not it later parses as an array.
        if (result != null) {
            // Store the result in lastServerJson
            lastServerJson = result;

            // Save server list to settings for offline usage
            saveServerJson(context, result);

            // The fresh text is returned even when it is identical to the cached copy; nothing
            // here compares the two.
            return result;
        } else {
            // Check if there is a lastServerJson available
            if (lastServerJson != null) {
                // Once any request in this process has succeeded, this copy wins over the stored
                // and built-in lists for every later failure.
                return lastServerJson;
            } else {
                // Reached only when no request has succeeded since the process started. The
                // preferences may still hold a list saved by an earlier process.
                return getDefaultServerJson(context);
            }
        }
    }

    // Haversine distance in kilometers
    private double calculateDistance(Location userLocation, double latitude, double longitude) {
        // R is the mean Earth radius in kilometres, which fixes the unit of the result; the same
        // formula with R in miles would give miles.
        double R = 6371;
        // Differences are taken in degrees and then converted. The order of subtraction does not
        // matter, because only the square of each half-difference's sine is used.
        double dLat = toRadians(latitude - userLocation.getLatitude());
        // For longitude this also makes the wrap at ±180 harmless: a gap of d degrees and a gap of
        // d − 360 give the same sine squared of the half-angle.
        double dLon = toRadians(longitude - userLocation.getLongitude());
        // a is the haversine of the central angle. For valid coordinates it lies between 0 and 1,
        // apart from rounding; 0 means the same point and 1 means opposite points.
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(toRadians(userLocation.getLatitude())) * Math.cos(toRadians(latitude)) *
                                (Math.sin(dLon / 2) * Math.sin(dLon / 2));
        // c is the central angle in radians. Using atan2 of sqrt(a) and sqrt(1 − a) keeps
        // precision near 0 and near opposite points. Worked example: user at (0, 0), server at (0,
        // 1): dLon ≈ 0.0174533, a ≈ 7.6152e-5, c ≈ 0.0174533.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Continuing the example: 6371 × 0.0174533 ≈ 111.19 km, the length of one degree along the
        // equator. Identical points give a = 0, c = 0 and d = 0.
        double d = R * c;
        return d;
    }

    /**
     * Degrees to radians by multiplying by pi and dividing by 180. 180 gives pi and 90 gives about
     * 1.5708, the same as Math.toRadians up to rounding.
     */
    private double toRadians(double deg) {
        return deg * Math.PI / 180;
    }

    /**
     * Last fallback of getServerJSON. Returns the list saved by saveServerJson under
     * Settings/ServerListString, or, when nothing was saved, the built-in literal. With a null
     * context only the literal is possible, though the call from getServerJSON has already used
     * the context, so there it is never null.
     */
    private String getDefaultServerJson(Context context) {
        // If no connection and no server list in memory, return the stored list or the builtin one
        if (context != null) {
            // The built-in literal is the default of getString, so it is used whenever the key is
            // absent. The literal returned below holds the same eight entries, so an edit to one
            // should be made to both. Each entry carries id, latitude, longitude, downloadUrl,
            // downloadSize and uploadUrl, the fields buildServerList reads. base, name, location,
            // uploadSize, objectId and ip are ignored there.
            return context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("ServerListString", "[{\"base\":\"Frankfurt\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://a1.speedtest-servers.example/testdata/\",\"id\":10,\"latitude\":50.096902,\"longitude\":8.644224,\"location\":{\"type\":\"Point\",\"coordinates\":[8.644224,50.096902]},\"name\":\"a1 (Frankfurt)\",\"uploadSize\":1,\"uploadUrl\":\"https://a1.speedtest-servers.example/api/upload\",\"objectId\":\"id10\",\"ip\":\"203.0.113.10\"},{\"base\":\"Tokyo\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://c4.speedtest-servers.example/testdata/\",\"id\":20,\"latitude\":35.689274,\"longitude\":139.7464,\"location\":{\"type\":\"Point\",\"coordinates\":[139.7464,35.689274]},\"name\":\"c4 (Toyko)\",\"uploadSize\":1,\"uploadUrl\":\"https://c4.speedtest-servers.example/api/upload\",\"objectId\":\"id17\",\"ip\":\"203.0.113.20\"},{\"base\":\"Miami\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://b3.speedtest-servers.example/testdata/\",\"id\":17,\"latitude\":25.782316,\"longitude\":-80.193015,\"location\":{\"type\":\"Point\",\"coordinates\":[-80.193015,25.782316]},\"name\":\"b3 (Miami)\",\"uploadSize\":1,\"uploadUrl\":\"https://b3.speedtest-servers.example/api/upload\",\"objectId\":\"id15\",\"ip\":\"203.0.113.17\"},{\"base\":\"Bangelore\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://c3.speedtest-servers.example/testdata/\",\"id\":18,\"latitude\":12.973911,\"longitude\":77.595877,\"location\":{\"type\":\"Point\",\"coordinates\":[77.595877,12.973911]},\"name\":\"c3 (Bangalore)\",\"uploadSize\":1,\"uploadUrl\":\"https://c3.speedtest-servers.example/api/upload\",\"objectId\":\"id16\",\"ip\":\"203.0.113.18\"},{\"base\":\"New York City\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://b2.speedtest-servers.example/testdata/\",\"id\":15,\"latitude\":40.749885,\"longitude\":-73.985861,\"location\":{\"type\":\"Point\",\"coordinates\":[-73.985861,40.749885]},\"name\":\"b2 (New York City)\",\"uploadSize\":1,\"uploadUrl\":\"https://b2.speedtest-servers.example/api/upload\",\"objectId\":\"id13\",\"ip\":\"203.0.113.15\"},{\"base\":\"Singapore\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://c2.speedtest-servers.example/testdata/\",\"id\":16,\"latitude\":1.307523,\"longitude\":103.842035,\"location\":{\"type\":\"Point\",\"coordinates\":[103.842035,1.307523]},\"name\":\"c2 (Singapore)\",\"uploadSize\":1,\"uploadUrl\":\"https://c2.speedtest-servers.example/api/upload\",\"objectId\":\"id14\",\"ip\":\"203.0.113.16\"},{\"base\":\"Los Angeles\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://b1.speedtest-servers.example/testdata/\",\"id\":12,\"latitude\":34.05806,\"longitude\":-118.235283,\"location\":{\"type\":\"Point\",\"coordinates\":[-118.235283,34.05806]},\"name\":\"b1 (Los Angeles)\",\"uploadSize\":1,\"uploadUrl\":\"https://b1.speedtest-servers.example/api/upload\",\"objectId\":\"id12\",\"ip\":\"203.0.113.12\"},{\"base\":\"London\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://a2.speedtest-servers.example/testdata/\",\"id\":11,\"latitude\":51.511592,\"longitude\":-0.002673,\"location\":{\"type\":\"Point\",\"coordinates\":[-0.002673,51.511592]},\"name\":\"a2 (London)\",\"uploadSize\":1,\"uploadUrl\":\"https://a2.speedtest-servers.example/api/upload\",\"objectId\":\"id11\",\"ip\":\"203.0.113.11\"}]");
        }
        // Return a default server list
        return "[{\"base\":\"Frankfurt\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://a1.speedtest-servers.example/testdata/\",\"id\":10,\"latitude\":50.096902,\"longitude\":8.644224,\"location\":{\"type\":\"Point\",\"coordinates\":[8.644224,50.096902]},\"name\":\"a1 (Frankfurt)\",\"uploadSize\":1,\"uploadUrl\":\"https://a1.speedtest-servers.example/api/upload\",\"objectId\":\"id10\",\"ip\":\"203.0.113.10\"},{\"base\":\"Tokyo\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://c4.speedtest-servers.example/testdata/\",\"id\":20,\"latitude\":35.689274,\"longitude\":139.7464,\"location\":{\"type\":\"Point\",\"coordinates\":[139.7464,35.689274]},\"name\":\"c4 (Toyko)\",\"uploadSize\":1,\"uploadUrl\":\"https://c4.speedtest-servers.example/api/upload\",\"objectId\":\"id17\",\"ip\":\"203.0.113.20\"},{\"base\":\"Miami\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://b3.speedtest-servers.example/testdata/\",\"id\":17,\"latitude\":25.782316,\"longitude\":-80.193015,\"location\":{\"type\":\"Point\",\"coordinates\":[-80.193015,25.782316]},\"name\":\"b3 (Miami)\",\"uploadSize\":1,\"uploadUrl\":\"https://b3.speedtest-servers.example/api/upload\",\"objectId\":\"id15\",\"ip\":\"203.0.113.17\"},{\"base\":\"Bangelore\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://c3.speedtest-servers.example/testdata/\",\"id\":18,\"latitude\":12.973911,\"longitude\":77.595877,\"location\":{\"type\":\"Point\",\"coordinates\":[77.595877,12.973911]},\"name\":\"c3 (Bangalore)\",\"uploadSize\":1,\"uploadUrl\":\"https://c3.speedtest-servers.example/api/upload\",\"objectId\":\"id16\",\"ip\":\"203.0.113.18\"},{\"base\":\"New York City\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://b2.speedtest-servers.example/testdata/\",\"id\":15,\"latitude\":40.749885,\"longitude\":-73.985861,\"location\":{\"type\":\"Point\",\"coordinates\":[-73.985861,40.749885]},\"name\":\"b2 (New York City)\",\"uploadSize\":1,\"uploadUrl\":\"https://b2.speedtest-servers.example/api/upload\",\"objectId\":\"id13\",\"ip\":\"203.0.113.15\"},{\"base\":\"Singapore\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://c2.speedtest-servers.example/testdata/\",\"id\":16,\"latitude\":1.307523,\"longitude\":103.842035,\"location\":{\"type\":\"Point\",\"coordinates\":[103.842035,1.307523]},\"name\":\"c2 (Singapore)\",\"uploadSize\":1,\"uploadUrl\":\"https://c2.speedtest-servers.example/api/upload\",\"objectId\":\"id14\",\"ip\":\"203.0.113.16\"},{\"base\":\"Los Angeles\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://b1.speedtest-servers.example/testdata/\",\"id\":12,\"latitude\":34.05806,\"longitude\":-118.235283,\"location\":{\"type\":\"Point\",\"coordinates\":[-118.235283,34.05806]},\"name\":\"b1 (Los Angeles)\",\"uploadSize\":1,\"uploadUrl\":\"https://b1.speedtest-servers.example/api/upload\",\"objectId\":\"id12\",\"ip\":\"203.0.113.12\"},{\"base\":\"London\",\"downloadSize\":\"torvodor7250x7250.jpg\",\"downloadUrl\":\"https://a2.speedtest-servers.example/testdata/\",\"id\":11,\"latitude\":51.511592,\"longitude\":-0.002673,\"location\":{\"type\":\"Point\",\"coordinates\":[-0.002673,51.511592]},\"name\":\"a2 (London)\",\"uploadSize\":1,\"uploadUrl\":\"https://a2.speedtest-servers.example/api/upload\",\"objectId\":\"id11\",\"ip\":\"203.0.113.11\"}]";
    }

    /**
     * Writes the raw text under the key getDefaultServerJson reads, replacing any earlier list.
     * apply() updates the in-memory preferences at once and writes to disk in the background
     * without reporting failure, so a read right after this sees the new text even before the disk
     * write ends.
     */
    private void saveServerJson(Context context, String result) {
        // Store server list to Shared Preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The editor is used once and discarded; apply() commits this single put.
        sharedPreferences.edit()
                .putString("ServerListString", result)
                .apply();

    }

    /**
     * Maps the default locale's country code to a fixed coordinate pair and wraps it in a
     * Location; it never returns null. The code comes from Locale.getDefault(), not from any
     * position fix, so a user whose locale region differs from where they are gets the locale's
     * point. The starting values are kept when no branch matches.
     */
    private Location getCountryLocation(Context context) {
        // The start values equal the US branch rounded to four decimals, so an unlisted code and
        // "US" end up within a few metres of each other.
        Double centerLatitude = 37.0902;
        Double centerLongitude = -95.7129;
        // getCountry gives the region part of the default locale, normally an upper-case
        // two-letter ISO 3166 code. equalsIgnoreCase below also matches lower case. The default
        // locale is read on every call, so a change of locale takes effect on the next call.
        String countryCode = Locale.getDefault().getCountry();
        // Get Center location of country
        if(countryCode.equalsIgnoreCase("AD")){
            centerLatitude = 42.546245;
            centerLongitude = 1.601554;
        } else if(countryCode.equalsIgnoreCase("AE")){
            centerLatitude = 23.424076;
            centerLongitude = 53.847818;
        } else if(countryCode.equalsIgnoreCase("AF")){
            centerLatitude = 33.939110;
            centerLongitude = 67.709953;
        } else if(countryCode.equalsIgnoreCase("AG")){
            centerLatitude = 17.060816;
            centerLongitude = -61.796428;
        } else if(countryCode.equalsIgnoreCase("AI")){
            centerLatitude = 18.220554;
            centerLongitude = -63.068615;
        } else if(countryCode.equalsIgnoreCase("AL")){
            centerLatitude = 41.153332;
            centerLongitude = 20.168331;
        } else if(countryCode.equalsIgnoreCase("AM")){
            centerLatitude = 40.069099;
            centerLongitude = 45.038189;
        } else if(countryCode.equalsIgnoreCase("AN")){
            centerLatitude = 12.226079;
            centerLongitude = -69.060087;
        } else if(countryCode.equalsIgnoreCase("AO")){
            centerLatitude = -11.202692;
            centerLongitude = 17.873887;
        } else if(countryCode.equalsIgnoreCase("AQ")){
            // Far from the equator, the cosine factor in calculateDistance shrinks, so longitude
            // gaps count for little. At latitude −75.25 that factor is about 0.255.
            centerLatitude = -75.250973;
            centerLongitude = -0.071389;
        } else if(countryCode.equalsIgnoreCase("AR")){
            centerLatitude = -38.416097;
            centerLongitude = -63.616672;
        } else if(countryCode.equalsIgnoreCase("AS")){
            centerLatitude = -14.270972;
            // Longitudes near ±180 still give right distances here, because of the sine-squared
            // wrap noted in calculateDistance; a server just across the ±180 line is measured as
            // near, not as nearly round the globe.
            centerLongitude = -170.132217;
        } else if(countryCode.equalsIgnoreCase("AT")){
            centerLatitude = 47.516231;
            centerLongitude = 14.550072;
        } else if(countryCode.equalsIgnoreCase("AU")){
            centerLatitude = -25.274398;
            centerLongitude = 133.775136;
        } else if(countryCode.equalsIgnoreCase("AW")){
            centerLatitude = 12.521110;
            centerLongitude = -69.968338;
        } else if(countryCode.equalsIgnoreCase("AZ")){
            centerLatitude = 40.143105;
            centerLongitude = 47.576927;
        } else if(countryCode.equalsIgnoreCase("BA")){
            centerLatitude = 43.915886;
            centerLongitude = 17.679076;
        } else if(countryCode.equalsIgnoreCase("BB")){
            centerLatitude = 13.193887;
            centerLongitude = -59.543198;
        } else if(countryCode.equalsIgnoreCase("BD")){
            centerLatitude = 23.684994;
            centerLongitude = 90.356331;
        } else if(countryCode.equalsIgnoreCase("BE")){
            centerLatitude = 50.503887;
            centerLongitude = 4.469936;
        } else if(countryCode.equalsIgnoreCase("BF")){
            centerLatitude = 12.238333;
            centerLongitude = -1.561593;
        } else if(countryCode.equalsIgnoreCase("BG")){
            centerLatitude = 42.733883;
            centerLongitude = 25.485830;
        } else if(countryCode.equalsIgnoreCase("BH")){
            centerLatitude = 25.930414;
            centerLongitude = 50.637772;
        } else if(countryCode.equalsIgnoreCase("BI")){
            centerLatitude = -3.373056;
            centerLongitude = 29.918886;
        } else if(countryCode.equalsIgnoreCase("BJ")){
            centerLatitude = 9.307690;
            centerLongitude = 2.315834;
        } else if(countryCode.equalsIgnoreCase("BM")){
            centerLatitude = 32.321384;
            centerLongitude = -64.757370;
        } else if(countryCode.equalsIgnoreCase("BN")){
            centerLatitude = 4.535277;
            centerLongitude = 114.727669;
        } else if(countryCode.equalsIgnoreCase("BO")){
            centerLatitude = -16.290154;
            centerLongitude = -63.588653;
        } else if(countryCode.equalsIgnoreCase("BR")){
            centerLatitude = -14.235004;
            centerLongitude = -51.925280;
        } else if(countryCode.equalsIgnoreCase("BS")){
            centerLatitude = 25.034280;
            centerLongitude = -77.396280;
        } else if(countryCode.equalsIgnoreCase("BT")){
            centerLatitude = 27.514162;
            centerLongitude = 90.433601;
        } else if(countryCode.equalsIgnoreCase("BV")){
            centerLatitude = -54.423199;
            centerLongitude = 3.413194;
        } else if(countryCode.equalsIgnoreCase("BW")){
            centerLatitude = -22.328474;
            centerLongitude = 24.684866;
        } else if(countryCode.equalsIgnoreCase("BY")){
            centerLatitude = 53.709807;
            centerLongitude = 27.953389;
        } else if(countryCode.equalsIgnoreCase("BZ")){
            centerLatitude = 17.189877;
            centerLongitude = -88.497650;
        } else if(countryCode.equalsIgnoreCase("CA")){
            centerLatitude = 56.130366;
            centerLongitude = -106.346771;
        } else if(countryCode.equalsIgnoreCase("CC")){
            centerLatitude = -12.164165;
            centerLongitude = 96.870956;
        } else if(countryCode.equalsIgnoreCase("CD")){
            centerLatitude = -4.038333;
            centerLongitude = 21.758664;
        } else if(countryCode.equalsIgnoreCase("CF")){
            centerLatitude = 6.611111;
            centerLongitude = 20.939444;
        } else if(countryCode.equalsIgnoreCase("CG")){
            centerLatitude = -0.228021;
            centerLongitude = 15.827659;
        } else if(countryCode.equalsIgnoreCase("CH")){
            centerLatitude = 46.818188;
            centerLongitude = 8.227512;
        } else if(countryCode.equalsIgnoreCase("CI")){
            centerLatitude = 7.539989;
            centerLongitude = -5.547080;
        } else if(countryCode.equalsIgnoreCase("CK")){
            centerLatitude = -21.236736;
            centerLongitude = -159.777671;
        } else if(countryCode.equalsIgnoreCase("CL")){
            centerLatitude = -35.675147;
            centerLongitude = -71.542969;
        } else if(countryCode.equalsIgnoreCase("CM")){
            centerLatitude = 7.369722;
            centerLongitude = 12.354722;
        } else if(countryCode.equalsIgnoreCase("CN")){
            centerLatitude = 35.861660;
            centerLongitude = 104.195397;
        } else if(countryCode.equalsIgnoreCase("CO")){
            centerLatitude = 4.570868;
            centerLongitude = -74.297333;
        } else if(countryCode.equalsIgnoreCase("CR")){
            centerLatitude = 9.748917;
            centerLongitude = -83.753428;
        } else if(countryCode.equalsIgnoreCase("CU")){
            centerLatitude = 21.521757;
            centerLongitude = -77.781167;
        } else if(countryCode.equalsIgnoreCase("CV")){
            centerLatitude = 16.002082;
            centerLongitude = -24.013197;
        } else if(countryCode.equalsIgnoreCase("CX")){
            centerLatitude = -10.447525;
            centerLongitude = 105.690449;
        } else if(countryCode.equalsIgnoreCase("CY")){
            centerLatitude = 35.126413;
            centerLongitude = 33.429859;
        } else if(countryCode.equalsIgnoreCase("CZ")){
            centerLatitude = 49.817492;
            centerLongitude = 15.472962;
        } else if(countryCode.equalsIgnoreCase("DE")){
            // Worked example: with code DE this branch sets 51.165691, 10.451526. Against the
            // built-in list, that point is about 174 km from the Frankfurt entry and about 727 km
            // from London, so Frankfurt sorts first and getTestServer returns it.
            centerLatitude = 51.165691;
            centerLongitude = 10.451526;
        } else if(countryCode.equalsIgnoreCase("DJ")){
            centerLatitude = 11.825138;
            centerLongitude = 42.590275;
        } else if(countryCode.equalsIgnoreCase("DK")){
            centerLatitude = 56.263920;
            centerLongitude = 9.501785;
        } else if(countryCode.equalsIgnoreCase("DM")){
            centerLatitude = 15.414999;
            centerLongitude = -61.370976;
        } else if(countryCode.equalsIgnoreCase("DO")){
            centerLatitude = 18.735693;
            centerLongitude = -70.162651;
        } else if(countryCode.equalsIgnoreCase("DZ")){
            centerLatitude = 28.033886;
            centerLongitude = 1.659626;
        } else if(countryCode.equalsIgnoreCase("EC")){
            centerLatitude = -1.831239;
            centerLongitude = -78.183406;
        } else if(countryCode.equalsIgnoreCase("EE")){
            centerLatitude = 58.595272;
            centerLongitude = 25.013607;
        } else if(countryCode.equalsIgnoreCase("EG")){
            centerLatitude = 26.820553;
            centerLongitude = 30.802498;
        } else if(countryCode.equalsIgnoreCase("EH")){
            centerLatitude = 24.215527;
            centerLongitude = -12.885834;
        } else if(countryCode.equalsIgnoreCase("ER")){
            centerLatitude = 15.179384;
            centerLongitude = 39.782334;
        } else if(countryCode.equalsIgnoreCase("ES")){
            centerLatitude = 40.463667;
            centerLongitude = -3.749220;
        } else if(countryCode.equalsIgnoreCase("ET")){
            centerLatitude = 9.145000;
            centerLongitude = 40.489673;
        } else if(countryCode.equalsIgnoreCase("FI")){
            centerLatitude = 61.924110;
            centerLongitude = 25.748151;
        } else if(countryCode.equalsIgnoreCase("FJ")){
            centerLatitude = -16.578193;
            // Worked example: to a server at longitude −179.0 the raw difference is about −358.41
            // degrees, yet half of it has the same sine squared as half of 1.59 degrees, so the
            // gap counts as about 1.59 degrees of longitude.
            centerLongitude = 179.414413;
        } else if(countryCode.equalsIgnoreCase("FK")){
            centerLatitude = -51.796253;
            centerLongitude = -59.523613;
        } else if(countryCode.equalsIgnoreCase("FM")){
            centerLatitude = 7.425554;
            centerLongitude = 150.550812;
        } else if(countryCode.equalsIgnoreCase("FO")){
            centerLatitude = 61.892635;
            centerLongitude = -6.911806;
        } else if(countryCode.equalsIgnoreCase("FR")){
            centerLatitude = 46.227638;
            centerLongitude = 2.213749;
        } else if(countryCode.equalsIgnoreCase("GA")){
            centerLatitude = -0.803689;
            centerLongitude = 11.609444;
        } else if(countryCode.equalsIgnoreCase("GB")){
            centerLatitude = 55.378051;
            centerLongitude = -3.435973;
        } else if(countryCode.equalsIgnoreCase("GD")){
            centerLatitude = 12.262776;
            centerLongitude = -61.604171;
        } else if(countryCode.equalsIgnoreCase("GE")){
            centerLatitude = 42.315407;
            centerLongitude = 43.356892;
        } else if(countryCode.equalsIgnoreCase("GF")){
            centerLatitude = 3.933889;
            centerLongitude = -53.125782;
        } else if(countryCode.equalsIgnoreCase("GG")){
            centerLatitude = 49.465691;
            centerLongitude = -2.585278;
        } else if(countryCode.equalsIgnoreCase("GH")){
            centerLatitude = 7.946527;
            centerLongitude = -1.023194;
        } else if(countryCode.equalsIgnoreCase("GI")){
            centerLatitude = 36.137741;
            centerLongitude = -5.345374;
        } else if(countryCode.equalsIgnoreCase("GL")){
            centerLatitude = 71.706936;
            centerLongitude = -42.604303;
        } else if(countryCode.equalsIgnoreCase("GM")){
            centerLatitude = 13.443182;
            centerLongitude = -15.310139;
        } else if(countryCode.equalsIgnoreCase("GN")){
            centerLatitude = 9.945587;
            centerLongitude = -9.696645;
        } else if(countryCode.equalsIgnoreCase("GP")){
            centerLatitude = 16.995971;
            centerLongitude = -62.067641;
        } else if(countryCode.equalsIgnoreCase("GQ")){
            centerLatitude = 1.650801;
            centerLongitude = 10.267895;
        } else if(countryCode.equalsIgnoreCase("GR")){
            centerLatitude = 39.074208;
            centerLongitude = 21.824312;
        } else if(countryCode.equalsIgnoreCase("GS")){
            centerLatitude = -54.429579;
            centerLongitude = -36.587909;
        } else if(countryCode.equalsIgnoreCase("GT")){
            centerLatitude = 15.783471;
            centerLongitude = -90.230759;
        } else if(countryCode.equalsIgnoreCase("GU")){
            centerLatitude = 13.444304;
            centerLongitude = 144.793731;
        } else if(countryCode.equalsIgnoreCase("GW")){
            centerLatitude = 11.803749;
            centerLongitude = -15.180413;
        } else if(countryCode.equalsIgnoreCase("GY")){
            centerLatitude = 4.860416;
            centerLongitude = -58.930180;
        } else if(countryCode.equalsIgnoreCase("GZ")){
            centerLatitude = 31.354676;
            centerLongitude = 34.308825;
        } else if(countryCode.equalsIgnoreCase("HK")){
            centerLatitude = 22.396428;
            centerLongitude = 114.109497;
        } else if(countryCode.equalsIgnoreCase("HM")){
            centerLatitude = -53.081810;
            centerLongitude = 73.504158;
        } else if(countryCode.equalsIgnoreCase("HN")){
            centerLatitude = 15.199999;
            centerLongitude = -86.241905;
        } else if(countryCode.equalsIgnoreCase("HR")){
            centerLatitude = 45.100000;
            centerLongitude = 15.200000;
        } else if(countryCode.equalsIgnoreCase("HT")){
            centerLatitude = 18.971187;
            centerLongitude = -72.285215;
        } else if(countryCode.equalsIgnoreCase("HU")){
            centerLatitude = 47.162494;
            centerLongitude = 19.503304;
        } else if(countryCode.equalsIgnoreCase("ID")){
            centerLatitude = -0.789275;
            centerLongitude = 113.921327;
        } else if(countryCode.equalsIgnoreCase("IE")){
            centerLatitude = 53.412910;
            centerLongitude = -8.243890;
        } else if(countryCode.equalsIgnoreCase("IL")){
            centerLatitude = 31.046051;
            centerLongitude = 34.851612;
        } else if(countryCode.equalsIgnoreCase("IM")){
            centerLatitude = 54.236107;
            centerLongitude = -4.548056;
        } else if(countryCode.equalsIgnoreCase("IN")){
            centerLatitude = 20.593684;
            centerLongitude = 78.962880;
        } else if(countryCode.equalsIgnoreCase("IO")){
            centerLatitude = -6.343194;
            centerLongitude = 71.876519;
        } else if(countryCode.equalsIgnoreCase("IQ")){
            centerLatitude = 33.223191;
            centerLongitude = 43.679291;
        } else if(countryCode.equalsIgnoreCase("IR")){
            centerLatitude = 32.427908;
            centerLongitude = 53.688046;
        } else if(countryCode.equalsIgnoreCase("IS")){
            centerLatitude = 64.963051;
            centerLongitude = -19.020835;
        } else if(countryCode.equalsIgnoreCase("IT")){
            centerLatitude = 41.871940;
            centerLongitude = 12.567380;
        } else if(countryCode.equalsIgnoreCase("JE")){
            centerLatitude = 49.214439;
            centerLongitude = -2.131250;
        } else if(countryCode.equalsIgnoreCase("JM")){
            centerLatitude = 18.109581;
            centerLongitude = -77.297508;
        } else if(countryCode.equalsIgnoreCase("JO")){
            centerLatitude = 30.585164;
            centerLongitude = 36.238414;
        } else if(countryCode.equalsIgnoreCase("JP")){
            centerLatitude = 36.204824;
            centerLongitude = 138.252924;
        } else if(countryCode.equalsIgnoreCase("KE")){
            centerLatitude = -0.023559;
            centerLongitude = 37.906193;
        } else if(countryCode.equalsIgnoreCase("KG")){
            centerLatitude = 41.204380;
            centerLongitude = 74.766098;
        } else if(countryCode.equalsIgnoreCase("KH")){
            centerLatitude = 12.565679;
            centerLongitude = 104.990963;
        } else if(countryCode.equalsIgnoreCase("KI")){
            centerLatitude = -3.370417;
            centerLongitude = -168.734039;
        } else if(countryCode.equalsIgnoreCase("KM")){
            centerLatitude = -11.875001;
            centerLongitude = 43.872219;
        } else if(countryCode.equalsIgnoreCase("KN")){
            centerLatitude = 17.357822;
            centerLongitude = -62.782998;
        } else if(countryCode.equalsIgnoreCase("KP")){
            centerLatitude = 40.339852;
            centerLongitude = 127.510093;
        } else if(countryCode.equalsIgnoreCase("KR")){
            centerLatitude = 35.907757;
            centerLongitude = 127.766922;
        } else if(countryCode.equalsIgnoreCase("KW")){
            centerLatitude = 29.311660;
            centerLongitude = 47.481766;
        } else if(countryCode.equalsIgnoreCase("KY")){
            centerLatitude = 19.513469;
            centerLongitude = -80.566956;
        } else if(countryCode.equalsIgnoreCase("KZ")){
            centerLatitude = 48.019573;
            centerLongitude = 66.923684;
        } else if(countryCode.equalsIgnoreCase("LA")){
            centerLatitude = 19.856270;
            centerLongitude = 102.495496;
        } else if(countryCode.equalsIgnoreCase("LB")){
            centerLatitude = 33.854721;
            centerLongitude = 35.862285;
        } else if(countryCode.equalsIgnoreCase("LC")){
            centerLatitude = 13.909444;
            centerLongitude = -60.978893;
        } else if(countryCode.equalsIgnoreCase("LI")){
            centerLatitude = 47.166000;
            centerLongitude = 9.555373;
        } else if(countryCode.equalsIgnoreCase("LK")){
            centerLatitude = 7.873054;
            centerLongitude = 80.771797;
        } else if(countryCode.equalsIgnoreCase("LR")){
            centerLatitude = 6.428055;
            centerLongitude = -9.429499;
        } else if(countryCode.equalsIgnoreCase("LS")){
            centerLatitude = -29.609988;
            centerLongitude = 28.233608;
        } else if(countryCode.equalsIgnoreCase("LT")){
            centerLatitude = 55.169438;
            centerLongitude = 23.881275;
        } else if(countryCode.equalsIgnoreCase("LU")){
            centerLatitude = 49.815273;
            centerLongitude = 6.129583;
        } else if(countryCode.equalsIgnoreCase("LV")){
            centerLatitude = 56.879635;
            centerLongitude = 24.603189;
        } else if(countryCode.equalsIgnoreCase("LY")){
            centerLatitude = 26.335100;
            centerLongitude = 17.228331;
        } else if(countryCode.equalsIgnoreCase("MA")){
            centerLatitude = 31.791702;
            centerLongitude = -7.092620;
        } else if(countryCode.equalsIgnoreCase("MC")){
            centerLatitude = 43.750298;
            centerLongitude = 7.412841;
        } else if(countryCode.equalsIgnoreCase("MD")){
            centerLatitude = 47.411631;
            centerLongitude = 28.369885;
        } else if(countryCode.equalsIgnoreCase("ME")){
            centerLatitude = 42.708678;
            centerLongitude = 19.374390;
        } else if(countryCode.equalsIgnoreCase("MG")){
            centerLatitude = -18.766947;
            centerLongitude = 46.869107;
        } else if(countryCode.equalsIgnoreCase("MH")){
            centerLatitude = 7.131474;
            centerLongitude = 171.184478;
        } else if(countryCode.equalsIgnoreCase("MK")){
            centerLatitude = 41.608635;
            centerLongitude = 21.745275;
        } else if(countryCode.equalsIgnoreCase("ML")){
            centerLatitude = 17.570692;
            centerLongitude = -3.996166;
        } else if(countryCode.equalsIgnoreCase("MM")){
            centerLatitude = 21.913965;
            centerLongitude = 95.956223;
        } else if(countryCode.equalsIgnoreCase("MN")){
            centerLatitude = 46.862496;
            centerLongitude = 103.846656;
        } else if(countryCode.equalsIgnoreCase("MO")){
            centerLatitude = 22.198745;
            centerLongitude = 113.543873;
        } else if(countryCode.equalsIgnoreCase("MP")){
            centerLatitude = 17.330830;
            centerLongitude = 145.384690;
        } else if(countryCode.equalsIgnoreCase("MQ")){
            centerLatitude = 14.641528;
            centerLongitude = -61.024174;
        } else if(countryCode.equalsIgnoreCase("MR")){
            centerLatitude = 21.007890;
            centerLongitude = -10.940835;
        } else if(countryCode.equalsIgnoreCase("MS")){
            centerLatitude = 16.742498;
            centerLongitude = -62.187366;
        } else if(countryCode.equalsIgnoreCase("MT")){
            centerLatitude = 35.937496;
            centerLongitude = 14.375416;
        } else if(countryCode.equalsIgnoreCase("MU")){
            centerLatitude = -20.348404;
            centerLongitude = 57.552152;
        } else if(countryCode.equalsIgnoreCase("MV")){
            centerLatitude = 3.202778;
            centerLongitude = 73.220680;
        } else if(countryCode.equalsIgnoreCase("MW")){
            centerLatitude = -13.254308;
            centerLongitude = 34.301525;
        } else if(countryCode.equalsIgnoreCase("MX")){
            centerLatitude = 23.634501;
            centerLongitude = -102.552784;
        } else if(countryCode.equalsIgnoreCase("MY")){
            centerLatitude = 4.210484;
            centerLongitude = 101.975766;
        } else if(countryCode.equalsIgnoreCase("MZ")){
            centerLatitude = -18.665695;
            centerLongitude = 35.529562;
        } else if(countryCode.equalsIgnoreCase("NA")){
            centerLatitude = -22.957640;
            centerLongitude = 18.490410;
        } else if(countryCode.equalsIgnoreCase("NC")){
            centerLatitude = -20.904305;
            centerLongitude = 165.618042;
        } else if(countryCode.equalsIgnoreCase("NE")){
            centerLatitude = 17.607789;
            centerLongitude = 8.081666;
        } else if(countryCode.equalsIgnoreCase("NF")){
            centerLatitude = -29.040835;
            centerLongitude = 167.954712;
        } else if(countryCode.equalsIgnoreCase("NG")){
            centerLatitude = 9.081999;
            centerLongitude = 8.675277;
        } else if(countryCode.equalsIgnoreCase("NI")){
            centerLatitude = 12.865416;
            centerLongitude = -85.207229;
        } else if(countryCode.equalsIgnoreCase("NL")){
            centerLatitude = 52.132633;
            centerLongitude = 5.291266;
        } else if(countryCode.equalsIgnoreCase("NO")){
            centerLatitude = 60.472024;
            centerLongitude = 8.468946;
        } else if(countryCode.equalsIgnoreCase("NP")){
            centerLatitude = 28.394857;
            centerLongitude = 84.124008;
        } else if(countryCode.equalsIgnoreCase("NR")){
            centerLatitude = -0.522778;
            centerLongitude = 166.931503;
        } else if(countryCode.equalsIgnoreCase("NU")){
            centerLatitude = -19.054445;
            centerLongitude = -169.867233;
        } else if(countryCode.equalsIgnoreCase("NZ")){
            centerLatitude = -40.900557;
            centerLongitude = 174.885971;
        } else if(countryCode.equalsIgnoreCase("OM")){
            centerLatitude = 21.512583;
            centerLongitude = 55.923255;
        } else if(countryCode.equalsIgnoreCase("PA")){
            centerLatitude = 8.537981;
            centerLongitude = -80.782127;
        } else if(countryCode.equalsIgnoreCase("PE")){
            centerLatitude = -9.189967;
            centerLongitude = -75.015152;
        } else if(countryCode.equalsIgnoreCase("PF")){
            centerLatitude = -17.679742;
            centerLongitude = -149.406843;
        } else if(countryCode.equalsIgnoreCase("PG")){
            centerLatitude = -6.314993;
            centerLongitude = 143.955550;
        } else if(countryCode.equalsIgnoreCase("PH")){
            centerLatitude = 12.879721;
            centerLongitude = 121.774017;
        } else if(countryCode.equalsIgnoreCase("PK")){
            centerLatitude = 30.375321;
            centerLongitude = 69.345116;
        } else if(countryCode.equalsIgnoreCase("PL")){
            centerLatitude = 51.919438;
            centerLongitude = 19.145136;
        } else if(countryCode.equalsIgnoreCase("PM")){
            centerLatitude = 46.941936;
            centerLongitude = -56.271110;
        } else if(countryCode.equalsIgnoreCase("PN")){
            centerLatitude = -24.703615;
            centerLongitude = -127.439308;
        } else if(countryCode.equalsIgnoreCase("PR")){
            centerLatitude = 18.220833;
            centerLongitude = -66.590149;
        } else if(countryCode.equalsIgnoreCase("PS")){
            centerLatitude = 31.952162;
            centerLongitude = 35.233154;
        } else if(countryCode.equalsIgnoreCase("PT")){
            centerLatitude = 39.399872;
            centerLongitude = -8.224454;
        } else if(countryCode.equalsIgnoreCase("PW")){
            centerLatitude = 7.514980;
            centerLongitude = 134.582520;
        } else if(countryCode.equalsIgnoreCase("PY")){
            centerLatitude = -23.442503;
            centerLongitude = -58.443832;
        } else if(countryCode.equalsIgnoreCase("QA")){
            centerLatitude = 25.354826;
            centerLongitude = 51.183884;
        } else if(countryCode.equalsIgnoreCase("RE")){
            centerLatitude = -21.115141;
            centerLongitude = 55.536384;
        } else if(countryCode.equalsIgnoreCase("RO")){
            centerLatitude = 45.943161;
            centerLongitude = 24.966760;
        } else if(countryCode.equalsIgnoreCase("RS")){
            centerLatitude = 44.016521;
            centerLongitude = 21.005859;
        } else if(countryCode.equalsIgnoreCase("RU")){
            centerLatitude = 61.524010;
            centerLongitude = 105.318756;
        } else if(countryCode.equalsIgnoreCase("RW")){
            centerLatitude = -1.940278;
            centerLongitude = 29.873888;
        } else if(countryCode.equalsIgnoreCase("SA")){
            centerLatitude = 23.885942;
            centerLongitude = 45.079162;
        } else if(countryCode.equalsIgnoreCase("SB")){
            centerLatitude = -9.645710;
            centerLongitude = 160.156194;
        } else if(countryCode.equalsIgnoreCase("SC")){
            centerLatitude = -4.679574;
            centerLongitude = 55.491977;
        } else if(countryCode.equalsIgnoreCase("SD")){
            centerLatitude = 12.862807;
            centerLongitude = 30.217636;
        } else if(countryCode.equalsIgnoreCase("SE")){
            centerLatitude = 60.128161;
            centerLongitude = 18.643501;
        } else if(countryCode.equalsIgnoreCase("SG")){
            centerLatitude = 1.352083;
            centerLongitude = 103.819836;
        } else if(countryCode.equalsIgnoreCase("SH")){
            centerLatitude = -24.143474;
            centerLongitude = -10.030696;
        } else if(countryCode.equalsIgnoreCase("SI")){
            centerLatitude = 46.151241;
            centerLongitude = 14.995463;
        } else if(countryCode.equalsIgnoreCase("SJ")){
            centerLatitude = 77.553604;
            // At latitude 77.55 the cosine factor is about 0.215, so east–west distance from this
            // point shrinks to roughly a fifth of the same gap at the equator.
            centerLongitude = 23.670272;
        } else if(countryCode.equalsIgnoreCase("SK")){
            centerLatitude = 48.669026;
            centerLongitude = 19.699024;
        } else if(countryCode.equalsIgnoreCase("SL")){
            centerLatitude = 8.460555;
            centerLongitude = -11.779889;
        } else if(countryCode.equalsIgnoreCase("SM")){
            centerLatitude = 43.942360;
            centerLongitude = 12.457777;
        } else if(countryCode.equalsIgnoreCase("SN")){
            centerLatitude = 14.497401;
            centerLongitude = -14.452362;
        } else if(countryCode.equalsIgnoreCase("SO")){
            centerLatitude = 5.152149;
            centerLongitude = 46.199616;
        } else if(countryCode.equalsIgnoreCase("SR")){
            centerLatitude = 3.919305;
            centerLongitude = -56.027783;
        } else if(countryCode.equalsIgnoreCase("ST")){
            centerLatitude = 0.186360;
            centerLongitude = 6.613081;
        } else if(countryCode.equalsIgnoreCase("SV")){
            centerLatitude = 13.794185;
            centerLongitude = -88.896530;
        } else if(countryCode.equalsIgnoreCase("SY")){
            centerLatitude = 34.802075;
            centerLongitude = 38.996815;
        } else if(countryCode.equalsIgnoreCase("SZ")){
            centerLatitude = -26.522503;
            centerLongitude = 31.465866;
        } else if(countryCode.equalsIgnoreCase("TC")){
            centerLatitude = 21.694025;
            centerLongitude = -71.797928;
        } else if(countryCode.equalsIgnoreCase("TD")){
            centerLatitude = 15.454166;
            centerLongitude = 18.732207;
        } else if(countryCode.equalsIgnoreCase("TF")){
            centerLatitude = -49.280366;
            centerLongitude = 69.348557;
        } else if(countryCode.equalsIgnoreCase("TG")){
            centerLatitude = 8.619543;
            centerLongitude = 0.824782;
        } else if(countryCode.equalsIgnoreCase("TH")){
            centerLatitude = 15.870032;
            centerLongitude = 100.992541;
        } else if(countryCode.equalsIgnoreCase("TJ")){
            centerLatitude = 38.861034;
            centerLongitude = 71.276093;
        } else if(countryCode.equalsIgnoreCase("TK")){
            centerLatitude = -8.967363;
            centerLongitude = -171.855881;
        } else if(countryCode.equalsIgnoreCase("TL")){
            centerLatitude = -8.874217;
            centerLongitude = 125.727539;
        } else if(countryCode.equalsIgnoreCase("TM")){
            centerLatitude = 38.969719;
            centerLongitude = 59.556278;
        } else if(countryCode.equalsIgnoreCase("TN")){
            centerLatitude = 33.886917;
            centerLongitude = 9.537499;
        } else if(countryCode.equalsIgnoreCase("TO")){
            centerLatitude = -21.178986;
            centerLongitude = -175.198242;
        } else if(countryCode.equalsIgnoreCase("TR")){
            centerLatitude = 38.963745;
            centerLongitude = 35.243322;
        } else if(countryCode.equalsIgnoreCase("TT")){
            centerLatitude = 10.691803;
            centerLongitude = -61.222503;
        } else if(countryCode.equalsIgnoreCase("TV")){
            centerLatitude = -7.109535;
            centerLongitude = 177.649330;
        } else if(countryCode.equalsIgnoreCase("TW")){
            centerLatitude = 23.697810;
            centerLongitude = 120.960515;
        } else if(countryCode.equalsIgnoreCase("TZ")){
            centerLatitude = -6.369028;
            centerLongitude = 34.888822;
        } else if(countryCode.equalsIgnoreCase("UA")){
            centerLatitude = 48.379433;
            centerLongitude = 31.165580;
        } else if(countryCode.equalsIgnoreCase("UG")){
            centerLatitude = 1.373333;
            centerLongitude = 32.290275;
        } else if(countryCode.equalsIgnoreCase("US")){
            // Listed even though the start values round to it, so an exact "US" match gets the
            // six-decimal coordinates.
            centerLatitude = 37.090240;
            centerLongitude = -95.712891;
        } else if(countryCode.equalsIgnoreCase("UY")){
            centerLatitude = -32.522779;
            centerLongitude = -55.765835;
        } else if(countryCode.equalsIgnoreCase("UZ")){
            centerLatitude = 41.377491;
            centerLongitude = 64.585262;
        } else if(countryCode.equalsIgnoreCase("VA")){
            centerLatitude = 41.902916;
            centerLongitude = 12.453389;
        } else if(countryCode.equalsIgnoreCase("VC")){
            centerLatitude = 12.984305;
            centerLongitude = -61.287228;
        } else if(countryCode.equalsIgnoreCase("VE")){
            centerLatitude = 6.423750;
            centerLongitude = -66.589730;
        } else if(countryCode.equalsIgnoreCase("VG")){
            centerLatitude = 18.420695;
            centerLongitude = -64.639968;
        } else if(countryCode.equalsIgnoreCase("VI")){
            centerLatitude = 18.335765;
            centerLongitude = -64.896335;
        } else if(countryCode.equalsIgnoreCase("VN")){
            centerLatitude = 14.058324;
            centerLongitude = 108.277199;
        } else if(countryCode.equalsIgnoreCase("VU")){
            centerLatitude = -15.376706;
            centerLongitude = 166.959158;
        } else if(countryCode.equalsIgnoreCase("WF")){
            centerLatitude = -13.768752;
            centerLongitude = -177.156097;
        } else if(countryCode.equalsIgnoreCase("WS")){
            centerLatitude = -13.759029;
            centerLongitude = -172.104629;
        } else if(countryCode.equalsIgnoreCase("XK")){
            centerLatitude = 42.602636;
            centerLongitude = 20.902977;
        } else if(countryCode.equalsIgnoreCase("YE")){
            centerLatitude = 15.552727;
            centerLongitude = 48.516388;
        } else if(countryCode.equalsIgnoreCase("YT")){
            centerLatitude = -12.827500;
            centerLongitude = 45.166244;
        } else if(countryCode.equalsIgnoreCase("ZA")){
            centerLatitude = -30.559482;
            centerLongitude = 22.937506;
        } else if(countryCode.equalsIgnoreCase("ZM")){
            centerLatitude = -13.133897;
            centerLongitude = 27.849332;
        } else if(countryCode.equalsIgnoreCase("ZW")){
            // The last branch. A code not in the chain, whatever its letters, falls past here with
            // the start values.
            centerLatitude = -19.015438;
            centerLongitude = 29.154857;
        }

        // The provider name is the text Locale. No time, accuracy or altitude is set, and
        // calculateDistance reads only latitude and longitude.
        Location userLocation = new Location("Locale");
        // The Double values unbox here. They are never null, since the start values and every
        // branch assign literals.
        userLocation.setLatitude(centerLatitude);
        userLocation.setLongitude(centerLongitude);

        // A new Location on each call; nothing here keeps it, so callers may change it freely.
        return userLocation;
    }
}
