package com.raltatia.sdk.current.common.configurations;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class wraps 'name' and 'endpoint' values, so they can easily be provided in lists
 * or arrays when parsed from response JSONs.
 */

public class Endpoint {

    public String name;
    public String url;

    public Endpoint(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Endpoint{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Missing or non-string keys leave name or url null instead of throwing. If "name" fails, url
     * is not read at all.
     */
    public Endpoint(@NonNull final JSONObject endpointJson) {
        try {
            name = endpointJson.getString("name");
            url = endpointJson.getString("endpoint");
        } catch (JSONException | NullPointerException ignored) {
            // values that could not be read are left unset
        }
    }
}
