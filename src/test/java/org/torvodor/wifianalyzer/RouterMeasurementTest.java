package org.torvodor.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.torvodor.speedtest.RouterStats;
import org.torvodor.speedtest.SCNetworkStats;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterMeasurementTest {
    private Context context;

    /** The "router" is this machine: gateway and broadcast address are 127.0.0.1; the link runs at 100 Mbps. */
    @Before
    public void setUp() throws Exception {
        // RouterPing binds the fixed port 19001; a test JVM before this one may still be closing its socket.
        long until = System.currentTimeMillis() + 60_000;
        while (true) {
            try (DatagramSocket free = new DatagramSocket(19001)) {
                break;
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > until) throw busy;
                Thread.sleep(200);
            }
        }
        context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.gateway = 0x0100007f;
        dhcp.netmask = 0xffffffff;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setLinkSpeed(100);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /** The router statistics of a Wi-Fi test carry the measured speed (at most 1.2 x the link speed) and ping to the router. */
    @Test
    public void routerStatsMeasureSpeedAndPing() {
        SCNetworkStats stats = new RouterStats().getAllRouterStats(context);

        assertNotNull(stats.measuredWiFiSpeedInMbps);
        assertTrue("speed " + stats.measuredWiFiSpeedInMbps,
                stats.measuredWiFiSpeedInMbps > 0 && stats.measuredWiFiSpeedInMbps <= 120);
        assertNotNull(stats.measuredWiFiPingInMs);
        assertTrue(stats.measuredWiFiPingInMs >= 0);
    }

    /** A listener of the router speed hears the measured speed once: the value that measure returns. */
    @Test
    public void routerSpeedListenerHearsTheResult() {
        final List<Float> heard = new ArrayList<>();
        Float speed = new RouterSpeed(context, new RouterSpeed.OnRouterSpeedListener() {
            public void onSpeedValue(float value) {
                heard.add(value);
            }

            public void onDisconnectedFromEndpoint() {
            }
        }).measure(500);

        assertEquals(Collections.singletonList(speed), heard);
    }

    /** When the ping port is taken the ping stays unknown, and the statistics still come back with the speed. */
    @Test
    public void pingPortTakenLeavesPingUnknown() throws Exception {
        try (DatagramSocket taken = new DatagramSocket(19001)) {
            SCNetworkStats stats = new RouterStats().getAllRouterStats(context);

            assertNull(stats.measuredWiFiPingInMs);
            assertNotNull(stats.measuredWiFiSpeedInMbps);
        }
    }

    /** A ping whose datagram never comes back (here its send fails) gives up: the receiver ends and frees the port. */
    @Test
    public void aPingThatGetsNoAnswerEndsItsReceiver() throws Exception {
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(null);
        RouterPing routerPing = new RouterPing(context, new RouterPing.OnRouterPingListener() {
            public void onPingValue(float value) {
            }

            public void onDisconnectedFromEndpoint() {
            }
        });
        routerPing.checkPing();
        try {
            Thread.sleep(3000);
            assertNull("the receiver closed its socket", routerPing.socket);
        } finally {
            if (routerPing.socket != null) routerPing.socket.close();
        }
    }
}
