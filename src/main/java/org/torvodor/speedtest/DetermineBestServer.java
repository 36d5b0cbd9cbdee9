package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.locationservices.GetLastKnownLocationWaitForResult;

public class DetermineBestServer extends AsyncTask<String, HashMap<String, Object>, HashMap<String, Object>> {
    private Context context;
    private Location location;

    public DetermineBestServer(Context context, Location inputLocation) {
        this.context = context;
        this.location = inputLocation;
    }

    @Override
    protected HashMap<String, Object> doInBackground(String... input) {
        PingMethod ping = new PingMethod();
        try {
            //if there is no location given to the ping method, get the last known location
            if (location == null) {
                // Falls back to the last known location when none was passed in.
                location = new GetLastKnownLocationWaitForResult().GetLastKnownLocationWaitForResult(context, false);
            }
            if(location == null){
                //if location is still null, try to determine the location from ip and set the accuracy to 999 m
                ExternalIPAndLocation ipLocation = new ExternalIPAndLocation(context);
                HashMap<String, Object> ipLocationHashMap = ipLocation.startExternalIP();
                if (ipLocationHashMap != null && ipLocationHashMap.get("lat") != null && ipLocationHashMap.get("lon") != null) {
                    location = new Location("");
                    location.setLatitude((Double) ipLocationHashMap.get("lat"));
                    location.setLongitude((Double) ipLocationHashMap.get("lon"));
                    // An IP-based location is marked with an accuracy of 999 m.
                    location.setAccuracy(999);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The second argument tells the ping method whether the list is sorted by distance; 3
            // is passed unchanged.
            return ping.bestServerOfListByPing(getServerList(), location != null, 3, null);
        } catch (Exception e){
            e.printStackTrace();
        }
        // Null is returned when the ping fails, and onPostExecute then stores nothing.
        return null;
	    }
    /**
     * Get server list saved in parse and sort it if location is available
     * @return List of servers, sorted by distance if a location is available
     */
    public ArrayList<HashMap<String, Object>> getServerList() {
        ArrayList<HashMap<String, Object>> serverByDistance = null;
        if (location == null)
            serverByDistance = new GetURLs(context).getAllURLsFromParse(null);
        else
            serverByDistance = new GetURLs(context).getAllURLsFromParseSortedByDistance(location);
        return serverByDistance;
    }

    /**
     * Saves the best server as "BackupTestServer" shared preference
     * @param result Best server determined by ping
     */
    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        if (context != null && result != null) {
            // Each key is written only when present, so older values remain for keys missing from
            // the result.
            if (result.get("dURL") != null) {
                context.getSharedPreferences("BackupTestServer", 0).edit().putString("dURL", (String) result.get("dURL")).apply();
            }
            if (result.get("uURL") != null) {
                context.getSharedPreferences("BackupTestServer", 0).edit().putString("uURL", (String) result.get("uURL")).apply();
            }
            if (result.get("ServerID") != null) {
                context.getSharedPreferences("BackupTestServer", 0).edit().putString("ServerID", (String) result.get("ServerID")).apply();
            }
            if (result.get("dFilename") != null) {
                context.getSharedPreferences("BackupTestServer", 0).edit().putString("dFilename", (String) result.get("dFilename")).apply();
            }
            if (result.get("uFilename") != null) {
                context.getSharedPreferences("BackupTestServer", 0).edit().putString("uFilename", (String) result.get("uFilename")).apply();
            }
        }
    }
}
