/*
 * Builds and posts a high-priority, auto-cancelling notification that uses the app's icon and the
 * default sound, vibration and lights. The shorter overload forwards with no tap intent.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.talvato.android.quinoa.lib.QuinoaContext;

public final class NotificationHelper {

    private NotificationHelper() {
    }

    public static void showNotification(QuinoaContext quinoaContext, int notificationId,
                                        String title, String body, boolean triggerIndeterminateProgressBar,
                                        String channelId) {
        showNotification(quinoaContext, notificationId, title, body, triggerIndeterminateProgressBar, null, channelId);
    }

    public static void showNotification(QuinoaContext quinoaContext, int notificationId,
                                        String title, String body, boolean triggerIndeterminateProgressBar,
                                        PendingIntent intent, String channelId) {
        // The builder comes from QuinoaContext. setChannelId further down routes the notification
        // to the given channel on Android versions that have channels.
        NotificationCompat.Builder builder = quinoaContext.createNotificationBuilder();
        builder.setSmallIcon(quinoaContext.getApplicationInfo().icon);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        if (triggerIndeterminateProgressBar) {
            // A max and progress of 0 with indeterminate set to true show a moving bar with no
            // fixed value.
            builder.setProgress(0, 0, true);
        }
        // A null intent leaves the notification without a content action.
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setChannelId(channelId); // Channel ID
        NotificationManager nom = (NotificationManager) quinoaContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already showing updates that notification in place instead of
        // adding a second one.
        nom.notify(notificationId, builder.build());
    }
}
