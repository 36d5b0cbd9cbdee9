package com.talvato.android.quinoa.lib.testing;

import android.support.v4.app.NotificationCompat;

import com.talvato.android.quinoa.lib.CollectorService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Sense360;

/**
 * The data-collection testing feature: restarts collection on request and reports its steps in a
 * notification.
 */
public class DataCollectionVerification {

    static final int NOTIFICATION_ID = 3601;

    private final QuinoaContext quinoaContext;

    public DataCollectionVerification(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    public void triggerLocationPulling() {
        quinoaContext.startService(quinoaContext.createIntent(CollectorService.class)
                .putExtra(CollectorService.EXTRA_FORCE_RESTART, true));
        showNotification("Data collection restarted", true);
    }

    public void showNotification(String message, boolean success) {
        NotificationCompat.Builder builder = quinoaContext.createNotificationBuilder()
                .setSmallIcon(success ? android.R.drawable.stat_sys_upload_done : android.R.drawable.stat_notify_error)
                .setContentTitle("Sense360 data collection")
                .setContentText(message)
                .setAutoCancel(true);
        quinoaContext.getNotificationManagerCompat().notify(NOTIFICATION_ID, builder.build());
    }
}
