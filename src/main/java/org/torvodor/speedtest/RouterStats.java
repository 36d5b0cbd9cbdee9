package org.torvodor.speedtest;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.torvodor.wifianalyzer.RouterPing;
import org.torvodor.wifianalyzer.RouterSpeed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Collects what the device knows of the Wi-Fi router for the test: link speed, band, channel,
 * gateway, DNS, netmask and DHCP lease; then measures the speed and ping to the router
 * (wifianalyzer).
 */
public class RouterStats {
    private static final long ROUTER_SPEED_TIME_MS = 2000;
    private static final long ROUTER_PING_TIMEOUT_MS = 2000;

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
            Float speed = new RouterSpeed(context, null).measure(ROUTER_SPEED_TIME_MS);
            if (speed != null && !speed.isNaN()) stats.measuredWiFiSpeedInMbps = speed.doubleValue();
            stats.measuredWiFiPingInMs = measureRouterPing(context);
        } catch (Exception ignored) {
        }
        return stats;
    }

    /** The round trip of RouterPing's datagram, or null when none came back in time. */
    private Integer measureRouterPing(Context context) throws InterruptedException {
        final CountDownLatch answered = new CountDownLatch(1);
        final Float[] ping = new Float[1];
        RouterPing routerPing = new RouterPing(context, new RouterPing.OnRouterPingListener() {
            public void onPingValue(float value) {
                ping[0] = value;
                answered.countDown();
            }

            public void onDisconnectedFromEndpoint() {
                answered.countDown();
            }
        });
        routerPing.checkPing();
        answered.await(ROUTER_PING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (routerPing.socket != null) routerPing.socket.close();
        return ping[0] != null ? Math.round(ping[0]) : null;
    }

    private String ipToString(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
