package com.talvato.android.quinoa.lib.notifications.external;

public class InvalidNotificationPrefsException extends Exception {
    public InvalidNotificationPrefsException(String message) {
        super(message);
    }
}
