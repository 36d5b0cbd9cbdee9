/*
 * An immutable outcome of a configuration load: a status, optional sensor settings, and an
 * optional SDK-active flag. The SerializedName annotations fix the JSON keys with an m prefix, so
 * renaming a field does not change the stored format. The loader writes instances of this type as
 * the configuration file.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;

public class ConfigSettingsStatusResult {
    @SerializedName("mSensorConfigSettings")
    private final SensorConfigSettings sensorConfigSettings;

    @SerializedName("mStatus")
    private final ConfigSettingsStatus status;

    @SerializedName("mIsSdkActive")
    private final Boolean isSdkActive;

    public ConfigSettingsStatusResult(ConfigSettingsStatus status) {
        this(status, null, null);
    }

    public ConfigSettingsStatusResult(ConfigSettingsStatus status, SensorConfigSettings sensorConfigSettings) {
        this(status, sensorConfigSettings, null);
    }

    public ConfigSettingsStatusResult(ConfigSettingsStatus status, SensorConfigSettings sensorConfigSettings, Boolean isSdkActive) {
        this.sensorConfigSettings = sensorConfigSettings;
        this.status = status;
        this.isSdkActive = isSdkActive;
    }

    @Nullable
    public SensorConfigSettings getSensorConfigSettings() {
        return sensorConfigSettings;
    }

    public ConfigSettingsStatus getStatus() {
        return status;
    }

    public boolean hasSdkActiveValue() {
        return isSdkActive != null;
    }

    /**
     * This unboxes the field, so callers must check hasSdkActiveValue first; a null value throws
     * NullPointerException.
     */
    public boolean isSdkActive() {
        return isSdkActive;
    }

    /**
     * Equality compares only status and sensor settings, so two results that differ only in
     * isSdkActive are equal. hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfigSettingsStatusResult)) return false;

        ConfigSettingsStatusResult that = (ConfigSettingsStatusResult) o;

        if (status != that.status) return false;
        return sensorConfigSettings != null ? sensorConfigSettings.equals(that.sensorConfigSettings) : that.sensorConfigSettings == null;
    }

    @Override
    public int hashCode() {
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (sensorConfigSettings != null ? sensorConfigSettings.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigSettingsStatusResult{" +
                "status=" + status +
                ", sensorConfigSettings=" + sensorConfigSettings +
                ", isSdkActive=" + isSdkActive +
                '}';
    }
}
