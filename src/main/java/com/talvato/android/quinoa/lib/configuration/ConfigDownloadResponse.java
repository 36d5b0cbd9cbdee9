/*
 * Gson target for the configuration endpoint's JSON body, holding the raw sensor config, an
 * optional notification and the optional SDK-active flag; it has no setters, so its fields are
 * filled only by deserialization.
 */
package com.talvato.android.quinoa.lib.configuration;

import com.google.gson.annotations.SerializedName;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;

class ConfigDownloadResponse {

    @SerializedName("config")
    private SensorConfigDownloadResponse sensorConfigDownloadResponse;

    @SerializedName("notification")
    private QuinoaNotification notification;

    /**
     * Boxed so a missing "is_sdk_active" key stays null, letting callers tell an absent flag from
     * false.
     */
    @SerializedName("is_sdk_active")
    private Boolean isSdkActive;

    public SensorConfigDownloadResponse getSensorConfigDownloadResponse() {
        return sensorConfigDownloadResponse;
    }

    public QuinoaNotification getNotification() {
        return notification;
    }

    public Boolean getIsSdkActive() {
        return isSdkActive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses instanceof rather than a class check, so instances of a subclass can compare equal
        // to this type.
        if (!(o instanceof ConfigDownloadResponse)) {
            return false;
        }

        ConfigDownloadResponse that = (ConfigDownloadResponse) o;

        if (sensorConfigDownloadResponse != null ? !sensorConfigDownloadResponse.equals(that.sensorConfigDownloadResponse) : that.sensorConfigDownloadResponse != null) {
            return false;
        }

        // Equality and hashing compare only the config and the notification, so two responses that
        // differ only in isSdkActive are equal.
        return notification != null ? notification.equals(that.notification) : that.notification == null;
    }

    @Override
    public int hashCode() {
        int result = sensorConfigDownloadResponse != null ? sensorConfigDownloadResponse.hashCode() : 0;
        result = 31 * result + (notification != null ? notification.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigDownloadResponse{" +
                "sensorConfigDownloadResponse=" + sensorConfigDownloadResponse +
                ", notification=" + notification +
                ", isSdkActive=" + isSdkActive +
                '}';
    }
}
