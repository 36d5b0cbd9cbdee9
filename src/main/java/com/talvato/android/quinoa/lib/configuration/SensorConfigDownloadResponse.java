package com.talvato.android.quinoa.lib.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** The "config" object of a config response: id, name and the settings by part. */
class SensorConfigDownloadResponse {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("settings")
    private Map<String, Object> settings;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getSettings() {
        return settings;
    }
}
