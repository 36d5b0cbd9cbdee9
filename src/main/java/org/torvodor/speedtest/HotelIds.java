package org.torvodor.speedtest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The venue (hotel) ids that the host app sets for the relevance check, valid from a start time
 * for a time limit in ms.
 */
public class HotelIds {

    static final String PREFS = "HotelIds";

    public void setHotelIds(Context context, List<Integer> ids, Long startTime, long limit) {
        JSONArray array = new JSONArray();
        if (ids != null) for (Integer id : ids) array.put(id);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("Ids", array.toString());
        if (startTime != null) editor.putLong("Time", startTime); else editor.remove("Time");
        editor.putLong("Limit", limit);
        editor.apply();
    }

    /** The ids while their time window lasts (no start time: always); else an empty list. */
    public List<Integer> getCurrentlyValidHotelIds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<Integer> ids = new ArrayList<>();
        if (preferences.contains("Time") && System.currentTimeMillis() > preferences.getLong("Time", 0) + preferences.getLong("Limit", 0)) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(preferences.getString("Ids", "[]"));
            for (int i = 0; i < array.length(); i++) ids.add(array.getInt(i));
        } catch (Exception ignored) {
        }
        return ids;
    }
}
