/*
 * Turns intervals into recurring background work. Each schedule method reads an interval in
 * seconds, mostly from the general config under the key "interval" with a built-in default. It
 * wraps that interval in a SenseJobRequest that names a JobScheduler service class, a GCM task
 * service class, network and charging needs and an empty Bundle, then hands the request to
 * SenseJobScheduler. updateAlarm re-runs the same enable methods with updateCurrent set when new
 * settings carry a different interval, and the trigger methods ask for one immediate run with
 * option extras. A user id guard runs on a repeating AlarmManager broadcast instead of a job, and
 * cancelAll undoes both kinds and clears ScheduledServiceManager's stored info.
 */
package com.talvato.android.quinoa.lib.jobs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.UserIdGuardReceiver;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadGcmService;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadJobService;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.errors.upload.ErrorUploadingGcmService;
import com.talvato.android.quinoa.lib.errors.upload.ErrorUploadingJobService;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingGcmService;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingJobService;
import com.talvato.android.quinoa.lib.heartbeat.HeartbeatGcmService;
import com.talvato.android.quinoa.lib.heartbeat.HeartbeatJobService;
import com.talvato.android.quinoa.lib.notifications.NotificationAvailabilityCheckerGcmService;
import com.talvato.android.quinoa.lib.notifications.NotificationAvailabilityCheckerJobService;
import com.talvato.android.quinoa.lib.notifications.NotificationCheckerReceiver;
import com.talvato.android.quinoa.lib.notifications.NotificationEventUploaderGcmService;
import com.talvato.android.quinoa.lib.notifications.NotificationEventUploaderJobService;
import com.talvato.android.quinoa.lib.notifications.NotificationRefresherGcmService;
import com.talvato.android.quinoa.lib.notifications.NotificationRefresherJobService;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.PersonalizedPlacesIdentifierGcmService;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.PersonalizedPlacesIdentifierJobService;
import com.talvato.android.quinoa.lib.testing.TestingFeatureType;
import com.talvato.android.quinoa.lib.visit.charging_detector.DeviceChargingDetectorGcmService;
import com.talvato.android.quinoa.lib.visit.charging_detector.DeviceChargingDetectorJobService;
import com.talvato.android.quinoa.lib.visit.foregroundservice.detector.ForegroundServiceDetectorGcmService;
import com.talvato.android.quinoa.lib.visit.foregroundservice.detector.ForegroundServiceDetectorJobService;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotatorGcmService;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotatorJobService;
import com.talvato.android.quinoa.lib.helpers.JobSchedulerTaskHelper;

import java.util.Date;

/**
 * Schedules events such as heartbeats, event uploads & other periodic events.
 */
public class PeriodicServiceScheduler {

    private static final Tracer TRACER = new Tracer(PeriodicServiceScheduler.class.getSimpleName());

    /**
     * Defaults in seconds: 43200 s is 12 h, 3600 s is 1 h, 28800 s is 8 h and 86400 s is 24 h.
     * Config values read under "interval" are compared with these and replace them in the same
     * unit.
     */
    static final long DEFAULT_CONFIG_UPDATE_INTERVAL_S = 43200L;
    static final long DEFAULT_HEARTBEAT_INTERVAL_SECS = 3600L;
    static final long DEFAULT_VISIT_ANNOTATION_INTERVAL_S = 28800L;
    static final long DEFAULT_EVENT_UPLOAD_INTERVAL_S = 28800L;
    static final long DEFAULT_ERROR_UPLOAD_INTERVAL_S = 86400L;
    static final long DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_S = 86400L;
    /**
     * These two checkers run at a fixed 1 h and are never read from config, so updateAlarm has no
     * case for them.
     */
    static final long FOREGROUND_SERVICE_CHECKER_INTERVAL_SECS = 3600L;
    static final long DEVICE_CHARGING_CHECKER_INTERVAL_SECS = 3600L;
    /**
     * This one is in milliseconds, not seconds: 172800 s (48 h) times 1000 gives 172,800,000.
     * scheduleNotificationUploading and getDefaultInterval hand it on in seconds.
     */
    static final long DEFAULT_NOTIFICATION_EVENTS_UPLOAD_INTERVAL_MS =
            TimeConstants.MILLISECOND.fromSeconds(172800L);

    /**
     * 900 s is 15 min. It is only the fallback handed to QuinoaNotificationManager.getInterval.
     */
    static final long DEFAULT_NOTIFICATION_AVAILABILITY_INTERVAL_S = 900L;
    /**
     * Sentinel for "no interval". getDefaultInterval returns it for config types that have no
     * periodic job, and getNewInterval uses it as the default, so updateAlarm skips those types.
     */
    static final long UNAVAILABLE_INTERVAL = -1;
    /**
     * Passed as the default for both the restricted start hour and end hour when reading the
     * NOTIFICATION config.
     */
    static final int UNAVAILABLE_RESTRICTED_HOUR = -1;
    /**
     * 43200 s times 1000 gives 43,200,000 ms, a 12 h period, which goes straight to AlarmManager
     * because it takes milliseconds.
     */
    static final long USER_ID_GUARD_INTERVAL_MS = TimeConstants.MILLISECOND.fromSeconds(43200L);

    /**
     * Read as hours: scheduleNotificationRefresher turns 48 h into 172,800 s.
     */
    public static final int DEFAULT_REFRESH_INTERVAL_HOURS = 48;

    /**
     * Collaborators are fixed at construction. PeriodicServiceSchedulerBuilder fills in the GCM
     * manager, service manager, notification manager or job scheduler when any of them is passed
     * as null.
     */
    private final GcmNetworkManager gcmNetworkManager;
    private final ScheduledServiceManager scheduledServiceManager;
    private final SenseJobScheduler senseJobScheduler;
    private final QuinoaNotificationManager notificationManager;
    private final QuinoaContext quinoaContext;
    private final ConfigProvider configProvider;

    public PeriodicServiceScheduler(QuinoaContext quinoaContext,
                                    GcmNetworkManager gcmNetworkManager,
                                    ScheduledServiceManager scheduledServiceManager,
                                    QuinoaNotificationManager notificationManager,
                                    SenseJobScheduler senseJobScheduler,
                                    ConfigProvider configProvider) {
        this.quinoaContext = quinoaContext;
        this.gcmNetworkManager = gcmNetworkManager;
        this.scheduledServiceManager = scheduledServiceManager;
        this.notificationManager = notificationManager;
        this.senseJobScheduler = senseJobScheduler;
        this.configProvider = configProvider;
    }

    /**
     * Schedules each of the eleven periodic jobs with updateCurrent false, then arms the user id
     * guard. Every call re-submits all eleven job requests, but the guard alarm is only set up
     * when its PendingIntent does not already exist.
     */
    public void enableAll() {
        scheduleHeartbeat();
        scheduleVisitAnnotating();
        scheduleEventUploading();
        scheduleConfigDownloading();
        scheduleErrorUploading();
        schedulePersonalizedPlacesIdentification();
        scheduleNotificationAvailabilityChecker();
        scheduleNotificationRefresher();
        scheduleNotificationUploading();
        scheduleForegroundServiceDetector();
        scheduleChargingDetector();
        enableUserIdGuard();
    }

    /**
     * The NOTIFICATION "interval" governs notification event uploading. Its default is the
     * 172,800,000 ms constant converted back to 172,800 s (48 h).
     */
    public void scheduleNotificationUploading() {
        enableNotificationUploading(getCurrentInterval(GeneralConfigType.NOTIFICATION,
                TimeConstants.MILLISECOND.asSeconds(DEFAULT_NOTIFICATION_EVENTS_UPLOAD_INTERVAL_MS)), false);
    }

    /**
     * The schedule methods all pass updateCurrent false. Only updateAlarm passes true, and only
     * after it has found a changed interval.
     */
    public void scheduleErrorUploading() {
        enableErrorUploading(getCurrentInterval(GeneralConfigType.ERROR_UPLOADING,
                DEFAULT_ERROR_UPLOAD_INTERVAL_S), false);
    }

    public void scheduleHeartbeat() {
        enableHeartbeat(getCurrentInterval(GeneralConfigType.HEARTBEAT,
                DEFAULT_HEARTBEAT_INTERVAL_SECS), false);
    }

    /**
     * Uses a fixed 3600 s interval and does not read config.
     */
    public void scheduleForegroundServiceDetector() {
        enableForegroundServiceDetector(FOREGROUND_SERVICE_CHECKER_INTERVAL_SECS, false);
    }

    /**
     * Like the foreground detector, this uses a fixed 3600 s. Its request is the only one built
     * with requiresCharging set.
     */
    public void scheduleChargingDetector() {
        enableDeviceChargingDetector(DEVICE_CHARGING_CHECKER_INTERVAL_SECS, false);
    }

    public void scheduleVisitAnnotating() {
        enableVisitAnnotating(getCurrentInterval(GeneralConfigType.VISIT_ANNOTATION,
                DEFAULT_VISIT_ANNOTATION_INTERVAL_S), false);
    }

    public void scheduleEventUploading() {
        enableEventUploading(getCurrentInterval(GeneralConfigType.EVENT_UPLOAD,
                DEFAULT_EVENT_UPLOAD_INTERVAL_S), false);
    }

    public void scheduleConfigDownloading() {
        enableConfigDownloading(getCurrentInterval(GeneralConfigType.CONFIGURATION,
                DEFAULT_CONFIG_UPDATE_INTERVAL_S), false);
    }

    /**
     * Reads its interval from the HOME_DETERMINATION config type, with a default of 86400 s.
     */
    public void schedulePersonalizedPlacesIdentification() {
        enablePersonalizedPlacesIdentifier(getCurrentInterval(GeneralConfigType.HOME_DETERMINATION,
                DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_S), false);
    }

    /**
     * The interval comes from QuinoaNotificationManager rather than the general config, and 900 s
     * is the fallback it is given.
     */
    public void scheduleNotificationAvailabilityChecker() {
        enableNotificationAvailabilityChecker(
                notificationManager.getInterval(DEFAULT_NOTIFICATION_AVAILABILITY_INTERVAL_S),
                false);
    }

    /**
     * Reschedule notification checker if we are currently in restricted hour: its job runs next at
     * the first time after the NOTIFICATION config's restricted window.
     */
    public void rescheduleNotificationCheckerOutsideRestrictedTimeWindow() {
        GeneralConfigType nType = GeneralConfigType.NOTIFICATION;
        // Missing hour keys come back as -1 and are passed on unchanged to
        // computeFirstFireTimeInMillis along with the interval.
        int startHour = configProvider.getGeneralConfigValue(nType, "restrictedStartTimeHour", UNAVAILABLE_RESTRICTED_HOUR);
        int endHour = configProvider.getGeneralConfigValue(nType, "restrictedEndTimeHour", UNAVAILABLE_RESTRICTED_HOUR);
        long intervalSeconds = notificationManager.getInterval(DEFAULT_NOTIFICATION_AVAILABILITY_INTERVAL_S);
        // computeFirstFireTimeInMillis takes the interval in milliseconds, so 900 s becomes
        // 900,000 ms. The request below keeps seconds.
        long firstFireTime = scheduledServiceManager.computeFirstFireTimeInMillis(NotificationCheckerReceiver.TAG,
                TimeConstants.MILLISECOND.fromSeconds(intervalSeconds), startHour, endHour);
        TRACER.trace("Force updating notification checking to " + new Date(firstFireTime));
        // Builds the same request as enableNotificationAvailabilityChecker except that
        // updateCurrent is true. It goes to scheduleJobAt with the computed start time instead of
        // scheduleJob.
        senseJobScheduler.scheduleJobAt(new SenseJobRequest(intervalSeconds, true,
                NotificationAvailabilityCheckerJobService.class,
                NotificationAvailabilityCheckerGcmService.class,
                NotificationAvailabilityCheckerGcmService.TAG, false, false, new Bundle()), firstFireTime);
    }

    public void scheduleNotificationRefresher() {

        // The refresher reads "refreshIntervalHours", not "interval", so updateAlarm's
        // NOTIFICATION case never touches it. The default 48 h becomes 172,800 s.
        int interval = configProvider.getGeneralConfigValue(
                    GeneralConfigType.NOTIFICATION, "refreshIntervalHours", DEFAULT_REFRESH_INTERVAL_HOURS);

        enableNotificationRefresher(TimeConstants.HOUR.asSeconds(interval), false);
    }

    public void cancelAll() {
        // GCM tasks are cancelled on every API level. JobScheduler jobs are cancelled only from
        // API 22 (LOLLIPOP_MR1) up, which matches the @RequiresApi on cancelAllJobServices.
        cancelAllGcmServices();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cancelAllJobServices();
        }

        // Rebuilds a PendingIntent for the same UserIdGuardReceiver intent so that it matches the
        // one the alarm was set with. Cancelling the PendingIntent itself, not just the alarm,
        // matters because enableUserIdGuard treats an existing PendingIntent as a live alarm and
        // would otherwise skip re-arming.
        PendingIntent userIdGuard = quinoaContext.createBroadcastPendingIntent(quinoaContext.createIntent(UserIdGuardReceiver.class));
        quinoaContext.getAlarmManager().cancel(userIdGuard);
        userIdGuard.cancel();
        // Clears the info kept by ScheduledServiceManager, the same manager whose
        // computeFirstFireTimeInMillis picks start times in this class.
        scheduledServiceManager.clearAllInfo();
    }

    private void enableUserIdGuard() {
        Intent intent = quinoaContext.createIntent(UserIdGuardReceiver.class);
        // With FLAG_NO_CREATE the lookup returns null when no matching PendingIntent exists, and
        // that null is the test for "guard not yet set". Repeated calls therefore leave an
        // existing alarm and its first fire time alone.
        PendingIntent pendingIntent = quinoaContext.createBroadcastPendingIntent(intent, PendingIntent.FLAG_NO_CREATE);
        if(pendingIntent == null) {
            pendingIntent = quinoaContext.createBroadcastPendingIntent(intent);
            String tag = "UserIdGuardReceiver";
            // ScheduledServiceManager derives the first fire time from this fixed string tag and
            // the 43,200,000 ms period.
            long firstFireTime = scheduledServiceManager.computeFirstFireTimeInMillis(tag, USER_ID_GUARD_INTERVAL_MS);
            TRACER.trace("Enabling UserId Guard start at " + new Date(firstFireTime)
                    + " at interval " + USER_ID_GUARD_INTERVAL_MS + " ms");
            // RTC uses wall-clock time and does not wake the device. The inexact repeat lets the
            // system shift deliveries around the 12 h period.
            quinoaContext.getAlarmManager().setInexactRepeating(AlarmManager.RTC, firstFireTime, USER_ID_GUARD_INTERVAL_MS, pendingIntent);
        } else {
            TRACER.trace("UserId Guard alarm is already set at interval " + USER_ID_GUARD_INTERVAL_MS);
        }
    }

    /**
     * Each enable method builds a request with a fresh empty Bundle. The sixth argument is
     * requiresNetwork and the seventh is requiresCharging, so config downloading needs network but
     * not charging.
     */
    private void enableConfigDownloading(long intervalSeconds, boolean updateCurrent) {
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSeconds, updateCurrent,
                ConfigDownloadJobService.class, ConfigDownloadGcmService.class,
                ConfigDownloadGcmService.TAG, true, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    /**
     * The heartbeat needs neither network nor charging.
     */
    private void enableHeartbeat(long intervalSeconds, boolean updateCurrent) {
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSeconds, updateCurrent,
                HeartbeatJobService.class,  HeartbeatGcmService.class,
                HeartbeatGcmService.TAG, false, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    private void enableForegroundServiceDetector(long intervalSecs, boolean updateCurrent) {
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSecs, updateCurrent,
                ForegroundServiceDetectorJobService.class,  ForegroundServiceDetectorGcmService.class,
                ForegroundServiceDetectorGcmService.TAG, false, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    private void enableDeviceChargingDetector(long intervalSecs, boolean updateCurrent) {
       // This is the only request in the class with requiresCharging true.
       SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSecs, updateCurrent,
               DeviceChargingDetectorJobService.class, DeviceChargingDetectorGcmService.class,
                DeviceChargingDetectorGcmService.TAG, false, true, new Bundle());
       senseJobScheduler.scheduleJob(senseJobRequest);
    }

    private void enableVisitAnnotating(long intervalSeconds, boolean updateCurrent) {
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSeconds, updateCurrent,
                VisitAnnotatorJobService.class, VisitAnnotatorGcmService.class,
                VisitAnnotatorGcmService.TAG, true, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    private void enableEventUploading(long intervalSeconds, boolean updateCurrent) {

        // Event uploading sets requiresNetwork, as do visit annotation, personalized places,
        // notification uploading and error uploading.
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSeconds, updateCurrent,
                EventUploadingJobService.class, EventUploadingGcmService.class,
                EventUploadingGcmService.TAG, true, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    /**
     * Public, unlike most enable methods, so callers can choose the interval and updateCurrent. It
     * needs no network.
     */
    public void enableNotificationAvailabilityChecker(long intervalSeconds, boolean updateCurrent) {
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSeconds, updateCurrent,
                NotificationAvailabilityCheckerJobService.class,
                NotificationAvailabilityCheckerGcmService.class,
                NotificationAvailabilityCheckerGcmService.TAG, false, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    /**
     * Also public. The refresher needs neither network nor charging.
     */
    public void enableNotificationRefresher(long intervalSeconds, boolean updateCurrent) {
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSeconds, updateCurrent,
                NotificationRefresherJobService.class,
                NotificationRefresherGcmService.class,
                NotificationRefresherGcmService.TAG, false, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    private void enablePersonalizedPlacesIdentifier(long intervalSeconds, boolean updateCurrent) {
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSeconds, updateCurrent,
                PersonalizedPlacesIdentifierJobService.class,
                PersonalizedPlacesIdentifierGcmService.class,
                PersonalizedPlacesIdentifierGcmService.TAG, true, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    private void enableNotificationUploading(long intervalSeconds, boolean updateCurrent) {
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSeconds, updateCurrent,
                NotificationEventUploaderJobService.class,
                NotificationEventUploaderGcmService.class,
                NotificationEventUploaderGcmService.TAG, true, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    private void enableErrorUploading(long intervalSecs, boolean updateCurrent) {
        SenseJobRequest senseJobRequest = new SenseJobRequest(intervalSecs, updateCurrent,
                ErrorUploadingJobService.class, ErrorUploadingGcmService.class,
                ErrorUploadingGcmService.TAG, true, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    public void triggerInstantHeartbeat() {
        // Runs the heartbeat once, right away, with an empty Bundle. Both flags are false, the
        // same as the network and charging flags of the periodic heartbeat request.
        senseJobScheduler.triggerInstantly(HeartbeatJobService.class, HeartbeatGcmService.class,
                new Bundle(), false, false);
    }

    public void triggerInstantConfigDownloading(TestingFeatureType testingFeatureToBeEnabled) {
        Bundle extra = new Bundle();
        // A null testing feature leaves the Bundle empty. Otherwise the feature's numeric id is
        // stored under "extra_testing_feature".
        if (testingFeatureToBeEnabled != null) {
            extra.putInt("extra_testing_feature",
                    testingFeatureToBeEnabled.getId());
        }
        senseJobScheduler.triggerInstantly(ConfigDownloadJobService.class,
                ConfigDownloadGcmService.class, extra, true, false);
    }

    public void triggerInstantVisitAnnotating(boolean demoMode) {
        Bundle extra = new Bundle();
        // The verification key is only added when demoMode is true. When it is absent, the run is
        // a normal one.
        if (demoMode) {
            extra.putBoolean("data_collection_verification_extra", true);
        }
        senseJobScheduler.triggerInstantly(VisitAnnotatorJobService.class,
                VisitAnnotatorGcmService.class, extra, true, false);
    }

    public void triggerInstantEventUploading(boolean demoMode, boolean ignoreBattery) {
        Bundle extra = new Bundle();
        // Each flag adds its own key, so both, one or neither may be present. With neither, the
        // Bundle is empty.
        if (demoMode) {
            extra.putBoolean("data_collection_verification_extra", true);
        }
        if (ignoreBattery) {
            extra.putBoolean("data_collection_force_upload_extra", true);
        }
        senseJobScheduler.triggerInstantly(EventUploadingJobService.class,
                EventUploadingGcmService.class, extra, true, false);
    }

    public void triggerInstantPersonalizedPlacesIdentification(boolean demoModeHome,
            boolean demoModeWork, double homeLat, double homeLng,
            double workLat, double workLng) {

        Bundle extra = new Bundle();
        // Either demo flag sets the single verification key, which does not record which flag it
        // was. The four coordinates are stored in every case, even when both flags are false.
        if (demoModeHome || demoModeWork) {
            extra.putBoolean("data_collection_verification_extra", true);
        }
        extra.putDouble("extra_home_latitude", homeLat);
        extra.putDouble("extra_home_longitude", homeLng);
        extra.putDouble("extra_work_latitude", workLat);
        extra.putDouble("extra_work_longitude", workLng);
        senseJobScheduler.triggerInstantly(PersonalizedPlacesIdentifierJobService.class,
                PersonalizedPlacesIdentifierGcmService.class, extra, true, false);
    }

    public void triggerInstantNotificationAvailabilityChecking(boolean demoMode) {
        Bundle extra = new Bundle();
        if (demoMode) {
            extra.putBoolean("data_collection_verification_extra", true);
        }
        // Both flags are false, matching the periodic checker, which needs no network.
        senseJobScheduler.triggerInstantly(NotificationAvailabilityCheckerJobService.class,
                NotificationAvailabilityCheckerGcmService.class, extra, false, false);
    }

    /** Cancels all alarms (schedule of future events) */
    private void cancelAllGcmServices() {
        // Eleven GCM service classes, one for each periodic request built above. A service added
        // there must also be added here, or cancelAll leaves its tasks in place.
        Class[] serviceClasses = new Class[] {
                NotificationAvailabilityCheckerGcmService.class,
                NotificationRefresherGcmService.class,
                NotificationEventUploaderGcmService.class,
                ErrorUploadingGcmService.class,
                PersonalizedPlacesIdentifierGcmService.class,
                EventUploadingGcmService.class,
                HeartbeatGcmService.class,
                VisitAnnotatorGcmService.class,
                ConfigDownloadGcmService.class,
                ForegroundServiceDetectorGcmService.class,
                DeviceChargingDetectorGcmService.class
        };
        for (Class serviceClass : serviceClasses) {
            gcmNetworkManager.cancelAllTasks(serviceClass);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void cancelAllJobServices() {
        // The same eleven services on the JobScheduler side, kept in step with the GCM list.
        Class[] jobServiceClasses = new Class[] {
                EventUploadingJobService.class, VisitAnnotatorJobService.class,
                HeartbeatJobService.class, ConfigDownloadJobService.class,
                ErrorUploadingJobService.class, NotificationEventUploaderJobService.class,
                PersonalizedPlacesIdentifierJobService.class,
                NotificationAvailabilityCheckerJobService.class,
                NotificationRefresherJobService.class,
                ForegroundServiceDetectorJobService.class,
                DeviceChargingDetectorJobService.class
        };
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();
        for (Class serviceClass : jobServiceClasses) {
            TRACER.trace("Cancelling Jobs for " + serviceClass.getSimpleName());
            // JobSchedulerTaskHelper maps each class to two job ids, one-shot and periodic, so
            // both are cancelled for every class.
            jobScheduler.cancel(JobSchedulerTaskHelper.getOneShotJobid(serviceClass));
            jobScheduler.cancel(JobSchedulerTaskHelper.getPeriodicJobid(serviceClass));
        }
    }

    /**
     * For each given type that has a periodic job, compares the interval in the current config
     * with the one in sensorConfigSettings. It reschedules with updateCurrent true only when the
     * new value exists and differs. Example: HEARTBEAT at 3600 s with a new value of 1800 s calls
     * enableHeartbeat(1800, true), while a new value of 3600 or a missing one (-1) changes
     * nothing. An empty types list does nothing.
     */
    public void updateAlarm(@NonNull SensorConfigSettings sensorConfigSettings, GeneralConfigType... types) {
        for (GeneralConfigType type : types) {
            final long defaultInterval = getDefaultInterval(type);
            // Types outside the seven in getDefaultInterval have no job to reschedule. They are
            // skipped before any config is read.
            if (defaultInterval == UNAVAILABLE_INTERVAL) {
                continue;
            }

            final long currentInterval = getCurrentInterval(type, defaultInterval);
            final long newInterval = getNewInterval(sensorConfigSettings, type);
            if (newInterval == UNAVAILABLE_INTERVAL || (newInterval == currentInterval)) {
                continue;
            }
            TRACER.trace("Updating " + type + " interval from " + currentInterval + " to " + newInterval);
            switch (type) {
                case CONFIGURATION:
                    enableConfigDownloading(newInterval, true);
                    break;
                case EVENT_UPLOAD:
                    enableEventUploading(newInterval, true);
                    break;
                case VISIT_ANNOTATION:
                    enableVisitAnnotating(newInterval, true);
                    break;
                case HOME_DETERMINATION:
                    enablePersonalizedPlacesIdentifier(newInterval, true);
                    break;
                case ERROR_UPLOADING:
                    enableErrorUploading(newInterval, true);
                    break;
                case HEARTBEAT:
                    enableHeartbeat(newInterval, true);
                    break;
                // NOTIFICATION here reschedules notification event uploading only. The
                // availability checker and the refresher take their intervals elsewhere.
                case NOTIFICATION:
                    enableNotificationUploading(newInterval, true);
                    break;
                default:
                    TRACER.traceWarning("Undefined config type to update alarm for: " + type);
            }
        }
    }

    /**
     * Must stay in step with the switch in updateAlarm and with the schedule methods' defaults.
     * NOTIFICATION converts 172,800,000 ms to 172,800 s so that every value compares in seconds.
     */
    private long getDefaultInterval(GeneralConfigType type) {
        switch (type) {
            case CONFIGURATION:
                return DEFAULT_CONFIG_UPDATE_INTERVAL_S;
            case EVENT_UPLOAD:
                return DEFAULT_EVENT_UPLOAD_INTERVAL_S;
            case VISIT_ANNOTATION:
                return DEFAULT_VISIT_ANNOTATION_INTERVAL_S;
            case HOME_DETERMINATION:
                return DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_S;
            case ERROR_UPLOADING:
                return DEFAULT_ERROR_UPLOAD_INTERVAL_S;
            case HEARTBEAT:
                return DEFAULT_HEARTBEAT_INTERVAL_SECS;
            case NOTIFICATION:
                return TimeConstants.MILLISECOND.asSeconds(DEFAULT_NOTIFICATION_EVENTS_UPLOAD_INTERVAL_MS);
            default:
                return UNAVAILABLE_INTERVAL;
        }
    }

    /**
     * Both the schedule methods and updateAlarm read this "interval" key under each config type,
     * passing the caller's default as the default argument.
     */
    private long getCurrentInterval(GeneralConfigType type, long defaultInterval) {
        return configProvider.getGeneralConfigValue(type, "interval",
                defaultInterval);
    }

    /**
     * Reads the same "interval" key, but from the given settings rather than the current config,
     * with -1 as the default.
     */
    private long getNewInterval(@NonNull SensorConfigSettings sensorConfigSettings, GeneralConfigType type) {
        return configProvider.getGeneralConfigValue(sensorConfigSettings, type,
                "interval", UNAVAILABLE_INTERVAL);
    }
}
