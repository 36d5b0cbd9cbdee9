package com.raltatia.datacollection.configurations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One section of the config; the getters with a default give it when the key is missing or of
 * another type.
 */
public class JSONConfig {
    private final JSONObject json;

    public JSONConfig(JSONObject json) {
        this.json = json;
    }

    public JSONObject getObject(String key) throws JSONException {
        return json.getJSONObject(key);
    }

    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return json.optLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }

    public String requireString(String key) throws JSONException {
        return json.getString(key);
    }

    /** An empty array when the key is missing. */
    public JSONArray getArray(String key) {
        JSONArray array = json.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }
}
