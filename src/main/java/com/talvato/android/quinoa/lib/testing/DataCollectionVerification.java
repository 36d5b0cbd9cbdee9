package com.talvato.android.quinoa.lib.testing;

import android.support.v4.app.NotificationCompat;

import com.talvato.android.quinoa.lib.CollectorService;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Sense360Testing;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;
import com.talvato.android.quinoa.lib.testing.constraints.TestingConstraint;

/**
 * The data-collection testing feature: once its constraints hold, downloads the testing config and
 * then restarts collection, reporting each step in a notification.
 */
public class DataCollectionVerification {

    static final int NOTIFICATION_ID = 3601;

    private final QuinoaContext quinoaContext;
    private final TestingConstraint[] constraints;

    public DataCollectionVerification(QuinoaContext quinoaContext, TestingConstraint... constraints) {
        this.quinoaContext = quinoaContext;
        this.constraints = constraints;
    }

    /**
     * @throws GooglePlayServicesNotAvailableException when Play Services is missing or too old
     * @throws IllegalStateException with the message of the first constraint that does not hold
     */
    public void start() throws GooglePlayServicesNotAvailableException {
        if (!new DeviceServices(quinoaContext).isGooglePlayServicesAvailable()) {
            throw new GooglePlayServicesNotAvailableException("Google Play Services is not available");
        }
        TestingConstraints.check(constraints);
        showNotification("Downloading the testing config...", true);
        PeriodicServiceSchedulerBuilder.build(quinoaContext).triggerInstantConfigDownloading(TestingFeatureType.DATA_COLLECTION);
    }

    public void triggerLocationPulling() {
        quinoaContext.startService(quinoaContext.createIntent(CollectorService.class)
                .putExtra(CollectorService.EXTRA_FORCE_RESTART, true));
        showNotification("Data collection restarted", true);
    }

    public void showNotification(String message, boolean success) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(quinoaContext.getContext(),
                Sense360Testing.TESTING_NOTIFY_CHANNEL_ID)
                .setSmallIcon(success ? android.R.drawable.stat_sys_upload_done : android.R.drawable.stat_notify_error)
                .setContentTitle("Sense360 data collection")
                .setContentText(message)
                .setAutoCancel(true);
        quinoaContext.getNotificationManagerCompat().notify(NOTIFICATION_ID, builder.build());
    }
}
