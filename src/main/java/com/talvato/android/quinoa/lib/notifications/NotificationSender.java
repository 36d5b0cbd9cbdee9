package com.talvato.android.quinoa.lib.notifications;

import android.app.NotificationManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.talvato.android.quinoa.lib.QuinoaContext;

/** Shows and clears the SDK's survey notification. */
public class NotificationSender {

    static final int NOTIFICATION_ID = 3600;

    private final QuinoaContext quinoaContext;

    public NotificationSender(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    public boolean isShowingANotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        NotificationManager notificationManager = quinoaContext.getNotificationManager();
        for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
            if (notification.getId() == NOTIFICATION_ID) {
                return true;
            }
        }
        return false;
    }

    public void clearNotification() {
        quinoaContext.getNotificationManagerCompat().cancel(NOTIFICATION_ID);
    }
}
