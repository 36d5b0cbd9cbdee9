package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Measures the ping to the test server: several small HTTP requests to "ping.txt" beside the
 * download file; the shortest round trip counts. Progress goes out as "Ping-Running" updates.
 */
public class PingPlusServerTest {

    static final int NUMBER_OF_PINGS = 5;
    static final int TIMEOUT_MS = 2000;

    protected Context context;
    protected String serverURL;
    protected boolean sendUpdates;
    protected boolean cancelled = false;

    public PingPlusServerTest(Context context, String serverURL, boolean sendUpdates) {
        this.context = context;
        this.serverURL = serverURL;
        this.sendUpdates = sendUpdates;
    }

    /**
     * @return the data map with "Ping" (Double, ms) and "PingSuccessful"; "Ping" stays unset when
     * no request got an answer.
     */
    public HashMap<String, Object> startPingTest(HashMap<String, Object> data) {
        HashMap<String, Object> result = new HashMap<>(data);
        result.put("SpeedTestProgress", "Ping-Running");
        Double best = null;
        for (int i = 0; i < NUMBER_OF_PINGS && !cancelled; i++) {
            Long ms = pingOnce(serverURL + "ping.txt");
            if (ms != null && (best == null || ms < best)) {
                best = (double) ms;
                result.put("Ping", best);
                publish(result);
            }
        }
        result.put("PingSuccessful", best != null);
        return result;
    }

    private Long pingOnce(String url) {
        HttpURLConnection connection = null;
        try {
            long start = System.currentTimeMillis();
            connection = (HttpURLConnection) new URL(url + "?" + Math.random()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            while (in.read(buffer) != -1) {
            }
            in.close();
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void publish(HashMap<String, Object> data) {
        if (!sendUpdates || context == null) return;
        Intent update = new Intent("TorvoDorSpeedTestUpdate");
        update.putExtra("Data", new HashMap<>(data));
        LocalBroadcastManager.getInstance(context).sendBroadcast(update);
    }

    public void cancel() {
        cancelled = true;
    }
}
