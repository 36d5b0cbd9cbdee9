/*
 * Decides, each time a broadcast arrives, whether to post the stored survey notification now,
 * postpone it, or skip it. Intents carrying the refresh action take the refreshing path, and every
 * other intent takes the regular sending path. Both paths load the notification and check it
 * against the validator and the SDK survey switch. They then read the restricted start and end
 * hours from notification config and either reschedule outside that window or send. Collaborators
 * are created fresh on each call through package-private factory methods, so tests can replace
 * them.
 */
package com.talvato.android.quinoa.lib.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.NotificationManagerCompat;

import com.talvato.android.quinoa.lib.jobs.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.SdkManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.Calendar;

public class NotificationCheckerReceiver extends BaseNotificationReceiver {

    public static final String TAG = "NotificationCheckerReceiver";
    private static final Tracer TRACER = new Tracer(TAG);

    /**
     * Package-visible action string. An intent whose action equals it is treated as a refresh, and
     * any other action, including none, as a regular check.
     */
    static final String ACTION_REFRESH = "com.talvato.android.quinoa.lib.intent.action.REFRESH_NOTIFICATION";

    public NotificationCheckerReceiver() {
        super(TAG);
    }

    @Override
    public void receiveAsync(Context context, @NonNull Intent intent) {
        // Calling equals on the constant means an intent with no action yields false instead of
        // throwing, so it goes to the regular path.
        boolean isRefreshAction = ACTION_REFRESH.equals(intent.getAction());
        TRACER.trace((isRefreshAction ? "Refreshing" : "Checking for") + " notification");

        QuinoaContext quinoaContext = getQuinoaContext(context);

        if (isRefreshAction) {
            processNotificationRefreshing(quinoaContext);
        } else {
            processRegularNotificationSending(quinoaContext);
        }
    }

    @VisibleForTesting
    void processRegularNotificationSending(QuinoaContext context) {
        TimeHelper timeHelper = getTimeHelper();
        ScheduledServiceManager scheduledServiceManager = getScheduledServiceManager(context, timeHelper);

        QuinoaNotificationManager quinoaNotificationManager = getQuinoaNotificationManager(context);
        QuinoaNotification notification = quinoaNotificationManager.loadNotification();
        if (!getQuinoaNotificationValidator().isValidToShow(notification)) {
            TRACER.trace("No valid notification found. Skipping execution...");
            saveAndSendEvent(context, notification.getId(), 5);

            scheduledServiceManager.saveLastExecutionTime(TAG);
            return;
        }

        SdkManager sdkManager = getSdkManager(context);
        if (!sdkManager.canShowSurveyNotifications()) {
            TRACER.trace("Showing survey notifications is disabled. Skipping execution...");
            saveAndSendEvent(context, notification.getId(), 6);

            scheduledServiceManager.saveLastExecutionTime(TAG);
            return;
        }

        if (!areNotificationsEnabled(context)) {
            TRACER.trace("Permission denied on notifications. Skipping execution...");
            saveAndSendEvent(context, notification.getId(), 7);

            scheduledServiceManager.saveLastExecutionTime(TAG);
            return;
        }

        ConfigProvider configLoader = getConfigLoader();
        // The window is judged on the current time, using hours read from config. Rescheduling in
        // this branch records no event and does not save the last execution time, so only the skip
        // and send outcomes update it.
        if (timeHelper.isWithinRestrictedTimeWindow(Calendar.getInstance(),
                getRestrictedTimeHour(configLoader, "restrictedStartTimeHour"),
                getRestrictedTimeHour(configLoader, "restrictedEndTimeHour"))) {
            TRACER.trace("Rescheduling notification showing because current time is within restricted time window...");

            // The scheduler is built with the same scheduled service manager used for the
            // execution-time bookkeeping above.
            PeriodicServiceScheduler periodicServiceScheduler = getPeriodicServiceScheduler(context, scheduledServiceManager);
            periodicServiceScheduler.rescheduleNotificationCheckerOutsideRestrictedTimeWindow();
        } else {
            TRACER.trace("Sending notification");

            NotificationSender notificationSender = getNotificationSender(context, configLoader);
            notificationSender.send(notification);

            // Sending comes before the refresher start and the client broadcast, so listeners are
            // told only after the notification has been handed to the sender.
            NotificationRefresherController notificationRefresherController = getNotificationRefresherController(context, timeHelper);
            notificationRefresherController.attemptToStartRefreshing();

            // Other components learn of the send through a broadcast with the NOTIFICATION_SENT
            // action, delivered by notifyClients on the plain Android context.
            Intent intent = new Intent("com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_SENT");
            notifyClients(context.getContext(), intent);

            saveAndSendEvent(context, notification.getId(), 1);

            scheduledServiceManager.saveLastExecutionTime(TAG);
        }
    }

    @VisibleForTesting
    void processNotificationRefreshing(QuinoaContext context) {
        QuinoaNotificationManager quinoaNotificationManager = getQuinoaNotificationManager(context);
        QuinoaNotification notification = quinoaNotificationManager.loadNotification();
        if (!getQuinoaNotificationValidator().isValidToShow(notification)) {
            TRACER.trace("No valid notification found. Skipping execution...");
            return;
        }

        SdkManager sdkManager = getSdkManager(context);
        if (!sdkManager.canShowSurveyNotifications()) {
            TRACER.trace("Refreshing survey notifications is disabled. Skipping execution...");
            return;
        }

        TimeHelper timeHelper = getTimeHelper();
        ConfigProvider configLoader = getConfigLoader();
        NotificationRefresherController notificationRefresherController = getNotificationRefresherController(context, timeHelper);

        Calendar currentCalendar = Calendar.getInstance();
        // Both hours are read once and reused below, both for the window test and for computing
        // the next start.
        int startRestrictedHour = getRestrictedTimeHour(configLoader, "restrictedStartTimeHour");
        int endRestrictedHour = getRestrictedTimeHour(configLoader, "restrictedEndTimeHour");
        if (timeHelper.isWithinRestrictedTimeWindow(currentCalendar, startRestrictedHour, endRestrictedHour)) {
            TRACER.trace("Rescheduling notification refreshing because current time is within restricted time window...");

            ScheduledServiceManager scheduledServiceManager = getScheduledServiceManager(context, timeHelper);
            // Inside the window, the next refresh start is computed under the
            // "NotificationRefresherController" key, with 0 as the second argument and the same
            // start and end hours. The controller is then scheduled for that time instead of
            // sending now.
            long nextStart = scheduledServiceManager.computeFirstFireTimeInMillis("NotificationRefresherController", 0L, startRestrictedHour, endRestrictedHour);
            notificationRefresherController.scheduleRefreshingAtTime(nextStart);
        } else {
            TRACER.trace("Sending notification");

            NotificationSender notificationSender = getNotificationSender(context, configLoader);
            notificationSender.send(notification);

            // After a refreshed send, the controller is asked to continue rather than start
            // refreshing, and event code 4 is recorded.
            notificationRefresherController.attemptToContinueRefreshing();

            saveAndSendEvent(context, notification.getId(), 4);
        }
    }

    /**
     * Reads an integer hour from the NOTIFICATION section of the general config, with -1 supplied
     * as the default value. The caller passes the result unchanged to the time helper.
     */
    private int getRestrictedTimeHour(ConfigProvider configLoader, String propertyName) {
        return configLoader.getGeneralConfigValue(GeneralConfigType.NOTIFICATION, propertyName, Integer.valueOf(-1)).intValue();
    }

    // The rest are kept as separate methods so that they can be mocked for unit tests.

    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(QuinoaContext context, TimeHelper timeHelper) {
        return new ScheduledServiceManager(context, timeHelper);
    }

    @VisibleForTesting
    SdkManager getSdkManager(QuinoaContext context) {
        return new SdkManager(context);
    }

    @VisibleForTesting
    QuinoaNotificationManager getQuinoaNotificationManager(QuinoaContext context) {
        return new QuinoaNotificationManager(context, getQuinoaNotificationValidator());
    }

    @VisibleForTesting
    QuinoaNotificationValidator getQuinoaNotificationValidator() {
        return new QuinoaNotificationValidator();
    }

    @VisibleForTesting
    ConfigProvider getConfigLoader() {
        // Returns the shared ConfigProvider instance rather than a new object, so both paths and
        // the sender read the same config.
        return ConfigProvider.INSTANCE;
    }

    @VisibleForTesting
    PeriodicServiceScheduler getPeriodicServiceScheduler(QuinoaContext context, ScheduledServiceManager scheduledServiceManager) {
        // The scheduler gets its own fresh notification manager and validator instead of the ones
        // already created by the calling path.
        QuinoaNotificationValidator quinoaNotificationValidator = getQuinoaNotificationValidator();
        QuinoaNotificationManager quinoaNotificationManager = new QuinoaNotificationManager(context, quinoaNotificationValidator);
        return PeriodicServiceSchedulerBuilder.build(context, null, scheduledServiceManager, quinoaNotificationManager, null);
    }

    @VisibleForTesting
    NotificationSender getNotificationSender(QuinoaContext context, ConfigProvider configLoader) {
        // The context's system NotificationManager is handed both to the sender and to the channel
        // creator, so both act on the same manager.
        NotificationManager notificationManager = context.getNotificationManager();
        NotificationPrefsManager notificationPrefsManager = new NotificationPrefsManager(context);
        NotificationChannelCreator notificationChannelCreator = new NotificationChannelCreator(notificationManager);

        return new NotificationSender(context, configLoader, notificationManager, notificationPrefsManager, notificationChannelCreator);
    }

    @VisibleForTesting
    NotificationRefresherController getNotificationRefresherController(QuinoaContext context, TimeHelper timeHelper) {
        return new NotificationRefresherController(context, timeHelper);
    }

    @VisibleForTesting
    boolean areNotificationsEnabled(QuinoaContext quinoaContext) {
        // Asks NotificationManagerCompat whether the user allows notifications for the app. A
        // false result makes the regular path skip with event code 7.
        NotificationManagerCompat notificationManagerCompat = quinoaContext.getNotificationManagerCompat();
        return notificationManagerCompat.areNotificationsEnabled();
    }
}
