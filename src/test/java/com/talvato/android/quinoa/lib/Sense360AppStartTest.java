package com.talvato.android.quinoa.lib;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.events.GeneralEventLogger;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;
import java.util.ArrayList;
import java.util.Arrays;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadJobService;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingJobService;
import com.talvato.android.quinoa.lib.helpers.JobSchedulerTaskHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.torvodor.general.MainActivity;
import org.torvodor.speedspotlibrary.R;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK as the app starts it: MainActivity from the launcher, the first speed test asks for the
 * location permission, the app then initializes its SDKs, its ISP lookup (the stub server, answering
 * as for a user in the US) switches Sense360 on, and the SDK's jobs collect light and gyroscope readings,
 * upload it to the stub server and stop on opt-out; the user-id guard's alarm that the SDK sets checks
 * its user id against those of the SDK in other apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Sense360AppStartTest {

    private static final int START_JOB = JobSchedulerTaskHelper.getPeriodicJobid(SdkStartJobService.class);

    @Before
    public void setUp() {
        // The SDK's singletons outlive a test's application.
        ReflectionHelpers.setField(ConfigProvider.INSTANCE, "quinoaContext", null);
        ReflectionHelpers.setField(ConfigProvider.INSTANCE, "configSettingsStatusResult", null);
        ReflectionHelpers.setField(GeneralEventLogger.INSTANCE, "context", null);
        ReflectionHelpers.setField(GeneralEventLogger.INSTANCE, "quinoaContext", null);
    }

    @Test
    public void theAppSwitchesTheSdkOnForAUsUserAndItsSensorEventsReachTheStubServer() throws Exception {
        Application app = startTheSdkFromTheApp();
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        SdkJobs.run(app, START_JOB);
        runCollector(app);
        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(ConfigDownloadJobService.class));
        // The downloaded config restarts collection with it.
        int restartJob = JobSchedulerTaskHelper.getOneShotJobid(SdkStartJobService.class);
        assertNotNull(waitForJob(jobScheduler, restartJob));
        SdkJobs.run(app, restartJob);
        Service continuous = runCollector(app);

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(light).setValues(new float[]{321.5f}).setTimestamp(1_000_000L).build(), light);
        // The light sensor is read once per configured interval: a second reading right away is dropped.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(light).setValues(new float[]{999f}).setTimestamp(1_500_000L).build(), light);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setValues(new float[]{0.5f, -1.25f, 2.0f}).setTimestamp(2_000_000L).build(), gyroscope);
        File events = new File(app.getFilesDir(), "sense360/events");
        Sense360JobChainTest.waitForEventFile(events, "\"illuminance\":321.5");
        // A high-frequency reading keeps its CSV row: x, y, z, time, correlation ids.
        String written = Sense360JobChainTest.waitForEventFile(events, "\"csv\":\"0.5,-1.25,2.0,");
        assertFalse(written, written.contains("\"illuminance\":999"));
        continuous.onDestroy();

        SdkJobs.run(app, JobSchedulerTaskHelper.getPeriodicJobid(EventUploadingJobService.class));
        boolean uploaded = false;
        for (String received : StubServer.received("/talvato/events")) {
            uploaded |= received.contains("\"event_type\":\"light\"") && received.contains("\"illuminance\":321.5");
        }
        assertTrue("the light reading reached the stub server", uploaded);

        Sense360.userOptOut(app);
        assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void theSdkThatTheAppStartedSetsTheUserIdGuardWhoseCheckKeepsTheOldestUserId() throws Exception {
        Application app = startTheSdkFromTheApp();
        SdkJobs.run(app, START_JOB);
        runCollector(app);
        // The SDK in another app of the device answers the guard's request with an older user id; an app
        // without the user id permission would answer with an older one still, and must not be asked.
        IntentFilter request = new IntentFilter(UserIdRequestReceiver.ACTION_GET_USER_ID);
        request.setPriority(1000);
        app.registerReceiver(answerWithUserId("user-of-another-app", "1"), request);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).registerReceiver(answerWithUserId("user-of-an-app-without-the-permission", "0"), request);

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm guard = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            ComponentName target = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (target != null && target.getClassName().equals(UserIdGuardReceiver.class.getName())) {
                guard = alarm;
            }
        }
        assertNotNull("the user-id guard's alarm is set", guard);
        assertEquals(Duration.ofHours(12).toMillis(), guard.getIntervalMs());
        alarmManager.fireAlarm(guard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("user-of-another-app", new UserDataManager(new QuinoaContext(app)).getUserId());

        Sense360.userOptOut(app);
        assertNull(PendingIntent.getBroadcast(app, 0, new Intent(app, UserIdGuardReceiver.class), PendingIntent.FLAG_NO_CREATE));
    }

    private static BroadcastReceiver answerWithUserId(String userId, String timestamp) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle results = getResultExtras(true);
                results.putStringArrayList(UserIdResultReceiver.EXTRA_USER_IDS, new ArrayList<>(Arrays.asList(userId)));
                results.putStringArrayList(UserIdResultReceiver.EXTRA_USER_ID_TIMESTAMPS, new ArrayList<>(Arrays.asList(timestamp)));
                setResultExtras(results);
            }
        };
    }

    /** The app started from the launcher on a device in the US; its first speed test starts the SDK. */
    private static Application startTheSdkFromTheApp() throws Exception {
        StubServer.start();
        StubServer.clearReceived();
        // The stub server's ISP lookup, answering for a user in the US.
        StubServer.route("/isp", exchange -> StubServer.sendJson(exchange, 200,
                "{\"status\":\"success\",\"country\":\"United States\",\"countryCode\":\"US\"}"));
        Application app = RuntimeEnvironment.getApplication();
        // The device: in New York on Wi-Fi, with Play Services and light and gyroscope sensors; the user answered the GDPR question.
        Location newYork = new Location(LocationManager.GPS_PROVIDER);
        newYork.setLatitude(40.71);
        newYork.setLongitude(-74.0);
        newYork.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(newYork);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager).addSensor(light);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensorManager).addSensor(gyroscope);
        app.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("hasConsent", true).apply();
        // The app's process start looked the ISP up before the stub server ran; the next lookup is due.
        app.getSharedPreferences("Sense360", Context.MODE_PRIVATE).edit().remove("LastChecked").apply();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        activity.findViewById(R.id.button_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_button_ok).performClick();
        // The user grants the permission in the system's dialog; ten seconds later the app initializes its SDKs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull("the ISP lookup started the SDK", waitForJob(jobScheduler, START_JOB));
        assertTrue(app.getSharedPreferences("Sense360", Context.MODE_PRIVATE).getBoolean("sense360active", false));
        return app;
    }

    private static JobInfo waitForJob(JobScheduler jobScheduler, int jobId) throws InterruptedException {
        long until = System.currentTimeMillis() + 60_000;
        while (jobScheduler.getPendingJob(jobId) == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return jobScheduler.getPendingJob(jobId);
    }

    private static Service runCollector(Application app) {
        Robolectric.buildService(CollectorService.class, nextStartedService(app, CollectorService.class))
                .create().startCommand(0, 1);
        Intent continuous = nextStartedService(app, ContinuousEventsService.class);
        return Robolectric.buildService(ContinuousEventsService.class, continuous).create().startCommand(0, 1).get();
    }

    /** The next service start of the SDK's class, past those of the app's other parts. */
    private static Intent nextStartedService(Application app, Class<? extends Service> type) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !type.getName().equals(started.getComponent().getClassName())));
        assertNotNull(type.getSimpleName() + " started", started);
        return started;
    }
}
