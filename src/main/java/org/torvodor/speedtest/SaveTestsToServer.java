package org.torvodor.speedtest;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.ServerRequests;

/**
 * Keeps a finished speed test: in the history database, then to the API with the history's own
 * sync; and sends a hotspot that the user added to a test.
 */
public class SaveTestsToServer {

    private final Context context;

    public SaveTestsToServer(Context context) {
        this.context = context;
    }

    public void saveSpeedTest(HashMap<String, Object> data, boolean saveTestResult) {
        if (!saveTestResult || context == null) return;
        if (data.get("TestDateInMillis") == null && data.get("TestDate") == null) {
            data.put("TestDateInMillis", System.currentTimeMillis());
        }
        SpeedTest speedTest = new SpeedTestHistory().addSpeedTestToHistory(data, context);
        if (speedTest != null) data.put("SpeedTestID", speedTest.getId());
        SpeedTestHistory.sendForUpdates(context);
    }

    public void addTorvoDor(final HashMap<String, Object> hotspotValues, final Integer speedTestId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(hotspotValues);
                    if (speedTestId != null) json.put("speedTestId", speedTestId);
                    String url = String.format(Locale.ENGLISH, "%s/hotspot", context.getResources().getString(R.string.API_URL));
                    new ServerRequests().postJsonRequestWithResponseMap(url, 10000, json);
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
