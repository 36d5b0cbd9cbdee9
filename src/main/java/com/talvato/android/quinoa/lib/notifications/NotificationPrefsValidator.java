package com.talvato.android.quinoa.lib.notifications;

import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.notifications.external.InvalidNotificationPrefsException;
import com.talvato.android.quinoa.lib.notifications.external.NotificationPrefs;

/** Rejects prefs that name a notification channel the app has not created. */
public class NotificationPrefsValidator {

    private final NotificationManager notificationManager;

    public NotificationPrefsValidator(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public void validate(NotificationPrefs notificationPrefs) throws InvalidNotificationPrefsException {
        if (notificationPrefs == null) {
            throw new InvalidNotificationPrefsException("Notification prefs are null.");
        }
        String channelId = notificationPrefs.getChannelId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)
                && notificationManager.getNotificationChannel(channelId) == null) {
            throw new InvalidNotificationPrefsException("Notification channel " + channelId + " does not exist.");
        }
    }
}
