package com.talvato.android.quinoa.lib.notifications.external;

/** What the host app passes when the user clicks a notification it showed for the SDK. */
public class NotificationClickData {

    private final String notificationId;

    public NotificationClickData(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationId() {
        return notificationId;
    }
}
