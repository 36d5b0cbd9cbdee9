package org.torvodor.speedtest;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.ServerRequests;

/**
 * Asks the API whether a test at this network and place is wanted ("relevant"); any failure
 * counts as relevant, so the test runs.
 */
public class IsRelevantForSpeedTestingAsync extends AsyncTask<String, Void, Boolean> {

    private final Context context;
    private final List<Integer> nqaIds;
    private final String ssid;
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final List<Integer> hotelIds;
    private final String type;

    public IsRelevantForSpeedTestingAsync(Context context, List<Integer> nqaIds, String ssid, double latitude, double longitude, float accuracy, List<Integer> hotelIds, String type) {
        this.context = context;
        this.nqaIds = nqaIds;
        this.ssid = ssid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.hotelIds = hotelIds;
        this.type = type;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            JSONObject request = new JSONObject();
            request.put("ssid", ssid);
            request.put("latitude", latitude);
            request.put("longitude", longitude);
            request.put("accuracy", accuracy);
            request.put("type", type);
            request.put("hotelIds", new JSONArray(hotelIds != null ? hotelIds : new java.util.ArrayList<Integer>()));
            if (nqaIds != null) request.put("nqaIds", new JSONArray(nqaIds));
            String url = String.format(Locale.ENGLISH, "%s/relevant", context.getResources().getString(R.string.API_URL));
            HashMap<String, Object> response = new ServerRequests().postJsonRequestWithResponseMap(url, 10000, request);
            if (response != null && response.get("Response") != null) {
                JSONObject answer = new JSONObject((String) response.get("Response"));
                if (answer.has("relevant")) return answer.getBoolean("relevant");
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
