/*
 * Holds one SDK entry: an apiKey with no default, so it is null unless the JSON sets it, and an
 * int enabled flag that defaults to 0. isEnabled treats only the value 1 as on.
 */
package io.vallelin.common.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VndConfig implements Serializable {

    @SerializedName("apiKey")
    PlatformKey apiKey;

    @SerializedName("enabled")
    int enabled = 0;

    public PlatformKey getApiKey() {
        return apiKey;
    }

    public int getEnabled() {
        return enabled;
    }

    /**
     * Exact match on 1. With the values 0, 2 or -1 it returns false, and so does isNotEnabled's
     * inverse logic.
     */
    public boolean isEnabled() {
        return enabled == 1;
    }

    public boolean isNotEnabled() {
        return !isEnabled();
    }

    /**
     * Uses short labels: "en" for enabled and "ak" for apiKey, printed through its own toString or
     * as "null".
     */
    @Override
    public String toString() {
        return "VndConfig{" +
                "en=" + enabled +
                ", ak=" + apiKey +
                '}';
    }

}
