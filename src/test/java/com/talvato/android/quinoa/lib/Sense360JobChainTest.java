package com.talvato.android.quinoa.lib;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.FixedIntervalComponentQuerier;
import com.talvato.android.quinoa.lib.components.IRecordEventData;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.battery.BatteryLevelQueryableComponent;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadJobService;
import com.talvato.android.quinoa.lib.configuration.ConfigFileWriter;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsLoader;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatus;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.errors.ErrorManager;
import com.talvato.android.quinoa.lib.errors.upload.ErrorUploadingJobService;
import com.talvato.android.quinoa.lib.events.GeneralEventLogger;
import com.talvato.android.quinoa.lib.events.IHaveEventData;
import com.talvato.android.quinoa.lib.events.IHaveHighFrequencyEventData;
import com.talvato.android.quinoa.lib.events.ISourceEventData;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingJobService;
import com.talvato.android.quinoa.lib.helpers.JobSchedulerTaskHelper;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;
import com.talvato.android.quinoa.lib.notifications.NotificationAvailabilityCheckerJobService;
import com.talvato.android.quinoa.lib.notifications.NotificationEventUploaderJobService;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationEventsManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.visit.BadAreaLocationValidator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's jobs as the app starts them: start, the start job, the collector, the config download
 * from the stub server, battery and Wi-Fi events written to files and uploaded to the stub server,
 * opt-out; the survey notification and its event upload, or the event that none is valid, a check
 * in the restricted hours moved past them, the upload's two-day period; the config server's remote switch; the error upload; the survey testing feature;
 * the battery level querier after a pass that failed; logging once the SDK has its context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Sense360JobChainTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        // Location as the user grants it; the Wi-Fi permissions are granted at install.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        // The SDK's singletons outlive a test's application.
        Sense360Internal.storeContextStaticallyForTesting(app);
        ReflectionHelpers.setField(ConfigProvider.INSTANCE, "quinoaContext", null);
        ReflectionHelpers.setField(ConfigProvider.INSTANCE, "configSettingsStatusResult", null);
        ReflectionHelpers.setField(GeneralEventLogger.INSTANCE, "context", null);
        ReflectionHelpers.setField(GeneralEventLogger.INSTANCE, "quinoaContext", null);
        StubServer.start();
        StubServer.clearReceived();
        // The app's own process start opted the SDK out and stopped its services (Sense360 is on only for a user
        // whom its ISP lookup placed in the US); these tests start it as a host does.
        new SdkManager(new QuinoaContext(app)).setOptedOut(false);
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        Sense360.userOptOut(app);
    }

    @Test
    public void startCollectsBatteryAndWifiEventsAndUploadsThemToTheStubServer() throws Exception {
        simulateLocationInNewYork();

        assertEquals(0, Sense360.start(app, false));
        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(SdkStartJobService.class));
        runCollector();

        // The collector scheduled the periodic jobs; the config comes from the stub server.
        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(ConfigDownloadJobService.class));
        assertTrue(StubServer.received("/talvato/config").get(0).contains("user_id="));
        SdkJobs.run(app, JobSchedulerTaskHelper.getOneShotJobid(SdkStartJobService.class));
        Service continuous = runCollector();

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
        // The system's battery broadcast is sticky: the battery level querier reads it back.
        app.sendStickyBroadcast(battery);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File events = new File(app.getFilesDir(), "sense360/events");
        String written = waitForEventFile(events, "plugged_usb");
        assertTrue(written, written.contains("\"battery_event\":\"charging\""));
        assertTrue(written, written.contains("\"battery_event\":\"plugged_usb\""));
        assertTrue(written, written.contains("\"battery_level\":0.41999"));
        // The battery level querier reads it a second after it started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        written = waitForEventFile(events, "\"event_type\":\"battery_info\"");
        assertTrue(written, written.contains("\"level\":0.42"));

        ScanResult accessPoint = new ScanResult();
        accessPoint.SSID = "cafe";
        accessPoint.BSSID = "00:11:22:33:44:55";
        accessPoint.capabilities = "[WPA2-PSK-CCMP][ESS]";
        accessPoint.level = -50;
        accessPoint.frequency = 2437;
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(Collections.singletonList(accessPoint));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        written = waitForEventFile(events, "\"event_type\":\"wifi\"");
        assertTrue(written, written.contains("\"bssid\":\"00:11:22:33:44:55\""));
        continuous.onDestroy();

        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(EventUploadingJobService.class));
        String upload = null;
        for (String received : StubServer.received("/talvato/events")) {
            if (received.contains("\"battery_event\":\"charging\"")) {
                upload = received;
            }
        }
        assertNotNull(upload);
        assertTrue(upload.contains("\"ssid\":\"cafe\""));
        assertTrue(upload.contains("name=\"x-amz-credential\""));
        assertEquals(0, events.listFiles().length);

        Sense360.userOptOut(app);
        assertTrue(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
        assertEquals(ContinuousEventsService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void surveyNotificationIsShownAndItsEventUploaded() throws Exception {
        QuinoaContext quinoaContext = userInTheUnitedStates();
        // What a config download keeps of the notification it brought.
        new QuinoaNotificationManager(quinoaContext, new QuinoaNotificationValidator()).saveNotification(
                new QuinoaNotification("n1", "Survey", "Tell us about your visit", "Survey",
                        StubServer.URL + "survey", 900L, null));
        PeriodicServiceSchedulerBuilder.build(quinoaContext).scheduleNotificationAvailabilityChecker();

        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(NotificationAvailabilityCheckerJobService.class));
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int uploaderJob = waitForNotificationEventUploaderJob();
        assertEquals("Tell us about your visit", shadowOf(shadowOf(notificationManager).getAllNotifications().get(0))
                .getContentText());

        SdkJobs.run(app, uploaderJob);
        String uploaded = StubServer.received("/talvato/notification-events").get(0);
        assertTrue(uploaded, uploaded.contains("nid=n1") && uploaded.contains("act=1"));
        assertTrue(new QuinoaNotificationEventsManager(quinoaContext).getAllNotificationEvents().isEmpty());
    }

    @Test
    public void withoutASurveyNotificationTheCheckerReportsThatNoneIsValid() throws Exception {
        QuinoaContext quinoaContext = userInTheUnitedStates();
        PeriodicServiceSchedulerBuilder.build(quinoaContext).scheduleNotificationAvailabilityChecker();

        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(NotificationAvailabilityCheckerJobService.class));
        SdkJobs.run(app, waitForNotificationEventUploaderJob());

        assertTrue(StubServer.received("/talvato/notification-events").get(0).contains("act=5"));
        assertEquals(0, new ErrorManager(quinoaContext).getErrorsAndClear().length);
    }

    @Test
    public void aSurveyCheckInTheRestrictedHoursIsMovedPastThem() throws Exception {
        QuinoaContext quinoaContext = userInTheUnitedStates();
        new QuinoaNotificationManager(quinoaContext, new QuinoaNotificationValidator()).saveNotification(
                new QuinoaNotification("n1", "Survey", "Tell us about your visit", "Survey",
                        StubServer.URL + "survey", 900L, null));
        // The stored config restricts this hour and the next.
        Calendar hour = Calendar.getInstance();
        Map<String, Object> restricted = new HashMap<>();
        restricted.put("restrictedStartTimeHour", hour.get(Calendar.HOUR_OF_DAY));
        restricted.put("restrictedEndTimeHour", (hour.get(Calendar.HOUR_OF_DAY) + 1) % 24);
        SensorConfigSettings settings = new SensorConfigSettings(1, "restricted");
        settings.addGeneralSection(GeneralConfigType.NOTIFICATION, restricted);
        new ConfigFileWriter().write(ConfigSettingsLoader.getConfigFilePath(quinoaContext),
                new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_SUCCESS, settings));
        PeriodicServiceSchedulerBuilder.build(quinoaContext).scheduleNotificationAvailabilityChecker();

        int checkerJob = JobSchedulerTaskHelper.getPeriodicJobid(NotificationAvailabilityCheckerJobService.class);
        SdkJobs.run(app, checkerJob);
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        long until = System.currentTimeMillis() + 10_000;
        while (jobScheduler.getPendingJob(checkerJob).isPeriodic() && System.currentTimeMillis() < until) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // Nothing is shown; the check runs next at the start of the first hour past the window.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.add(Calendar.HOUR_OF_DAY, 2);
        assertEquals(hour.getTimeInMillis(), System.currentTimeMillis()
                + jobScheduler.getPendingJob(checkerJob).getMinLatencyMillis(), 10_000);
    }

    @Test
    public void theNotificationEventUploadRepeatsEveryTwoDays() {
        PeriodicServiceSchedulerBuilder.build(userInTheUnitedStates()).scheduleNotificationUploading();

        assertEquals(Duration.ofHours(48).toMillis(), ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(JobSchedulerTaskHelper.getPeriodicJobid(NotificationEventUploaderJobService.class))
                .getIntervalMillis());
    }

    @Test
    public void theConfigServerSwitchingTheSdkOffStopsIt() throws Exception {
        assertEquals(0, Sense360.start(app, false));
        Location newYork = newYork();
        new UserDataManager(new QuinoaContext(app)).updateIsInUnitedStateFromLocation(newYork, new BadAreaLocationValidator());
        serveConfig("\"is_sdk_active\": true", "\"is_sdk_active\": false");

        // The device-info call that start enqueued brings the switch.
        SdkJobs.run(app, JobSchedulerTaskHelper.getOneShotJobid(ConfigDownloadJobService.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(JobSchedulerTaskHelper.getPeriodicJobid(SdkStartJobService.class)));
        assertEquals(4, Sense360.start(app, false));
    }

    @Test
    public void anErrorTheSdkMeetsIsUploadedToTheConfiguredErrorServer() throws Exception {
        simulateLocationInNewYork();
        // The config server names a component this SDK does not know.
        serveConfig("\"BATTERY_EVENT\": {},", "\"BATTERY_EVENT\": {}, \"STEP_COUNTER\": {},");

        assertEquals(0, Sense360.start(app, false));
        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(SdkStartJobService.class));
        runCollector();
        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(ConfigDownloadJobService.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(ErrorUploadingJobService.class));
        String uploaded = "";
        for (String received : StubServer.received("/talvato/errors")) {
            uploaded += received;
        }
        assertTrue(uploaded, uploaded.contains("Missing SensorComponentType for STEP_COUNTER"));
    }

    @Test
    public void surveyTestingWaitsForTheSdkThenDownloadsTheTestingConfig() throws Exception {
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Sense360Testing.triggerSurveyNotification(app);
        assertEquals("No user id yet: start the SDK first.",
                shadowOf(shadowOf(notificationManager).getAllNotifications().get(0)).getContentText());

        assertEquals(0, Sense360.start(app, false));
        Sense360Testing.triggerSurveyNotification(app);
        SdkJobs.run(app, JobSchedulerTaskHelper.getOneShotJobid(ConfigDownloadJobService.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(StubServer.received("/talvato/config").get(0).contains("test=1"));
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(
                JobSchedulerTaskHelper.getOneShotJobid(NotificationAvailabilityCheckerJobService.class)));
    }

    @Test
    public void theBatteryLevelQuerierKeepsPollingAfterAPassThatFailed() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        QuinoaContext quinoaContext = new QuinoaContext(app);
        FixedIntervalComponentQuerier querier = new FixedIntervalComponentQuerier(quinoaContext,
                new BatteryLevelQueryableComponent(null), Duration.ofMinutes(1).toMillis());
        AtomicInteger readings = new AtomicInteger();
        querier.addCallback(new IRecordEventData() {
            @Override
            public void onEventOccured(ISourceEventData source, IHaveEventData data) {
                // The first reading cannot be recorded, as when its event file cannot be written.
                if (readings.incrementAndGet() == 1) {
                    throw new IllegalStateException("event file not writable");
                }
            }

            @Override
            public void onEventOccurred(ISourceEventData source, IHaveHighFrequencyEventData data) {
            }
        });

        querier.start(quinoaContext);
        waitForReadings(readings, 1, Duration.ofSeconds(2));
        // the failed pass schedules the next one (message 1) on the querier's thread before the clock moves on
        long until = System.currentTimeMillis() + 5_000;
        while (!querier.getHandler().hasMessages(1) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        waitForReadings(readings, 2, Duration.ofMinutes(1));
        querier.stop(quinoaContext);

        assertEquals(2, readings.get());
    }

    @Test
    public void anErrorLoggedBeforeTheSdkHasItsContextDoesNotStopLaterLogging() throws Exception {
        Sense360Internal.storeContextStaticallyForTesting(null);
        assertFalse(GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.ERROR, getClass(), "beforeTheContext"));

        Sense360Internal.storeContextStaticallyForTesting(app);
        assertTrue(GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.ERROR, getClass(), "afterTheContext"));
        waitForEventFile(new File(app.getFilesDir(), "sense360/events"), "afterTheContext");
    }

    /** Lets the given time pass on the device, then waits for the querier's thread to read. */
    private static void waitForReadings(AtomicInteger readings, int expected, Duration interval) throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(interval);
        long until = System.currentTimeMillis() + 5_000;
        while (readings.get() < expected && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
    }

    /** The upload job that a notification event asks for, once the checker's receiver has run. */
    private int waitForNotificationEventUploaderJob() throws InterruptedException {
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int uploaderJob = JobSchedulerTaskHelper.getOneShotJobid(NotificationEventUploaderJobService.class);
        long until = System.currentTimeMillis() + 10_000;
        while (jobScheduler.getPendingJob(uploaderJob) == null && System.currentTimeMillis() < until) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return uploaderJob;
    }

    /** Runs the collector the start job asked for and the continuous events service it starts. */
    private Service runCollector() {
        Intent collector = shadowOf(app).getNextStartedService();
        assertEquals(CollectorService.class.getName(), collector.getComponent().getClassName());
        Robolectric.buildService(CollectorService.class, collector).create().startCommand(0, 1);
        Intent continuous = shadowOf(app).getNextStartedService();
        assertEquals(ContinuousEventsService.class.getName(), continuous.getComponent().getClassName());
        return Robolectric.buildService(ContinuousEventsService.class, continuous).create().startCommand(0, 1).get();
    }

    static String waitForEventFile(File directory, String expected) throws Exception {
        long until = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < until) {
            File[] files = directory.listFiles();
            for (File file : files == null ? new File[0] : files) {
                String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (content.contains(expected)) {
                    return content;
                }
            }
            Thread.sleep(50);
        }
        File[] files = directory.listFiles();
        StringBuilder found = new StringBuilder();
        for (File file : files == null ? new File[0] : files) {
            found.append(file.getName()).append(": ").append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        throw new AssertionError("no event file with " + expected + " in " + directory + ": " + found);
    }

    /** A signed-up user whose last location is in the United States, as the survey jobs require. */
    private QuinoaContext userInTheUnitedStates() {
        QuinoaContext quinoaContext = new QuinoaContext(app);
        Location newYork = newYork();
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        userDataManager.saveUserId("user-1");
        userDataManager.updateIsInUnitedStateFromLocation(newYork, new BadAreaLocationValidator());
        return quinoaContext;
    }

    private static Location newYork() {
        Location newYork = new Location(LocationManager.GPS_PROVIDER);
        newYork.setLatitude(40.71);
        newYork.setLongitude(-74.0);
        return newYork;
    }

    /** The device reports a fresh location in New York. */
    private void simulateLocationInNewYork() {
        Location newYork = newYork();
        newYork.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(newYork);
    }

    /** The stub config server serves the SDK's shipped config with one text replaced. */
    private static void serveConfig(String text, String replacement) throws IOException {
        String config = new String(Files.readAllBytes(new File("src/main/assets/sense-fast-config.json").toPath()),
                StandardCharsets.UTF_8).replace(text, replacement);
        HttpURLConnection post = (HttpURLConnection) new URL(StubServer.URL + "talvato/config").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(config.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }
}
