/*
 * Holds one int enablement flag, read as a boolean, together with a PlatformKey.
 */
package io.vallelin.locs.common.config;

import android.support.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class VndConfig implements Serializable {

    /**
     * Has no initializer, so the field stays null when the JSON has no apiKey.
     */
    @SerializedName("apiKey")
    PlatformKey apiKey;

    /**
     * Only the value 1 counts as enabled. The default of 0, and any other int such as 2 or -1,
     * makes isEnabled return false.
     */
    @SerializedName("enabled")
    int enabled = 0;

    public int getEnabled() {
        return enabled;
    }

    public boolean isEnabled() {
        return enabled == 1;
    }

    public boolean isNotEnabled() {
        return ! isEnabled();
    }

    public PlatformKey getApiKey() {
        return apiKey;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VndConfig{");
        sb.append("en=").append(enabled);
        sb.append(", ak=").append(apiKey);
        sb.append('}');
        return sb.toString();
    }
}
