/*
 * Looks up public-IP details by sending a GET to a URL from string resources and copying selected
 * fields of the JSON reply into a map. The coordinates are kept in static fields, so a later reply
 * in the same process that lacks them reuses the last ones received. A country code in the reply
 * is saved to preferences. Any failure returns the fields collected so far.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;
import org.torvodor.support.ServerRequests;

public class ExternalIP {
    Boolean cancelled = false;

    private Context context;

    /**
     * These are static, so they are shared by every instance.
     */
    private static Double lastLatitude;
    private static Double lastLongitude;

    public ExternalIP(Context context) {

        this.context = context;

    }

    /**
     * Returns null only when cancel was called before the request. Any other failure returns the
     * partly filled map.
     */
    public HashMap<String, Object> startExternalIP(int timeoutInMS) {

        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            String externalIPURL = context.getResources().getString(org.torvodor.speedspotlibrary.R.string.ISP_URL);
            if (isCancelled()) {
                return null;
            }
            ServerRequests requestServer = new ServerRequests();
            String response = requestServer.getRequest(externalIPURL, timeoutInMS);
            JSONObject jsonData = new JSONObject(response);
            // isNull is true both for missing keys and for JSON null, so absent fields are
            // skipped.
            if (!jsonData.isNull("query")) {
                Object externalIP = jsonData.get("query");
                resultMap.put("IP", externalIP);
            }
            if (!jsonData.isNull("ipType")) {
                String externalIPType = jsonData.getString("ipType");
                resultMap.put("IPType", externalIPType);
            }
            if (!jsonData.isNull("isp")) {
                String ispName = jsonData.getString("isp");
                resultMap.put("ISP", ispName);
            }
            if (!jsonData.isNull("lat")) {
                resultMap.put("IP_lat", jsonData.getDouble("lat"));
                lastLatitude = jsonData.getDouble("lat");
            } else if (lastLatitude != null) {
                resultMap.put("IP_lat", lastLatitude);
            }
            if (!jsonData.isNull("lon")) {
                resultMap.put("IP_lon", jsonData.getDouble("lon"));
                lastLongitude = jsonData.getDouble("lon");
            } else if (lastLongitude != null) {
                resultMap.put("IP_lon", lastLongitude);
            }
            // The whole reply is also included, so callers can read fields not copied above.
            resultMap.put("ISP_json", jsonData);

            // apply writes CountryCode in the background under the "UserCountry" preferences.
            if (!(jsonData.isNull("countryCode")) && jsonData.has("countryCode")) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("UserCountry",Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("CountryCode",jsonData.getString("countryCode")).apply();
            }

        } catch (Exception e) {
            return resultMap;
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
