/*
 * Fetches the public IP and coordinates from a URL stored in the "Settings" preferences, falling
 * back to a built-in default, and returns them in a map. Each field is read inside its own try, so
 * a missing or malformed field is skipped without losing the others. A failed request or an
 * unparsable reply returns null. The coordinates are also saved as floats in the "Location"
 * preferences.
 */
package org.torvodor.speedtest;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.support.ServerRequests;

public class ExternalIPAndLocation {

    private Context context;

    Boolean cancelled = false;

    public ExternalIPAndLocation(Context context) {

        this.context = context;

    }

    /**
     * Uses a fixed 60000 ms timeout. Cancel only takes effect before the request is sent.
     */
    protected HashMap<String, Object> startExternalIP() {

        HashMap<String, Object> resultMap = new HashMap<>();

        try {

            String externalIPURL = context.getSharedPreferences("Settings",Context.MODE_PRIVATE).getString("externalIPURL","https://lookup.example/isp");

            if (isCancelled()) {
                return null;
            }

            ServerRequests requestServer = new ServerRequests();

            String response = requestServer.getRequest(externalIPURL, 60000);
            JSONObject jsonData = new JSONObject(response);

            try {
                // JSONObject.get throws on a missing key instead of returning null, so the
                // surrounding catch is what skips an absent field.
                if (jsonData.get("query") != null) {
                    Object externalIP = jsonData.get("query");
                    resultMap.put("IP", externalIP);
                }
            } catch (Exception ignored) {
            }

            try {
                // Blank strings are skipped. The value is stored under both gLat and lat; the
                // saved preference is a float and so loses precision.
                if (jsonData.get("lat") != null && !jsonData.getString("lat").equalsIgnoreCase("")) {
                    Double IPlatitude = jsonData.getDouble("lat");
                    resultMap.put("gLat", IPlatitude);
                    resultMap.put("lat", IPlatitude);
                    context.getSharedPreferences("Location",Context.MODE_PRIVATE).edit().putFloat("LastLatitude",IPlatitude.floatValue()).apply();
                }
            } catch (Exception ignored) {
            }

            try {
                if (jsonData.get("lon") != null && !jsonData.getString("lon").equalsIgnoreCase("")) {
                    Double IPlongitude = jsonData.getDouble("lon");
                    resultMap.put("gLng", IPlongitude);
                    resultMap.put("lon", IPlongitude);
                    context.getSharedPreferences("Location",Context.MODE_PRIVATE).edit().putFloat("LastLongitude",IPlongitude.floatValue()).apply();
                }
            } catch (Exception ignored) {
            }

        } catch (JSONException je) {
            return null;
        } catch (Exception e) {
            return null;
        }

        return resultMap;

    }

    private Boolean isCancelled() {

        return cancelled;

    }

    public void cancel() {

        cancelled = true;

    }

}
