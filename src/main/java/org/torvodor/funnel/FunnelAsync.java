package org.torvodor.funnel;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;

import org.json.JSONObject;
import org.torvodor.settings.GeneralSettings;

/**
 * Calls the funnel API in the background and adds the returned content to the layout.
 *
 * The last location is kept static; a new request is only prepared when the location has moved noticeably.
 */
public class FunnelAsync extends AsyncTask<Void, JSONObject, JSONObject> {
    /**
     * activity, layout and history are static, so every new FunnelAsync replaces them, including
     * for a task already running. onPostExecute uses whichever was set last.
     */
    static Activity activity;
    static View boradbandComparisonLayout;
    static Boolean history;
    private static Location location;
    private Float download;
    private Float upload;

    private String connectionType;
    private String connectionSub;
    private String carrier;
    private String ssid;
    private String bssid;
    private String encryption;
    private String externalIp;
    private String provider;
    private Integer signalStrength;



    /**
     * Call the API functions and get information back.
     * @param activity Current activity that are running the call.
     * @param boradbandComparisonLayout The layout the result is added to.
     */
    public FunnelAsync(Activity activity, View boradbandComparisonLayout, boolean history, String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIp, String provider, Integer signalStrength, Float download, Float upload, Location location) {
        FunnelAsync.activity = activity;
        FunnelAsync.boradbandComparisonLayout = boradbandComparisonLayout;
        FunnelAsync.history = history;

        // A move of more than 0.010 degrees on either axis (about 1.1 km in latitude) discards the
        // cached response and stores the new location. Smaller moves keep both. A null location
        // never resets or replaces the stored one.
        if (location != null && (FunnelAsync.location == null || Math.abs(location.getLatitude() - FunnelAsync.location.getLatitude()) > 0.010 || Math.abs(location.getLongitude() - FunnelAsync.location.getLongitude()) > 0.010)){
            new FunnelFromAPI().resetRequest(); // Prepare for a new API request.
            FunnelAsync.location = location;
        }
        this.download = download;
        this.upload = upload;
        this.connectionType = connectionType;
        this.connectionSub = connectionSub;
        this.carrier = carrier;
        this.ssid = ssid;
        this.bssid = bssid;
        this.encryption = encryption;
        this.externalIp = externalIp;
        this.provider = provider;
        this.signalStrength = signalStrength;

    }


    @Override
    protected JSONObject doInBackground(Void... params) {

        // Returns null when the funnel is off, so onPostExecute adds nothing to the layout.
        if (GeneralSettings.funnelActive(activity)) {
            return new FunnelFromAPI().getSpeedSupport(activity, connectionType, connectionSub, carrier, ssid, bssid, encryption, externalIp, provider, signalStrength, download, location);
        }

        return null;
    }


    @Override
    protected void onPostExecute(final JSONObject speedSupport) {
        if (speedSupport != null && boradbandComparisonLayout != null && history != null) {
            (new FunnelToLayout()).addSpeedSupportToView(activity, boradbandComparisonLayout, history, speedSupport, connectionType, carrier, provider, download, upload);
        }
        // This runs even when nothing was shown. It clears the cached response too, so the next
        // task makes a fresh request.
        new FunnelFromAPI().resetRequest(); // release running for next time.
    }
}
