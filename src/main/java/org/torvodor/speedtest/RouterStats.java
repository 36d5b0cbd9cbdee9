package org.torvodor.speedtest;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Collects what the device knows of the Wi-Fi router for the test: link speed, band, channel,
 * gateway, DNS, netmask and DHCP lease.
 */
public class RouterStats {

    public SCNetworkStats getAllRouterStats(Context context) {
        SCNetworkStats stats = new SCNetworkStats();
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return stats;
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                stats.linkSpeedInMbps = info.getLinkSpeed();
                int frequency = info.getFrequency();
                if (frequency > 0) {
                    stats.channelFrequency = frequency;
                    stats.wifiBand = frequency >= 5000 ? "5 GHz" : "2.4 GHz";
                    stats.channelID = frequency >= 5000 ? (frequency - 5000) / 5 : (frequency == 2484 ? 14 : (frequency - 2407) / 5);
                }
            }
            DhcpInfo dhcp = wifiManager.getDhcpInfo();
            if (dhcp != null) {
                if (dhcp.gateway != 0) stats.gateway = ipToString(dhcp.gateway);
                if (dhcp.dns1 != 0) stats.dns1 = ipToString(dhcp.dns1);
                if (dhcp.dns2 != 0) stats.dns2 = ipToString(dhcp.dns2);
                if (dhcp.netmask != 0) stats.netmask = ipToString(dhcp.netmask);
                if (dhcp.leaseDuration > 0) stats.leaseDurationInS = dhcp.leaseDuration;
            }
        } catch (Exception ignored) {
        }
        return stats;
    }

    private String ipToString(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
