package com.talvato.android.quinoa.lib;

import android.os.Bundle;

/**
 * The SDK's server endpoints, read from the host app's manifest meta-data.
 */
public class QuinoaSettingsManager {

    static final String CONFIGURATION_ENDPOINT_KEY = "com.talvato.configuration_endpoint";
    static final String NOTIFICATION_EVENT_UPLOAD_ENDPOINT_KEY = "com.talvato.notification_event_upload_endpoint";

    private static final QuinoaSettingsManager INSTANCE = new QuinoaSettingsManager();

    private QuinoaSettingsManager() {
    }

    public static QuinoaSettingsManager getInstance() {
        return INSTANCE;
    }

    public String getConfigurationEndpoint() {
        return getMetaDataString(CONFIGURATION_ENDPOINT_KEY);
    }

    public String getNotificationEventUploadEndpoint() {
        return getMetaDataString(NOTIFICATION_EVENT_UPLOAD_ENDPOINT_KEY);
    }

    private String getMetaDataString(String key) {
        Bundle metaData = new QuinoaContext(Sense360Internal.getApplicationContext()).getApplicationMetaData();
        String value = metaData != null ? metaData.getString(key) : null;
        if (value == null) {
            throw new IllegalStateException("Missing manifest meta-data " + key);
        }
        return value;
    }
}
