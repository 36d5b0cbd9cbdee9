package com.raltatia.datacollection.configurations;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the video config's "tests": its name, its weight in the random choice and its URL.
 */
public class VideoTestConfig {
    public final String name;
    public final int weight;
    public final String url;

    public VideoTestConfig(JSONObject json) throws JSONException {
        this(json.getString("name"), json.optInt("weight", 0), json.optString("url", ""));
    }

    protected VideoTestConfig(String name, int weight, String url) {
        this.name = name;
        this.weight = weight;
        this.url = url;
    }
}
