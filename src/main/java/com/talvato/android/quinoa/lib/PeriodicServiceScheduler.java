/*
 * Schedules and cancels the library's recurring background work: heartbeat, config download, event
 * upload, visit annotation, personalized place identification, error upload, notification checks
 * and a user id guard. Intervals are read from ConfigProvider, with the class constants as
 * fallbacks. enableAll sets everything up, updateAlarm and updateNotificationChecker re-enable
 * only what a config update changed, and cancelAll tears it all down. Heartbeat, event upload and
 * visit annotation use periodic JobScheduler jobs from API 24, delayed jobs on API 22–23 and
 * GcmNetworkManager below that, while the other tasks use GCM tasks or AlarmManager broadcasts on
 * every version.
 */
package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigUpdate;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.errors.upload.ErrorUploadingService;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingGcmService;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingJobService;
import com.talvato.android.quinoa.lib.heartbeat.HeartbeatGcmService;
import com.talvato.android.quinoa.lib.heartbeat.HeartbeatJobService;
import com.talvato.android.quinoa.lib.helpers.GcmNetworkManagerHelper;
import com.talvato.android.quinoa.lib.helpers.JobSchedulerTaskHelper;
import com.talvato.android.quinoa.lib.notifications.NotificationCheckerReceiver;
import com.talvato.android.quinoa.lib.notifications.NotificationEventsCheckerReceiver;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.PersonalizedPlacesIdentifierService;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotatorGcmService;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotatorJobService;

import java.util.Date;
import java.util.List;

import static com.talvato.android.quinoa.lib.TimeConstants.MILLISECOND;

/**
 * <p>Helper class for scheduling all periodically running services on the device</p>
 *
 */

public class PeriodicServiceScheduler {

    private static final Tracer TRACER = new Tracer("PeriodicServiceScheduler");

    /**
     * Fixed alarm interval for the notification events checker, built from 86400 seconds with
     * MILLISECOND.fromSeconds. No config value overrides it.
     */
    static final long DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS = MILLISECOND.fromSeconds(86400L);
    /**
     * Fallback in seconds passed to the notification manager when it has no stored interval.
     * enableNotificationChecker converts it to milliseconds before setting the alarm.
     */
    static final long DEFAULT_NOTIFICATION_CHECKER_INTERVAL_S = 172800L;
    /**
     * Default heartbeat interval. enableHeartbeat treats whatever interval it gets as seconds: it
     * converts it with MILLISECOND.fromSeconds for the job paths and passes it unchanged as
     * seconds to the GCM path.
     */
    static final long DEFAULT_HEARTBEAT_INTERVAL_MS = 3600L;
    /**
     * This and the next four defaults are in seconds. They are used when the current config has no
     * "interval" value for the type, both at startup and in getDefaultInterval.
     */
    static final long DEFAULT_CONFIG_UPDATE_INTERVAL_S = 43200L;
    static final long DEFAULT_EVENT_UPLOAD_INTERVAL_S = 28800L;
    static final long DEFAULT_VISIT_ANNOTATION_INTERVAL_S = 28800L;
    static final long DEFAULT_ERROR_UPLOAD_INTERVAL_S = 86400L;
    static final long DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_S = 86400L;
    /**
     * Repeat interval of the user id guard alarm, built from 43200 seconds with
     * MILLISECOND.fromSeconds.
     */
    static final long USER_ID_GUARD_INTERVAL_MS = MILLISECOND.fromSeconds(43200L);
    /**
     * Sentinel for "no interval". getDefaultInterval returns it for a type this class does not
     * schedule, and getNewInterval returns it when the incoming settings have no interval.
     */
    static final long UNAVAILABLE_INTERVAL = -1;
    /**
     * Sentinel for a restricted hour that is absent from config. updateNotificationChecker keeps
     * the current hour when the new value equals this.
     */
    static final int UNAVAILABLE_RESTRICTED_HOUR = -1;

    private final QuinoaNotificationManager notificationManager;
    private final AlarmManager alarmManager;
    private final GcmNetworkManager gcmNetworkManager;
    /**
     * Computes first-fire delays and times keyed by string tags. The tags passed here must stay
     * stable, because cancelAll clears all of this manager's stored info.
     */
    private final ScheduledServiceManager scheduledServiceManager;
    private final QuinoaContext quinoaContext;
    /**
     * Used only to show an on-screen notice when visit annotating is triggered for verification.
     */
    private final DataCollectionVerification dataCollectionVerification;

    /**
     * Constructor
     * @param quinoaContext the quinoa context
     * @param alarmManager the alarm manager
     * @param gcmNetworkManager the gcm network manager
     * @param scheduledServiceManager the scheduled service manager
     * @param notificationManager Quinoa notification manager
     * @param dataCollectionVerification the verification instance
     */
    public PeriodicServiceScheduler(QuinoaContext quinoaContext, AlarmManager alarmManager, GcmNetworkManager gcmNetworkManager,
                                    ScheduledServiceManager scheduledServiceManager, QuinoaNotificationManager notificationManager,
                                    DataCollectionVerification dataCollectionVerification) {
        this.quinoaContext = quinoaContext;
        this.alarmManager = alarmManager;
        this.gcmNetworkManager = gcmNetworkManager;
        this.scheduledServiceManager = scheduledServiceManager;
        this.notificationManager = notificationManager;
        this.dataCollectionVerification = dataCollectionVerification;
    }

    /**
     * Enable all periodic services
     */
    public void enableAll() {
        // Each enable call passes update=false, so schedulers that already hold a matching task or
        // alarm keep it rather than being rescheduled. The notification checker needs its interval
        // from the notification manager and the restricted hours from config, so it cannot use
        // getCurrentInterval.
        enableHeartbeat(getCurrentInterval(GeneralConfigType.HEARTBEAT, DEFAULT_HEARTBEAT_INTERVAL_MS), false);
        enableConfigDownloading(getCurrentInterval(GeneralConfigType.CONFIGURATION, DEFAULT_CONFIG_UPDATE_INTERVAL_S), false);
        enableVisitAnnotating(getCurrentInterval(GeneralConfigType.VISIT_ANNOTATION, DEFAULT_VISIT_ANNOTATION_INTERVAL_S), false);
        enableEventUploading(getCurrentInterval(GeneralConfigType.EVENT_UPLOAD, DEFAULT_EVENT_UPLOAD_INTERVAL_S), false);
        enablePersonalizedPlacesIdentifier(getCurrentInterval(GeneralConfigType.HOME_DETERMINATION,
                DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_S), false);
        enableNotificationEventsChecker();
        GeneralConfigType type = GeneralConfigType.NOTIFICATION;
        enableNotificationChecker(getCurrentNotificationInterval(),
                getCurrentRestrictedTimeHour(type, true), getCurrentRestrictedTimeHour(type, false), false);
        enableErrorUploading(getCurrentInterval(GeneralConfigType.ERROR_UPLOADING, DEFAULT_ERROR_UPLOAD_INTERVAL_S), false);
        enableUserIdGuard();
    }

    /**
     * Cancel all periodic services
     */
    public void cancelAll() {
        // Cancels GCM tasks and AlarmManager alarms for every known class before the job-based
        // services. The stored schedule info is cleared last, so the next enableAll computes fresh
        // first-fire times.
        cancelAllGcmServices();
        // JobScheduler jobs are only created on API 22 and above (see the
        // isGreaterThanMinAndroidVersion checks), so there is nothing to cancel below that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cancelAllJobServices();
        }
        scheduledServiceManager.clearAllInfo();
    }

    /**
     * Receivers and plain services have no GCM tasks, so they are cancelled by rebuilding a
     * matching PendingIntent and cancelling it in AlarmManager.
     */
    private void cancelAllGcmServices() {
        Class[] classes = new Class[]{ NotificationCheckerReceiver.class,
                NotificationEventsCheckerReceiver.class, PersonalizedPlacesIdentifierService.class,
                ErrorUploadingService.class, EventUploadingGcmService.class, HeartbeatGcmService.class,
                VisitAnnotatorGcmService.class, ConfigDownloadService.class, UserIdGuardReceiver.class};
        for (Class cls: classes) {
            // Dispatches on the class hierarchy: GcmTaskService subclasses go to
            // GcmNetworkManager, BroadcastReceiver subclasses get a broadcast PendingIntent, and
            // anything else gets a service PendingIntent.
            if(GcmTaskService.class.isAssignableFrom(cls)) {
                gcmNetworkManager.cancelAllTasks(cls);
            } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
                PendingIntent pendingIntent = quinoaContext.createBroadcastPendingIntent(cls);
                alarmManager.cancel(pendingIntent);
                if(pendingIntent != null) {
                    // Cancelling the PendingIntent itself as well as the alarm makes later
                    // FLAG_NO_CREATE probes in enableNotificationChecker,
                    // enableNotificationEventsChecker and enableUserIdGuard return null, so the
                    // next enable sets the alarm again.
                    pendingIntent.cancel();
                }
            } else {
                PendingIntent pendingIntent = quinoaContext.createPendingIntent(cls);
                alarmManager.cancel(pendingIntent);
                if(pendingIntent != null) {
                    pendingIntent.cancel();
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void cancelAllJobServices() {
        // Only the three job-capable services can hold JobScheduler jobs, and each may have both a
        // one-shot id and a periodic id from JobSchedulerTaskHelper.
        Class servicesToCancel[] = new Class[]{EventUploadingJobService.class, VisitAnnotatorJobService.class, HeartbeatJobService.class};

        JobScheduler js = quinoaContext.getJobScheduler();

        for (Class jobService : servicesToCancel) {
            // Cancel one-off job, if there were any.
            TRACER.trace("Cancelling Jobs for " + jobService.getSimpleName());
            // JobScheduler.cancel ignores ids with no pending job, so both ids can be cancelled
            // unconditionally.
            js.cancel(JobSchedulerTaskHelper.getOneShotJobid(jobService));

            // Cancel the periodic job, if there was one.
            js.cancel(JobSchedulerTaskHelper.getPeriodicJobid(jobService));
        }

    }

    /**
     * Update alarm from the new config settings
     * @param settings the new config settings
     * @param configTypes the config types to update alarms for
     */
    public void updateAlarm(@NonNull SensorConfigSettings settings, GeneralConfigType... configTypes) {
        // For each requested type, the chain is: skip it if the type has no default, read the
        // current config value, read the value from the incoming settings, and reschedule only
        // when the new value is present and different. For example, EVENT_UPLOAD current 28800 and
        // new 14400 leads to enableEventUploading(14400, true), while a new value of 28800 or -1
        // is skipped.
        for (GeneralConfigType configType : configTypes) {
            long currentDefaultInterval = getDefaultInterval(configType);
            // NOTIFICATION has no case in getDefaultInterval and is filtered out here. Its
            // schedule is handled by updateNotificationChecker instead.
            if (currentDefaultInterval != UNAVAILABLE_INTERVAL) {
                long currentInterval = getCurrentInterval(configType, currentDefaultInterval);
                long newInterval = getNewInterval(settings, configType);
                if (newInterval == UNAVAILABLE_INTERVAL || newInterval == currentInterval) {
                    continue;
                }
                TRACER.trace("Updating " + configType + " interval from " + currentInterval + " to " + newInterval);
                // update=true tells the GCM helpers to replace an existing task. The job-based
                // paths compare against the pending job themselves and ignore the flag.
                switch (configType) {
                    case HEARTBEAT:
                        enableHeartbeat(newInterval, true);
                        break;
                    case ERROR_UPLOADING:
                        enableErrorUploading(newInterval, true);
                        break;
                    case HOME_DETERMINATION:
                        enablePersonalizedPlacesIdentifier(newInterval, true);
                        break;
                    case EVENT_UPLOAD:
                        enableEventUploading(newInterval, true);
                        break;
                    case CONFIGURATION:
                        enableConfigDownloading(newInterval, true);
                        break;
                    case VISIT_ANNOTATION:
                        enableVisitAnnotating(newInterval, true);
                        break;
                    default:
                        TRACER.traceWarning("Undefined config type to update alarm for: " + configType);
                        break;
                }
            }
        }
    }

    /**
     * Reschedule notification checker if we are currently in restricted hour
     */
    public void rescheduleNotificationCheckerOutsideRestrictedTimeWindow() {
        // Re-runs the first-fire computation with the current interval and restricted hours and
        // forces the alarm to be replaced. ScheduledServiceManager applies the hours, so a time
        // that falls inside the window moves outside it.
        GeneralConfigType nType = GeneralConfigType.NOTIFICATION;
        int startHour = getCurrentRestrictedTimeHour(nType, true);
        int endHour = getCurrentRestrictedTimeHour(nType, false);
        long currentNotificationInterval = getCurrentNotificationInterval();
        TRACER.trace("Force updating notification checking");
        enableNotificationChecker(currentNotificationInterval, startHour, endHour, true);
    }

    /**
     * Update notification checker with the new interval and restricted time period from the config update,
     * if any of them changed
     * @param update the config update
     */
    public void updateNotificationChecker(@NonNull ConfigUpdate update) {
        // The new interval comes from the update's QuinoaNotification, but the new restricted
        // hours come from its sensor config settings. Each of the three values changes only when
        // the update supplies one that differs, and the alarm is rebuilt once if any changed.
        GeneralConfigType notificationType = GeneralConfigType.NOTIFICATION;
        int startHour = getCurrentRestrictedTimeHour(notificationType, true);
        int endHour = getCurrentRestrictedTimeHour(notificationType, false);
        long currentNotificationInterval = getCurrentNotificationInterval();
        SensorConfigSettings settings = update.getSensorConfigSettings();
        QuinoaNotification notification = update.getNotification();
        boolean updateRequired = false;
        Long notificationInterval = currentNotificationInterval;
        // getInterval returns a Long, which is unboxed for the != comparison with the primitive,
        // so values are compared rather than references. The null check first prevents an unboxing
        // NullPointerException.
        if (notification != null && notification.getInterval() != null && notification.getInterval() != currentNotificationInterval) {
            notificationInterval = notification.getInterval();
            updateRequired = true;
            TRACER.trace("Updating notification checking interval from " + currentNotificationInterval + " to " + notificationInterval);
        }
        int newStartHour = getNewRestrictedTimeHour(settings, notificationType, true);
        // Example: the current window is 22 to 7 and the settings carry a start of 23 and no end.
        // The start becomes 23, the end stays 7 because the sentinel is skipped, and the alarm is
        // reset.
        if (newStartHour != UNAVAILABLE_RESTRICTED_HOUR && startHour != newStartHour) {
            TRACER.trace("Updating notification checking restricted start hour from " + startHour + " to " + newStartHour);
            startHour = newStartHour;
            updateRequired = true;
        }
        int newEndHour = getNewRestrictedTimeHour(settings, notificationType, false);
        if (newEndHour != UNAVAILABLE_RESTRICTED_HOUR && endHour != newEndHour) {
            TRACER.trace("Updating notification checking restricted end hour from " + endHour + " to " + newEndHour);
            endHour = newEndHour;
            updateRequired = true;
        }

        if (updateRequired) {
            enableNotificationChecker(notificationInterval, startHour, endHour, true);
        }
    }

    private long getCurrentNotificationInterval() {
        // The interval is in seconds and falls back to two days when the notification manager
        // holds none.
        return notificationManager.getInterval(DEFAULT_NOTIFICATION_CHECKER_INTERVAL_S);
    }

    private long getDefaultInterval(GeneralConfigType configType) {
        long interval = UNAVAILABLE_INTERVAL;
        // Only the six types handled by updateAlarm have defaults. Any other type falls through
        // and returns UNAVAILABLE_INTERVAL.
        switch(configType) {
            case HEARTBEAT:
                interval = DEFAULT_HEARTBEAT_INTERVAL_MS;
                break;
            case CONFIGURATION:
                interval = DEFAULT_CONFIG_UPDATE_INTERVAL_S;
                break;
            case EVENT_UPLOAD:
                interval = DEFAULT_EVENT_UPLOAD_INTERVAL_S;
                break;
            case VISIT_ANNOTATION:
                interval = DEFAULT_VISIT_ANNOTATION_INTERVAL_S;
                break;
            case HOME_DETERMINATION:
                interval = DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_S;
                break;
            case ERROR_UPLOADING:
                interval = DEFAULT_ERROR_UPLOAD_INTERVAL_S;
                break;
        }
        return interval;
    }

    private long getCurrentInterval(GeneralConfigType configType, long defaultInterval) {
        ConfigProvider configProvider = getConfigProvider();
        // Reads the stored config's "interval" value for the type, so the result reflects the last
        // applied config rather than the incoming one.
        return configProvider.getGeneralConfigValue(configType, "interval",
                defaultInterval);
    }

    /**
     * Package-visible so tests can substitute a provider for the singleton.
     */
    @VisibleForTesting
    ConfigProvider getConfigProvider() {
        return ConfigProvider.INSTANCE;
    }

    private long getNewInterval(@NonNull SensorConfigSettings settings, GeneralConfigType configType) {
        ConfigProvider configProvider = getConfigProvider();
        // Reads from the incoming settings rather than the stored config. UNAVAILABLE_INTERVAL as
        // the fallback lets updateAlarm tell "absent" from any real interval.
        return configProvider.getGeneralConfigValue(settings, configType, "interval", UNAVAILABLE_INTERVAL);
    }

    private int getCurrentRestrictedTimeHour(GeneralConfigType configType, boolean start) {
        // The start flag chooses between the start-hour and end-hour keys, and the sentinel is
        // returned when the key is missing.
        String key = start ? "restrictedStartTimeHour" : "restrictedEndTimeHour";
        ConfigProvider configProvider = getConfigProvider();
        return configProvider.getGeneralConfigValue(configType, key, UNAVAILABLE_RESTRICTED_HOUR);
    }

    private int getNewRestrictedTimeHour(@NonNull SensorConfigSettings settings, GeneralConfigType configType, boolean start) {
        // Same keys as the current reader, but looked up in the supplied settings, so
        // updateNotificationChecker can compare old and new hours.
        String key = start ? "restrictedStartTimeHour" : "restrictedEndTimeHour";
        ConfigProvider configProvider = getConfigProvider();
        return configProvider.getGeneralConfigValue(settings, configType, key, UNAVAILABLE_RESTRICTED_HOUR);
    }

    private void enableConfigDownloading(long interval, boolean update) {
        // Config download always goes through GCM on every API level. The delay to the first run
        // in seconds is worked out by ScheduledServiceManager from this tag.
        long delay = scheduledServiceManager.computeFirstFireInSeconds("ConfigDownloadService", interval);
        TRACER.trace("Enabling Config downloading start in " + delay + " secs from now at interval " + interval + " secs");
        scheduleGcmTaskService(ConfigDownloadService.class, "ConfigDownloadService", delay, interval, update);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void scheduleDelayedJobEventUploading(long minimumMillis) {

        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();

        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", minimumMillis);
        // Example: 28,800,000 ms gives a minimum latency of 14,400,000 ms and a deadline of
        // 28,800,000 ms.
        params.setNewMinumLatency(minimumMillis / 2);
        params.setNewOverrideDeadline(minimumMillis);
        params.setNewExtras(bundle);
        params.setNewNetworkType(JobInfo.NETWORK_TYPE_ANY);

        TRACER.trace("Triggering Event Uploading Delayed Job start in " + minimumMillis + "ms");
        JobInfo jobInfo = JobSchedulerTaskHelper.buildDelayedTask(EventUploadingJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();
        List<JobInfo> allPending = jobScheduler.getAllPendingJobs();
        // If a pending job has the same id and identical latency and deadline, nothing is
        // rescheduled. This keeps repeated enableAll calls from pushing the run further out.
        for (JobInfo info : allPending) {
            if (jobInfo.getId() == info.getId() && info.getMinLatencyMillis()
                    == jobInfo.getMinLatencyMillis() && info.getMaxExecutionDelayMillis() == jobInfo.getMaxExecutionDelayMillis()) {
                TRACER.trace("Job " + jobInfo.getId() + " already scheduled for " + jobInfo.getService() + " at min Latency " +
                        jobInfo.getMinLatencyMillis() + " at deadline " + jobInfo.getMaxExecutionDelayMillis() +
                        " same as new letency: " + info.getMinLatencyMillis() + " at deadline " + info.getMaxExecutionDelayMillis());
                return;
            }
        }
        // JobScheduler.schedule replaces any pending job with the same id, so a changed interval
        // overwrites the old job.
        jobScheduler.schedule(jobInfo);

        GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.DEBUG, PeriodicServiceScheduler.class, "triggerJobEventUploading");
    }

    public void triggerInstantEventUploading(boolean isVerification) {
        // The extra key tells the upload job whether this run is a verification or a forced
        // upload. The value is always true.
        String extraKey = isVerification ? "data_collection_verification_extra" : "data_collection_force_upload_extra";
        // API 22 and above use a one-shot job. Older devices start the GCM service directly with
        // an instant-run action.
        if(isGreaterThanMinAndroidVersionForEventUploadingViaJobScheduler()) {
            triggerImmediateJobEventUploading(extraKey);
        } else {
            triggerImmediateGcmEventUploading(extraKey);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void triggerImmediateJobEventUploading(String extraKey) {
        TRACER.trace("Triggering Event Uploading Job to start NOW");
        PersistableBundle bundle = new PersistableBundle();
        bundle.putBoolean(extraKey, true);
        // The one-shot job id is separate from the periodic and delayed ids, so an instant run
        // does not disturb the regular schedule.
        JobInfo jobInfo = JobSchedulerTaskHelper.buildOneShotJobInfo(EventUploadingJobService.class, bundle, quinoaContext);
        quinoaContext.getJobScheduler().schedule(jobInfo);

        GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.DEBUG, PeriodicServiceScheduler.class, "triggerJobEventUploading");
    }

    private void triggerImmediateGcmEventUploading(String extraKey) {
        // Starts the service directly rather than through GcmNetworkManager. The action string
        // marks the start as an instant run for the service to recognise.
        Intent intent = quinoaContext.createIntent(EventUploadingGcmService.class);
        intent.setAction("action_instant_run");
        intent.putExtra(extraKey, true);
        quinoaContext.startService(intent);
    }

    private void enableEventUploading(long interval, boolean update) {
        // Three tiers: API 22–23 get a delayed job, API 24 and up get a true periodic job, and
        // anything older uses GCM. The interval is converted from seconds to milliseconds only for
        // the job tiers, and the update flag matters only for GCM.
        if(isGreaterThanMinAndroidVersionForEventUploadingViaJobScheduler() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            scheduleDelayedJobEventUploading(MILLISECOND.fromSeconds(interval));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            schedulePeriodicEventUploadingJob(MILLISECOND.fromSeconds(interval));
        } else {
            enableGcmEventUploading(interval, update);
        }
    }

    private void enableVisitAnnotating(long interval, boolean update) {
        // Same three-tier choice and unit handling as enableEventUploading, applied to the visit
        // annotator services.
        if(isGreaterThanMinAndroidVersionForVisitAnnotatingViaJobScheduler() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            scheduleDelayedJobVisitAnnotating(MILLISECOND.fromSeconds(interval));
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            schedulePeriodicVisitAnnotatingJob(MILLISECOND.fromSeconds(interval));
        } else {
            enableGcmVisitAnnotating(interval, update);
        }

    }

    private void enableHeartbeat(long interval, boolean update) {
        // Same three-tier choice as the other job-capable services. The interval arrives in
        // seconds and is converted for the job paths.
        if(isGreaterThanMinAndroidVersionForHeartbeatViaJobScheduler() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            scheduleDelayedJobHeartbeat(MILLISECOND.fromSeconds(interval));
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            schedulePeriodicHeartbeatJob(MILLISECOND.fromSeconds(interval));
        } else {
            enableGcmHeartbeat(interval, update);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void schedulePeriodicEventUploadingJob(long periodInMillis) {
        // Builds a periodic job carrying its period in the extras as well, then compares it with
        // the pending job under the same id.
        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();

        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", periodInMillis);
        params.setNewPeriod(periodInMillis);
        params.setNewExtras(bundle);
        JobInfo jobInfo = JobSchedulerTaskHelper.buildPeriodicTask(EventUploadingJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();
        JobInfo scheduledJobInfo = jobScheduler.getPendingJob(jobInfo.getId());
        // Rescheduling is skipped only when a pending job exists with an equal period. A missing
        // job or a different period leads to schedule, which replaces it.
        if(scheduledJobInfo != null && scheduledJobInfo.getIntervalMillis() == jobInfo.getIntervalMillis()) {
            TRACER.trace("Job " + scheduledJobInfo + " already scheduled for "
                    + scheduledJobInfo.getService() + " at interval " + scheduledJobInfo.getIntervalMillis() + " same as new interval: " + jobInfo.getIntervalMillis());
            return;
        }

        jobScheduler.schedule(jobInfo);

        TRACER.trace("Enabling Event Uploading Job start at interval " + jobInfo.getIntervalMillis() + "ms Job ID: " + jobInfo.getId());
        GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.DEBUG, PeriodicServiceScheduler.class, "EnableJobEventUploading");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void scheduleDelayedJobHeartbeat(long minimumMillis) {

        // Delayed heartbeat job for API 22–23 with the same half-to-full latency window and
        // any-network rule as event uploading.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", minimumMillis);

        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();
        params.setNewMinumLatency(minimumMillis / 2);
        params.setNewOverrideDeadline(minimumMillis);
        params.setNewExtras(bundle);
        params.setNewNetworkType(JobInfo.NETWORK_TYPE_ANY);

        TRACER.trace("Triggering Heartbeat Delayed Job start in " + minimumMillis + "ms");
        JobInfo jobInfo = JobSchedulerTaskHelper.buildDelayedTask(HeartbeatJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();
        List<JobInfo> allPending = jobScheduler.getAllPendingJobs();
        // Returns early when an identical job is already pending, so its timing is not restarted.
        for (JobInfo info : allPending) {
            if (jobInfo.getId() == info.getId() && info.getMinLatencyMillis()
                    == jobInfo.getMinLatencyMillis() && info.getMaxExecutionDelayMillis() == jobInfo.getMaxExecutionDelayMillis()) {
                TRACER.trace("Job " + jobInfo.getId() + " already scheduled for " + jobInfo.getService() + " at min Latency " +
                        jobInfo.getMinLatencyMillis() + " at deadline " + jobInfo.getMaxExecutionDelayMillis() +
                        " same as new letency: " + info.getMinLatencyMillis() + " at deadline " + info.getMaxExecutionDelayMillis());
                return;
            }
        }
        // Cancels the old job under this id before scheduling the new one.
        jobScheduler.cancel(jobInfo.getId());
        jobScheduler.schedule(jobInfo);

        GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.DEBUG, PeriodicServiceScheduler.class, "scheduleDelayedJobHeartbeat");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void scheduleDelayedJobVisitAnnotating(long minimumMillis) {

        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", minimumMillis);

        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();
        params.setNewMinumLatency(minimumMillis / 2);
        params.setNewOverrideDeadline(minimumMillis);
        params.setNewExtras(bundle);
        params.setNewNetworkType(JobInfo.NETWORK_TYPE_ANY);

        TRACER.trace("Triggering Visit Annotating Delayed Job start in " + minimumMillis + "ms");
        JobInfo jobInfo = JobSchedulerTaskHelper.buildDelayedTask(VisitAnnotatorJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();
        List<JobInfo> allPending = jobScheduler.getAllPendingJobs();
        for (JobInfo info : allPending) {
            if (jobInfo.getId() == info.getId() && info.getMinLatencyMillis()
                    == jobInfo.getMinLatencyMillis() && info.getMaxExecutionDelayMillis() == jobInfo.getMaxExecutionDelayMillis()) {
                TRACER.trace("Job " + jobInfo.getId() + " already scheduled for " + jobInfo.getService() + " at min Latency " +
                        jobInfo.getMinLatencyMillis() + " at deadline " + jobInfo.getMaxExecutionDelayMillis() +
                        " same as new letency: " + info.getMinLatencyMillis() + " at deadline " + info.getMaxExecutionDelayMillis());
                return;
            }
        }
        jobScheduler.cancel(jobInfo.getId());
        jobScheduler.schedule(jobInfo);

        GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.DEBUG, PeriodicServiceScheduler.class, "scheduleDelayedJobVisitAnnotating");
    }

    public void triggerInstantHeartbeat(boolean isVerification) {
        // API 22 and above schedule a one-shot heartbeat job. Older devices start the GCM
        // heartbeat service with an instant-run action.
        if(isGreaterThanMinAndroidVersionForHeartbeatViaJobScheduler()) {
            triggerJobSchedInstantHeartbeat(isVerification);
        } else {
            triggerGcmInstantHeartbeat(isVerification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void triggerJobSchedInstantHeartbeat(boolean isVerification) {
        PersistableBundle bundle = new PersistableBundle();
        // The verification flag is added to the extras only when requested, so a normal instant
        // run gets an empty bundle.
        if(isVerification) {
            bundle.putBoolean("data_collection_verification_extra", true);
        }

        JobInfo jobInfo = JobSchedulerTaskHelper.buildOneShotJobInfo(HeartbeatJobService.class, bundle, quinoaContext);

        quinoaContext.getJobScheduler().schedule(jobInfo);
    }

    private void triggerGcmInstantHeartbeat(boolean isVerification) {
        Intent intent = quinoaContext.createIntent(HeartbeatGcmService.class);
        intent.setAction("action_instant_run");
        quinoaContext.startService(intent);
    }

    private void enableGcmHeartbeat(long interval, boolean update) {
        String tag = HeartbeatGcmService.TAG;
        // The tag comes from HeartbeatGcmService.TAG, so the first-fire lookup and the GCM task
        // share the service's own name.
        long delay = scheduledServiceManager.computeFirstFireInSeconds(tag, interval);
        TRACER.trace("Enabling Heartbeat GCM start in " + delay + " secs from now at interval " + DEFAULT_HEARTBEAT_INTERVAL_MS + " secs");
        scheduleGcmTaskService(HeartbeatGcmService.class, tag, delay, interval, update);
    }

    public void triggerInstantVisitAnnotating(boolean isVerification) {
        // Routes on the same API 22 cutoff as the periodic visit annotator scheduling.
        if(isGreaterThanMinAndroidVersionForVisitAnnotatingViaJobScheduler()) {
            triggerJobSchedInstantVisitAnnotating(isVerification);
        } else {
            triggerGcmInstantVisitAnnotating(isVerification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void triggerJobSchedInstantVisitAnnotating(boolean isVerification){
        PersistableBundle bundle = new PersistableBundle();
        if(isVerification) {
            bundle.putBoolean("data_collection_verification_extra", true);
        }

        JobInfo jobInfo = JobSchedulerTaskHelper.buildOneShotJobInfo(VisitAnnotatorJobService.class, bundle, quinoaContext);

        quinoaContext.getJobScheduler().schedule(jobInfo);

        // Verification specific code to display a toast on screen
        if(isVerification) {
            // Shown right after the job is queued, not when it runs.
            dataCollectionVerification.showNotification("Annotating visit...", true);
        }
    }

    private void triggerGcmInstantVisitAnnotating(boolean isVerification) {
        Intent intent = quinoaContext.createIntent(VisitAnnotatorGcmService.class);
        intent.setAction("action_instant_run");
        // Unlike the GCM heartbeat trigger, this path passes the verification flag to the service
        // as an intent extra.
        if(isVerification) {
            intent.putExtra("data_collection_verification_extra", true);
        }
        quinoaContext.startService(intent);

        // Verification specific code to display a toast on screen
        if(isVerification) {
            dataCollectionVerification.showNotification("Annotating visit...", true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void schedulePeriodicHeartbeatJob(long periodInMillis) {
        // Periodic heartbeat job for API 24 and up. It is skipped when the pending job already has
        // the same period, using the same compare-then-schedule pattern as event uploading.
        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();

        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", periodInMillis);
        params.setNewPeriod(periodInMillis);
        params.setNewExtras(bundle);
        JobInfo jobInfo = JobSchedulerTaskHelper.buildPeriodicTask(HeartbeatJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();
        JobInfo scheduledJobInfo = jobScheduler.getPendingJob(jobInfo.getId());
        if(scheduledJobInfo != null && scheduledJobInfo.getIntervalMillis() == jobInfo.getIntervalMillis()) {
            TRACER.trace("Job " + scheduledJobInfo + " already scheduled for "
                    + scheduledJobInfo.getService() + " at interval " + scheduledJobInfo.getIntervalMillis() + " same as new interval: " + jobInfo.getIntervalMillis());
            return;
        }

        jobScheduler.schedule(jobInfo);

        TRACER.trace("Enabling Heartbeat Job start at interval " + jobInfo.getIntervalMillis() + "ms Job ID: " + jobInfo.getId());
        GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.DEBUG, PeriodicServiceScheduler.class, "EnableJobHeartbeat");
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void schedulePeriodicVisitAnnotatingJob(long periodInMillis) {
        // Periodic visit annotator job for API 24 and up, using the same compare-then-schedule
        // logic as the other periodic jobs.
        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();

        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", periodInMillis);
        params.setNewPeriod(periodInMillis);
        params.setNewExtras(bundle);
        JobInfo jobInfo = JobSchedulerTaskHelper.buildPeriodicTask(VisitAnnotatorJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();
        JobInfo scheduledJobInfo = jobScheduler.getPendingJob(jobInfo.getId());
        if(scheduledJobInfo != null && scheduledJobInfo.getIntervalMillis() == jobInfo.getIntervalMillis()) {
            TRACER.trace("Job " + scheduledJobInfo + " already scheduled for "
                    + scheduledJobInfo.getService() + " at interval " + scheduledJobInfo.getIntervalMillis() + " same as new interval: " + jobInfo.getIntervalMillis());
            return;
        }

        jobScheduler.schedule(jobInfo);

        TRACER.trace("Enabling Visit Annotator Job start at interval " + jobInfo.getIntervalMillis() + "ms Job ID: " + jobInfo.getId());
        GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.DEBUG, PeriodicServiceScheduler.class, "EnableJobVisitAnnotating");
    }

    private void enableGcmEventUploading(long interval, boolean update) {
        String tag = "EventUploadingGcmService";
        // The interval stays in seconds here. The GCM helpers take seconds, unlike the job paths.
        long delay = scheduledServiceManager.computeFirstFireInSeconds(tag, interval);
        TRACER.trace("Enabling Event Uploading GCM start in " + delay + " secs from now at interval " + DEFAULT_EVENT_UPLOAD_INTERVAL_S + " secs");
        scheduleGcmTaskService(EventUploadingGcmService.class, tag, delay, interval, update);
    }

    private void enableGcmVisitAnnotating(long interval, boolean update) {
        String tag = "VisitAnnotatorGcmService";
        long delay = scheduledServiceManager.computeFirstFireInSeconds(tag, interval);
        TRACER.trace("Enabling Visit Annotating GCM start in " + delay + " secs from now at interval " + DEFAULT_VISIT_ANNOTATION_INTERVAL_S + " secs");
        scheduleGcmTaskService(VisitAnnotatorGcmService.class, tag, delay, interval, update);
    }

    private void enableNotificationEventsChecker() {
        Intent intent = quinoaContext.createIntent(NotificationEventsCheckerReceiver.class);
        // With FLAG_NO_CREATE, Android returns null instead of creating a PendingIntent when none
        // matches. So the alarm is set only when no matching PendingIntent exists, and an existing
        // alarm is kept.
        PendingIntent pendingIntent = quinoaContext.createBroadcastPendingIntent(intent, PendingIntent.FLAG_NO_CREATE);
        if(pendingIntent == null) {
            pendingIntent = quinoaContext.createBroadcastPendingIntent(NotificationEventsCheckerReceiver.class);
            String tag = "NotificationEventsCheckerReceiver";
            // The first fire time is an absolute wall-clock time in milliseconds, which suits the
            // RTC alarm set below.
            long firstFireTime = scheduledServiceManager.computeFirstFireTimeInMillis(tag, DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS);
            setAlarm(pendingIntent, firstFireTime, DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS);
            TRACER.trace("Enabling notification events checking start at " + new Date(firstFireTime)
                    + " at interval " + DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS + " ms");
        } else {
            TRACER.trace("Notification events checking alarm is already set at interval " + DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS + " ms");
        }
    }

    private void enablePersonalizedPlacesIdentifier(long interval, boolean update) {
        String tag = "PersonalizedPlacesIdentifierService";
        // Personalized place identification always uses GCM, with a first delay computed from its
        // tag.
        long delay = scheduledServiceManager.computeFirstFireInSeconds(tag, interval);
        TRACER.trace("Enabling personal place identifying start in " + delay + " secs from now at interval " +
                interval + " secs");
        scheduleGcmTaskService(PersonalizedPlacesIdentifierService.class, tag, delay, interval, update);
    }

    private void enableErrorUploading(long interval, boolean update) {
        String tag = "ErrorUploadingService";
        // Error uploading always uses GCM, with a first delay computed from its tag.
        long delay = scheduledServiceManager.computeFirstFireInSeconds(tag, interval);
        TRACER.trace("Enabling error uploading start in " + delay + " secs from now at interval " + interval + " secs");
        scheduleGcmTaskService(ErrorUploadingService.class, tag, delay, interval, update);
    }

    private void enableNotificationChecker(long intervalInSeconds, int startHour, int endHour, boolean updateAlarm) {
        long intervalInMillis = MILLISECOND.fromSeconds(intervalInSeconds);
        Intent intent = quinoaContext.createIntent(NotificationCheckerReceiver.class);
        // Probes for an existing alarm. updateAlarm=true bypasses the probe so that new hours or a
        // new interval take effect.
        PendingIntent pendingIntent = quinoaContext.createBroadcastPendingIntent(intent, PendingIntent.FLAG_NO_CREATE);
        if(pendingIntent == null || updateAlarm) {
            String tag = "NotificationCheckerReceiver";
            // This overload also takes the restricted start and end hours. Either may be the -1
            // sentinel when config has none.
            long firstFireTime = scheduledServiceManager.computeFirstFireTimeInMillis(tag, intervalInMillis, startHour, endHour);
            TRACER.trace((updateAlarm ? "Updating" : "Enabling") + " notification checker alarm start at " + new Date(firstFireTime)
                    + " at interval " + intervalInMillis + " ms");
            // A fresh PendingIntent equal to the old one makes setInexactRepeating replace the
            // previous alarm rather than add a second one.
            setAlarm(quinoaContext.createBroadcastPendingIntent(intent), firstFireTime, intervalInMillis);
        } else {
            TRACER.trace("Notification checker is already set at interval " + intervalInMillis);
        }
    }

    private void enableUserIdGuard() {
        Intent intent = quinoaContext.createIntent(UserIdGuardReceiver.class);
        // Same probe-then-set pattern as the notification events checker: an alarm that already
        // exists is left at its original schedule.
        PendingIntent pendingIntent = quinoaContext.createBroadcastPendingIntent(intent, PendingIntent.FLAG_NO_CREATE);
        if(pendingIntent == null) {
            pendingIntent = quinoaContext.createBroadcastPendingIntent(UserIdGuardReceiver.class);
            String tag = "UserIdGuardReceiver";
            long firstFireTime = scheduledServiceManager.computeFirstFireTimeInMillis(tag, USER_ID_GUARD_INTERVAL_MS);
            TRACER.trace("Enabling UserId Guard start at " + new Date(firstFireTime)
                    + " at interval " + USER_ID_GUARD_INTERVAL_MS + " ms");
            setAlarm(pendingIntent, firstFireTime, USER_ID_GUARD_INTERVAL_MS);
        } else {
            TRACER.trace("UserId Guard alarm is already set at interval " + USER_ID_GUARD_INTERVAL_MS);
        }
    }

    private boolean isGreaterThanMinAndroidVersionForEventUploadingViaJobScheduler() {
        // This and the two checks below all use API 22 as the cutoff. The separate methods let
        // each service's cutoff be changed on its own.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private boolean isGreaterThanMinAndroidVersionForVisitAnnotatingViaJobScheduler() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private boolean isGreaterThanMinAndroidVersionForHeartbeatViaJobScheduler() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private void setAlarm(PendingIntent pendingIntent, long firstFireTime, long intervalInMillis) {
        // RTC alarms use wall-clock time and do not wake the device; an inexact repeating alarm
        // lets the system batch deliveries, so runs can drift from firstFireTime.
        alarmManager.setInexactRepeating(AlarmManager.RTC, firstFireTime, intervalInMillis, pendingIntent);
    }

    private void scheduleGcmTaskService(Class cls, String tag, long delayInSeconds, long intervalInSeconds, boolean updateAlarm) {
        // A one-off task is added only when the first run is at least 5 seconds away, to cover the
        // gap before the periodic task's first run. The periodic task is always scheduled, even
        // when the delay is shorter.
        if(delayInSeconds >= 5) {
            scheduleOneoffGcmTask(cls, tag, delayInSeconds, updateAlarm);
        }
        schedulePeriodicGcmTask(cls, tag, intervalInSeconds, updateAlarm);
    }

    private void scheduleOneoffGcmTask(Class cls, String tag, long delayInSeconds, boolean updateAlarm) {
        // The one-off runs within a window ending at the delay and starting one fifth earlier,
        // using integer division. For a delay of 43200 the window is 8640, so the task runs
        // between 34560 and 43200 seconds from now; for a delay of 5 it runs between 4 and 5.
        long windowSize = delayInSeconds/5;
        OneoffTask oneoffTask = GcmNetworkManagerHelper.buildOneoffTask(cls, tag, delayInSeconds - windowSize, delayInSeconds, updateAlarm);
        gcmNetworkManager.schedule(oneoffTask);
    }

    private void schedulePeriodicGcmTask(Class cls, String tag, long intervalInSeconds, boolean updateAlarm) {
        // The interval stays in seconds, and updateAlarm is passed through so an existing periodic
        // task with this tag can be replaced.
        PeriodicTask periodicTask = GcmNetworkManagerHelper.buildPeriodicTask(cls, tag, intervalInSeconds, updateAlarm);
        gcmNetworkManager.schedule(periodicTask);
    }
}
