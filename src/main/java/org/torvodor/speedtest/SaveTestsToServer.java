package org.torvodor.speedtest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

/**
 * Keeps a finished speed test: sends it to the API, then adds it to the history database with the
 * id that the server gave it; and sends a hotspot that the user added to a test.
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
        if (User.loggedIn(context)) data.put("userId", User.getUserId(context));
        // The id that the server gave the test is its "databaseId" in the history and its
        // "SpeedTestID" for the share link; a test that the server does not take stays local.
        Integer serverId = sendSpeedTest(new SpeedTestHistory().speedTestFromResult(data));
        if (serverId != null) {
            data.put("databaseId", serverId);
            data.put("SpeedTestID", serverId);
        }
        new SpeedTestHistory().addSpeedTestToHistory(data, context);
        SpeedTestHistory.sendForUpdates(context);
    }

    /**
     * Posts the test to API_URL/user/test as the history's updates do, under the names that the
     * server's test list uses; returns the id from the server's answer, or null.
     */
    private Integer sendSpeedTest(SpeedTest speedTest) {
        try {
            // A value that is not a number (a stability that was not measured) is left out, as the
            // database keeps it as none.
            Gson gson = new GsonBuilder().registerTypeAdapter(Float.class, new JsonSerializer<Float>() {
                @Override
                public JsonElement serialize(Float value, Type type, JsonSerializationContext serializer) {
                    return value.isNaN() || value.isInfinite() ? JsonNull.INSTANCE : new JsonPrimitive(value);
                }
            }).create();
            JSONObject json = new JSONObject(gson.toJson(speedTest));
            json.remove("id");
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            json.put("testDate", speedTest.getTestDate() != null ? dateFormat.format(speedTest.getTestDate()) : null);
            json.put("access_token", User.getUserToken(context));
            json.put("action", "add");
            String url = String.format(Locale.ENGLISH, "%s/user/test", context.getResources().getString(R.string.API_URL));
            HashMap<String, Object> response = new ServerRequests().postJsonRequestWithResponseMap(url, 10000, json);
            if (response != null && Integer.valueOf(200).equals(response.get("ResponseCode")) && response.get("Response") != null) {
                JSONObject answer = new JSONObject((String) response.get("Response"));
                if (!answer.isNull("id")) return answer.getInt("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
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
