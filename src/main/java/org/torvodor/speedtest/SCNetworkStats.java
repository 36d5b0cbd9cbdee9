package org.torvodor.speedtest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The Wi-Fi router statistics of a test (RouterStats), shown on the result screen and stored in
 * the history as its JSON export.
 */
public class SCNetworkStats implements Serializable {

    public Integer linkSpeedInMbps;
    public Double measuredWiFiSpeedInMbps;
    public Integer measuredWiFiPingInMs;
    public String gateway;
    public String dns1;
    public String dns2;
    public String netmask;
    public Integer leaseDurationInS;
    public String wifiBand;
    public Integer channelFrequency;
    public Integer channelID;

    public SCNetworkStats() {
    }

    /** Rebuilds the stats from getJsonStringExport(). */
    public SCNetworkStats(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            linkSpeedInMbps = json.has("linkSpeedInMbps") ? json.getInt("linkSpeedInMbps") : null;
            measuredWiFiSpeedInMbps = json.has("measuredWiFiSpeedInMbps") ? json.getDouble("measuredWiFiSpeedInMbps") : null;
            measuredWiFiPingInMs = json.has("measuredWiFiPingInMs") ? json.getInt("measuredWiFiPingInMs") : null;
            gateway = json.optString("gateway", null);
            dns1 = json.optString("dns1", null);
            dns2 = json.optString("dns2", null);
            netmask = json.optString("netmask", null);
            leaseDurationInS = json.has("leaseDurationInS") ? json.getInt("leaseDurationInS") : null;
            wifiBand = json.optString("wifiBand", null);
            channelFrequency = json.has("channelFrequency") ? json.getInt("channelFrequency") : null;
            channelID = json.has("channelID") ? json.getInt("channelID") : null;
        } catch (Exception ignored) {
        }
    }

    public String getJsonStringExport() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("linkSpeedInMbps", linkSpeedInMbps);
            json.putOpt("measuredWiFiSpeedInMbps", measuredWiFiSpeedInMbps);
            json.putOpt("measuredWiFiPingInMs", measuredWiFiPingInMs);
            json.putOpt("gateway", gateway);
            json.putOpt("dns1", dns1);
            json.putOpt("dns2", dns2);
            json.putOpt("netmask", netmask);
            json.putOpt("leaseDurationInS", leaseDurationInS);
            json.putOpt("wifiBand", wifiBand);
            json.putOpt("channelFrequency", channelFrequency);
            json.putOpt("channelID", channelID);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
