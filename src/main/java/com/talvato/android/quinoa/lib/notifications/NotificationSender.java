package com.talvato.android.quinoa.lib.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;

/**
 * Shows and clears the SDK's survey notification: on the host app's channel when it named one,
 * else on the SDK's own; a tap opens the survey's url.
 */
public class NotificationSender {

    static final int NOTIFICATION_ID = 3600;
    static final String DEFAULT_CHANNEL_ID = "sense360_surveys";
    static final String DEFAULT_CHANNEL_NAME = "Surveys";

    private final QuinoaContext quinoaContext;
    private final ConfigProvider configProvider;
    private final NotificationManager notificationManager;
    private final NotificationPrefsManager notificationPrefsManager;
    private final NotificationChannelCreator notificationChannelCreator;

    public NotificationSender(QuinoaContext quinoaContext, ConfigProvider configProvider,
                              NotificationManager notificationManager, NotificationPrefsManager notificationPrefsManager,
                              NotificationChannelCreator notificationChannelCreator) {
        this.quinoaContext = quinoaContext;
        this.configProvider = configProvider;
        this.notificationManager = notificationManager;
        this.notificationPrefsManager = notificationPrefsManager;
        this.notificationChannelCreator = notificationChannelCreator;
    }

    public void send(QuinoaNotification notification) {
        String channelId = notificationPrefsManager.getNotificationPrefs().getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            channelId = DEFAULT_CHANNEL_ID;
            notificationChannelCreator.createChannelIfNotCreatedAndOnAtLeastOreo(DEFAULT_CHANNEL_ID,
                    DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        }
        Intent openSurvey = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getUrl()));
        PendingIntent contentIntent = PendingIntent.getActivity(quinoaContext.getContext(), 0, openSurvey,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(quinoaContext.getContext(), channelId)
                .setSmallIcon(quinoaContext.getApplicationInfo().icon != 0
                        ? quinoaContext.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getText())
                .setTicker(notification.getTicker())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public boolean isShowingANotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
            if (notification.getId() == NOTIFICATION_ID) {
                return true;
            }
        }
        return false;
    }

    public void clearNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
