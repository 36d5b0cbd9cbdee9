/*
 * Posts the connection details, location and locale to the funnel endpoint and caches the parsed
 * reply in static fields shared by every instance. Later calls get the cached response without a
 * new request until resetRequest() clears it. While a request is in flight, the running flag makes
 * further calls return null instead of waiting. FunnelAsync calls resetRequest() when the location
 * moves noticeably and after each result is delivered.
 */
package org.torvodor.funnel;

import android.app.Activity;
import android.location.Location;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.ServerRequests;

class FunnelFromAPI {
    private static boolean running;
    private static JSONObject responseJson = null;



    /**
     * Clears the cached response and the running flag so a new request can be made.
     */
    void resetRequest() {
        running = false;
        responseJson = null;
    }





    /**
     * Blocks the caller for up to the 10000 ms timeout passed to ServerRequests, so it belongs off
     * the main thread, as in FunnelAsync.doInBackground.
     */
    JSONObject getSpeedSupport(Activity activity, String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIp, String provider, Integer signalStrength, float download, Location location) {

        if (activity == null) {
            return null;
        }

        if (responseJson != null) {
            return responseJson;
        }
        // A caller that arrives during a request gets null straight away and does not wait for the
        // result.
        if (running) {
            return null;
        }

        running = true;

        String globalPropertyUrl = String.format(Locale.ENGLISH, "%s/funnel", activity.getResources().getString(R.string.API_URL));
        JSONObject json = new JSONObject();
        try {
            Double latitude = null, longitude = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

            // When location is null, latitude and longitude are null, and JSONObject.put with a
            // null value leaves those keys out of the body.
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("download", download);

            json.put("connectionType", connectionType);
            json.put("connectionSub", connectionSub);
            json.put("carrier", carrier);
            json.put("ssid", ssid);
            json.put("bssid", bssid);
            json.put("encryption", encryption);
            json.put("ip", externalIp);
            json.put("isp", provider);
            json.put("signalStrength", signalStrength);

            json.put("locale", Locale.getDefault().toString());
            json.put("language", Locale.getDefault().getLanguage());
            json.put("locale_cc", Locale.getDefault().getCountry());

            // Synchronous request, waits for the response or the timeout.
            String response = new ServerRequests().postJsonRequestWithResponse(globalPropertyUrl, 10000, json);

            // Only a non-null body other than "OK" (case-insensitive) is parsed and cached; a null
            // or "OK" reply falls through to return null.
            if (response != null && !response.equalsIgnoreCase("OK")) {

                // A body that isn't valid JSON throws JSONException here, which clears running and
                // returns null without caching anything.
                responseJson = new JSONObject(response);
                running = false; // response done
                return responseJson;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            running = false; // response done
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            running = false; // response done
        }

        return null;
    }
}
