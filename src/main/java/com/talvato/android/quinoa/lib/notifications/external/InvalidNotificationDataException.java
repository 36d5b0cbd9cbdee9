package com.talvato.android.quinoa.lib.notifications.external;

public class InvalidNotificationDataException extends Exception {
    public InvalidNotificationDataException(String message) {
        super(message);
    }
}
