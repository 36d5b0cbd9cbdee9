/*
 * Builds a PeriodicServiceScheduler, creating a default for each collaborator passed as null and
 * always using ConfigProvider.INSTANCE as the config source.
 */
package com.talvato.android.quinoa.lib.jobs;

import android.support.annotation.NonNull;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;

public final class PeriodicServiceSchedulerBuilder {

    /**
     * Only the static factories are meant to be used, so nothing creates instances.
     */
    private PeriodicServiceSchedulerBuilder() {

    }

    /**
     * Non-null arguments are used as given, so callers can supply their own managers and
     * schedulers. The context must be non-null because every default is built from it.
     */
    public static PeriodicServiceScheduler build(@NonNull QuinoaContext quinoaContext,
            GcmNetworkManager gcmNetworkManager, ScheduledServiceManager scheduledServiceManager,
            QuinoaNotificationManager notificationManager, SenseJobScheduler senseJobScheduler) {
        if (gcmNetworkManager == null) {
            gcmNetworkManager = quinoaContext.getGcmNetworkManager();
        }
        if (scheduledServiceManager == null) {
            // Each build call without a manager creates a new ScheduledServiceManager with its own
            // TimeHelper.
            TimeHelper timeHelper = new TimeHelper();
            scheduledServiceManager = new ScheduledServiceManager(quinoaContext, timeHelper);
        }

        if (notificationManager == null) {
            QuinoaNotificationValidator notificationValidator = new QuinoaNotificationValidator();
            notificationManager = new QuinoaNotificationManager(quinoaContext,
                    notificationValidator);
        }

        if (senseJobScheduler == null) {
            senseJobScheduler = SenseJobScheduler.buildForPeriodicServices(quinoaContext);
        }
        return new PeriodicServiceScheduler(quinoaContext, gcmNetworkManager,
                scheduledServiceManager, notificationManager, senseJobScheduler,
                ConfigProvider.INSTANCE);
    }

    /**
     * Builds with every collaborator defaulted.
     */
    public static PeriodicServiceScheduler build(@NonNull QuinoaContext quinoaContext) {
        return build(quinoaContext, null, null, null, null);
    }
}
