package org.torvodor.speedspotapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.torvodor.speedtest.SCNetworkStats;
import org.torvodor.speedtest.ShadowRealTimeSleep;
import org.torvodor.speedtest.SpeedTestIntentService;

import java.util.ArrayList;
import java.util.Date;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealTimeSleep.class)
public class SpeedTestAPITest {

    /** A host app starts a test through the API; the test runs against the stub server and the result reaches its listener. */
    @Test
    public void hostAppGetsSpeedTestResult() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // past the services that the app's process start started (its opt-out stops the Sense360 SDK's)
        shadowOf(app).clearStartedServices();
        // the host app's device is on Wi-Fi
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        final float[] result = new float[3];
        final String[] error = new String[1];
        final boolean[] done = new boolean[1];
        SpeedTestAPI api = new SpeedTestAPI(app, new SpeedTestAPI.SpeedTestListener() {
            public void onError(String errorCode, String errorMessage) {
                error[0] = errorCode + ": " + errorMessage;
                done[0] = true;
            }
            public void onNetworkStats(SCNetworkStats scNetworkStats) { }
            public void onGetServerStart() { }
            public void onGetServerDone() { }
            public void onExternalIP(String externalIP) { }
            public void onSpeedTestStarted(String connection, String ssid, String internalIP, Integer signal, String device) { }
            public void onPingResult(int ping, int color, String unit) { }
            public void onPingUpdate(int ping, int color, String unit) { }
            public void onSpeedTestDone(boolean success, String device, Date date, String connection, String sub, String carrier,
                    String ssid, String bssid, String encryption, String ip, String internalIp, String isp, Integer signal,
                    int ping, int pingColor, String pingUnit, float download, int downloadColor, String downloadUnit,
                    ArrayList<Float> downloadHistogram, float downloadStability, long downloadedBytes, float upload,
                    int uploadColor, String uploadUnit, ArrayList<Float> uploadHistogram, float uploadStability,
                    long uploadedBytes, int email, int browse, int game, int stream, int videochat, Location location,
                    Integer testId) {
                result[0] = ping;
                result[1] = download;
                result[2] = upload;
                done[0] = true;
            }
            public void onDownloadUpdate(float sample, int color, String unit, float progress, ArrayList<Float> samples) { }
            public void onUploadUpdate(float sample, int color, String unit, float progress, ArrayList<Float> samples) { }
            public void onDownloadResult(float sample, int color, String unit, ArrayList<Float> samples) { }
            public void onUploadResult(float sample, int color, String unit, ArrayList<Float> samples) { }
            public void onCancel(Long timeSpent, String lastProgress) {
                done[0] = true;
            }
            public void onIntermediateResults(String connection, String sub, String carrier, String ssid, String bssid,
                    String encryption, String ip, String isp, Integer signal, float download, Location location) { }
        });

        api.startSpeedTest();
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SpeedTestIntentService.class.getName(), started.getComponent().getClassName());
        // Android runs the service's work on its worker thread; its updates come back on the main looper.
        final SpeedTestIntentService service = Robolectric.buildIntentService(SpeedTestIntentService.class, started).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        long until = System.currentTimeMillis() + 120_000;
        while (!done[0] && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(error[0]);
        assertTrue(done[0]);
        assertTrue("download " + result[1], result[1] > 0);
        assertTrue("upload " + result[2], result[2] > 0);
    }
}
