package com.talvato.android.quinoa.lib.configuration;

import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;

/**
 * The outcome of a config call: the status result and the notification that came with it. A
 * success without config settings is a device-info-only call.
 */
public class ConfigUpdate {

    private final ConfigSettingsStatusResult configSettingsStatusResult;
    private final QuinoaNotification notification;

    public ConfigUpdate(ConfigSettingsStatusResult configSettingsStatusResult) {
        this(configSettingsStatusResult, null);
    }

    public ConfigUpdate(ConfigSettingsStatusResult configSettingsStatusResult, @Nullable QuinoaNotification notification) {
        this.configSettingsStatusResult = configSettingsStatusResult;
        this.notification = notification;
    }

    public ConfigSettingsStatusResult getConfigSettingsStatusResult() {
        return configSettingsStatusResult;
    }

    public ConfigSettingsStatus getStatus() {
        return configSettingsStatusResult.getStatus();
    }

    @Nullable
    public SensorConfigSettings getSensorConfigSettings() {
        return configSettingsStatusResult.getSensorConfigSettings();
    }

    @Nullable
    public QuinoaNotification getNotification() {
        return notification;
    }

    public boolean hasSdkActiveValue() {
        return configSettingsStatusResult.hasSdkActiveValue();
    }

    public boolean isSdkActive() {
        return configSettingsStatusResult.isSdkActive();
    }

    public boolean loggingDeviceInfoOnly() {
        return getStatus() == ConfigSettingsStatus.DOWNLOAD_SUCCESS && getSensorConfigSettings() == null;
    }
}
