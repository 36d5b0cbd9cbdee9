/*
 * Looks up the device's external IP address and reported coordinates by fetching a JSON document
 * from a URL kept in the "Settings" preferences. The values go into a result map, and the
 * coordinates are also saved to the "Location" preferences. A shared cancelled flag is set by
 * cancel() and checked once before the fetch; if it is set, startExternalIP returns null instead
 * of fetching.
 */
package org.torvodor.speedtest;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.support.JsonManipulation;

/**
 * Get your External IP from ip-api.com/json
 */

public class ExternalIPWithLocation {
    CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;
    private Context context;
    /**
     * Read only once per call, before the network fetch, so cancelling after the fetch has started
     * does not stop that call.
     */
    Boolean cancelled = false;



    public ExternalIPWithLocation(Context _context) {
        this.context = _context;
    }

    /**
     * Returns a map with the keys "IP", "gLat" and "gLng". Each key is present only if its own
     * field was read. The method returns null when cancelled or when fetching or parsing the whole
     * document throws.
     */
    protected HashMap<String, Object> startExternalIP() {
        HashMap<String, Object> results = new HashMap<String, Object>();

        try {

            String externalIPURL = (this.context.getSharedPreferences("Settings", Context.MODE_PRIVATE)).getString("externalIPURL", "http://ip-api.com/json");

            if (isCancelled()) {
                results = null;
            } else {

                JsonManipulation jParser;

                jParser = new JsonManipulation();

                String ipJson = jParser.getJSONFromURL(externalIPURL, 2000);


                // A body that is not a JSON object throws JSONException here, which is caught
                // below and turns the whole result into null.
                JSONObject json_data = new JSONObject(ipJson);

                // Each field is read in its own try block, since org.json's get throws for a
                // missing key; a missing field drops only that entry.
                try {
                    if(json_data.get("query") != null)
                        results.put("IP", json_data.get("query"));

                } catch (Exception e) { }

                try {
                    // also store the location reported with the IP
                    if ((json_data.get("lat") != null) && (!json_data.getString("lat").equalsIgnoreCase(""))) {
                        Double gLat = json_data.getDouble("lat");
                        // The preference stores a float, so the saved latitude keeps less
                        // precision than the Double put in the map.
                        results.put("gLat", gLat);
                        (this.context.getSharedPreferences("Location", Context.MODE_PRIVATE)).edit().putFloat("LastLatitude", gLat.floatValue()).apply();
                    }
                } catch (Exception E) { }

                try {
                    if ((json_data.get("lon") != null) && (!json_data.getString("lon").equalsIgnoreCase(""))) {
                        Double gLng = json_data.getDouble("lon");
                        results.put("gLng", gLng);
                        (this.context.getSharedPreferences("Location", Context.MODE_PRIVATE)).edit().putFloat("LastLongitude", gLng.floatValue()).apply();
                    }
                } catch (Exception E) { }

            }


        } catch(JSONException je) {
            je.printStackTrace();
            results = null;
        } catch (Exception E) {
            E.printStackTrace();
            results = null;
        }
        return results;
    }

    private Boolean isCancelled() {
        return cancelled;


    }

    public void cancel() {
        cancelled = true;
    }



}
