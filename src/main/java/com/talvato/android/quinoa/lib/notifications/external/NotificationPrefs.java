/*
 * Carries the notification channel id read from the JSON key channel_id, with equality and hashing
 * based on that id alone.
 */
package com.talvato.android.quinoa.lib.notifications.external;

import com.google.gson.annotations.SerializedName;

public class NotificationPrefs {

    /**
     * Shared marker whose channel id is "invalid"; because equals compares ids, any other instance
     * built with that id is equal to it.
     */
    public static final NotificationPrefs INVALID_NOTIFICATION_PREFS = new NotificationPrefs("invalid");

    @SerializedName("channel_id")
    private String channelId;

    /**
     * No-argument constructor that Gson can use before setting fields; channelId stays null if the
     * key is absent.
     */
    public NotificationPrefs() {
    }

    public NotificationPrefs(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public int hashCode() {
        return channelId != null ? channelId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationPrefs)) return false;

        final NotificationPrefs that = (NotificationPrefs) o;

        return channelId != null ? channelId.equals(that.channelId) : that.channelId == null;
    }

    @Override
    public String toString() {
        return "NotificationPrefs{" +
                "channelId='" + channelId + '\'' +
                '}';
    }
}
