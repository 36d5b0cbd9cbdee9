package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;
import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;

public final class Sense360Triggers {

    private Sense360Triggers() {
    }

    /**
     * Tells the SDK to wake up from scheduled sleep and annotate any events
     */
    public static void triggerInstantEventAnnotating(Context applicationContext) {
        QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
        periodicServiceScheduler.triggerInstantVisitAnnotating(false);
    }

    /**
     * Tells the SDK to wake up from scheduled sleep and upload any annotated events
     */
    public static void triggerInstantEventUploading(Context applicationContext) {
        QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
        periodicServiceScheduler.triggerInstantEventUploading(false);
    }

    /**
     * Tells the SDK to send a heartbeat
     */
    public static void triggerInstantHeartbeat(Context applicationContext) {
        QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
        periodicServiceScheduler.triggerInstantHeartbeat(false);
    }

    /**
     * Returns the config to the customer app
     *
     * @param applicationContext Non-null application context
     * @return The json representation of the config
     */
    public static String getConfigString(Context applicationContext) {
        QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
        ConfigFileReader configFileReader = new ConfigFileReader();
        return configFileReader.loadJsonString(ConfigDownloadService.getConfigFilePath(quinoaContext));
    }

    private static PeriodicServiceScheduler createPeriodicServiceScheduler(QuinoaContext quinoaContext) {
        AlarmManager alarmManager = quinoaContext.getAlarmManager();
        GcmNetworkManager gcmNetworkManager = quinoaContext.getGcmNetworkManager();
        TimeHelper timeHelper = new TimeHelper();
        ScheduledServiceManager scheduledServiceManager = new ScheduledServiceManager(quinoaContext, timeHelper);
        QuinoaNotificationManager quinoaNotificationManager = new QuinoaNotificationManager(quinoaContext,
                new QuinoaNotificationValidator());
        return new PeriodicServiceScheduler(quinoaContext, alarmManager, gcmNetworkManager, scheduledServiceManager,
                quinoaNotificationManager, new DataCollectionVerification(quinoaContext));
    }
}
