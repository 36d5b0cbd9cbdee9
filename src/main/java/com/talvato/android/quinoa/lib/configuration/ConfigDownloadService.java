/*
 * Downloads the SDK configuration for the stored user as a GCM network task. A run takes one of
 * three modes: a regular periodic fetch, a one-off device-info logging run when the task tag
 * contains the logging tag, or a testing-feature run when the extras carry a feature id. runTask
 * needs a user id before it does anything else. It records the last execution time only for
 * regular runs, skips the network for users outside the United States unless testing, and
 * otherwise hands a ConfigDownloader to a ConfigSettingsLoader. Afterwards it either broadcasts
 * the result for testing runs or marks the logging trigger as fired; the package-private factories
 * let tests swap collaborators.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.ConfigDownloadedReceiver;
import com.talvato.android.quinoa.lib.jobs.EventTriggerByIntervalController;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;
import com.talvato.android.quinoa.lib.jobs.SenseJobScheduler;
import com.talvato.android.quinoa.lib.notifications.NotificationChannelCreator;
import com.talvato.android.quinoa.lib.notifications.NotificationPrefsManager;
import com.talvato.android.quinoa.lib.notifications.NotificationSender;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationEventsManager;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.SdkManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;
import com.talvato.android.quinoa.lib.testing.TestingFeatureType;

import java.io.File;
import java.util.Collections;

public class ConfigDownloadService extends BaseGcmTaskService {

    public static final String TAG = "ConfigDownloadService";
    public static final String LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TAG = "LogDeviceInfoAndCheckSdkState";

    /**
     * Set at the start of runTask; getUserDataManager, getScheduledServiceManager, getDownloader,
     * getLoader and notifyDownloadCompleted all read it, so none of them may run before that
     * assignment.
     */
    private QuinoaContext quinoaContext;

    /**
     * getLoader hands the loader this same directory and file name separately, so both point at
     * one file.
     */
    public static File getConfigFilePath(QuinoaContext context) {
        return new File(context.getFilesDirectoryPath(), "sense-config.json");
    }

    /**
     * Builds a fresh scheduler and calls enableAll, so every periodic service is scheduled again
     * after an update.
     */
    @Override
    public void initializeTask(QuinoaContext context) {
        tracer.trace("Google Play Services or app is updated: rescheduling all services");
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(context);
        periodicServiceScheduler.enableAll();
    }

    @Override
    public int runTask(TaskParams taskParams) {
        TestingFeatureType testingFeatureType = null;
        Bundle extras = taskParams.getExtras();
        if (extras != null) {
            // A missing extra makes getInt return its default of 0, which is still passed to
            // getById; testingFeatureType stays null only when there are no extras or getById
            // finds no match.
            testingFeatureType = TestingFeatureType.getById(extras.getInt("extra_testing_feature"));
        }
        // Tracing is switched on only for testing-feature runs and switched off for every other
        // run.
        Tracer.setEnabled(testingFeatureType != null);

        // This is a substring match, so any tag that contains the constant selects the logging
        // mode.
        boolean logDeviceInfoAndCheckSdk = taskParams.getTag().contains(LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TAG);

        tracer.trace(logDeviceInfoAndCheckSdk ? "Starting Logging Device Info" : "Starting Downloading Config");

        // Must come before getUserDataManager, which builds its manager from this field.
        quinoaContext = getQuinoaContext();
        UserDataManager userDataManager = getUserDataManager();
        if (!userDataManager.hasUserId()) {
            tracer.traceWarning("Missing user id - skipping execution");
            // Exits before the execution time is saved, so a run without a user id leaves no
            // timestamp.
            return GcmNetworkManager.RESULT_FAILURE;
        }

        if (testingFeatureType == null && !logDeviceInfoAndCheckSdk){
            // Save last execution time only if not downloading config from testing feature or one off config download
            ScheduledServiceManager scheduledServiceManager = getScheduledServiceManager(getTimeHelper());
            // Only regular fetches are timestamped; testing and logging runs do not move the saved
            // time.
            scheduledServiceManager.saveLastExecutionTime(ConfigDownloadService.TAG);
        }

        boolean configDownloadSuccess;
        // A non-US user on a regular or logging run gets success without any download. For
        // example, getIsInUnitedStates false and no testing feature gives RESULT_SUCCESS, and for
        // a logging run the trigger is still marked.
        if (!userDataManager.getIsInUnitedStates() && testingFeatureType == null) {
            configDownloadSuccess = true;
            tracer.trace("Not fetching config. Region not authorized.");
        }
        else {
            ConfigSettingsLoader configLoader = getLoader();
            ConfigDownloader downloader = getDownloader(logDeviceInfoAndCheckSdk);
            // The feature id defaults to 0 when no testing feature is active; the downloader is
            // built with the logging flag so it can behave differently for logging runs.
            configDownloadSuccess = configLoader.download(userDataManager.getUserId(), testingFeatureType != null ? testingFeatureType.getId() : 0, downloader);
        }

        // A testing run always broadcasts, whether it succeeded or not. A logging run marks its
        // trigger only on success, so a failed logging run leaves it unmarked.
        if (testingFeatureType != null) {
            notifyDownloadCompleted(testingFeatureType, configDownloadSuccess);
        } else if (logDeviceInfoAndCheckSdk && configDownloadSuccess) {
            getEventTriggerController(quinoaContext, getTimeHelper()).setTriggered(LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TAG);
        }

        return configDownloadSuccess ? GcmNetworkManager.RESULT_SUCCESS : GcmNetworkManager.RESULT_FAILURE;
    }

    /**
     * Sends an explicit broadcast to ConfigDownloadedReceiver carrying the success flag and the
     * feature type.
     */
    private void notifyDownloadCompleted(TestingFeatureType testingFeatureType, boolean success) {
        Intent intent = new Intent(getApplicationContext(), ConfigDownloadedReceiver.class);
        intent.putExtra("extra_success", success);
        intent.putExtra("extra_testing_feature", testingFeatureType);
        quinoaContext.getContext().sendBroadcast(intent);
    }

    @VisibleForTesting
    ConfigDownloader getDownloader(boolean logDeviceInfoAndCheckSdk) {
        QuinoaNotificationValidator notificationValidator = new QuinoaNotificationValidator();
        QuinoaNotificationManager notificationManager = new QuinoaNotificationManager(quinoaContext, notificationValidator);
        SdkManager sdkManager = new SdkManager(quinoaContext);
        return new ConfigDownloader(Collections.EMPTY_LIST, quinoaContext, notificationManager, sdkManager, logDeviceInfoAndCheckSdk);
    }

    @VisibleForTesting
    ConfigSettingsLoader getLoader() {
        File configFilePath = new File(quinoaContext.getFilesDirectoryPath());
        TimeHelper timeHelper = new TimeHelper();
        QuinoaNotificationValidator notificationValidator = new QuinoaNotificationValidator();
        QuinoaNotificationManager notificationManager = new QuinoaNotificationManager(quinoaContext, notificationValidator);
        SenseJobScheduler senseJobScheduler = SenseJobScheduler.buildForPeriodicServices(quinoaContext);
        PeriodicServiceScheduler periodicServiceScheduler = PeriodicServiceSchedulerBuilder.build(quinoaContext, null, new ScheduledServiceManager(quinoaContext, timeHelper), notificationManager, senseJobScheduler);
        return new ConfigSettingsLoader(new ConfigFileWriter(), periodicServiceScheduler, notificationManager, configFilePath, "sense-config.json",
                senseJobScheduler, ConfigProvider.INSTANCE, notificationValidator, new NotificationSender(quinoaContext, ConfigProvider.INSTANCE, quinoaContext.getNotificationManager(), new NotificationPrefsManager(quinoaContext), new NotificationChannelCreator(quinoaContext.getNotificationManager())),
                quinoaContext, new QuinoaNotificationEventsManager(quinoaContext), timeHelper, new SdkManager(quinoaContext));
    }

    @VisibleForTesting
    UserDataManager getUserDataManager() {
        return new UserDataManager(quinoaContext);
    }

    @VisibleForTesting
    TimeHelper getTimeHelper() {
        return new TimeHelper();
    }

    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(TimeHelper timeHelper) {
        return new ScheduledServiceManager(quinoaContext, timeHelper);
    }

    @VisibleForTesting
    PeriodicServiceScheduler createPeriodicServiceScheduler(QuinoaContext context) {
        return PeriodicServiceSchedulerBuilder.build(context);
    }

    @VisibleForTesting
    EventTriggerByIntervalController getEventTriggerController(QuinoaContext context, TimeHelper timeHelper) {
        return new EventTriggerByIntervalController(context, timeHelper);
    }
}
