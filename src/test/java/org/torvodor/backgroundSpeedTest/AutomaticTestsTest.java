package org.torvodor.backgroundSpeedTest;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.torvodor.database.DatabaseSingleton;
import org.torvodor.database.SpeedTest;
import org.torvodor.general.ConnectionChangeReceiver;
import org.torvodor.general.MainActivity;
import org.torvodor.history.HistoryOneTypeActivity;
import org.torvodor.locationservices.GetLastSavedLocation;
import org.torvodor.notifications.NotificationReceiver;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SaveToParse;
import org.torvodor.speedtest.SpeedTestForegroundIntentService;
import org.torvodor.speedtest.SpeedTestIntentService;
import org.torvodor.speedtest.SpeedTestService;
import org.torvodor.speedtest.ShadowRealTimeSleep;
import org.torvodor.speedtestfragment.FragmentSpeedtest;

import stubserver.StubServer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 2, the alarms of scheduled tests and the connection change that starts a background test. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AutomaticTestsTest {

    private Application app;
    private ShadowAlarmManager alarms;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void wifi() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("hasConsent", true).apply();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("\"HomeWiFi\"");
        shadowOf(wifiInfo).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        connect(ConnectivityManager.TYPE_WIFI);
    }

    private void connect(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void schedule(Context context, long start, long interval, Long end) {
        new RepeatingSpeedTest().SetRepeatingTest(context, "HomeWiFi", start, interval, end, null, true, true, true, null, "WiFi", false, true);
    }

    /** MainActivity from the launcher, tab 2, and automatic tests switched on in its settings dialog. */
    private Dialog switchOnInTabTwo(FragmentBackgroundSpeedTest fragment) {
        fragment.getView().findViewById(R.id.fragment_background_speedtest_settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((Switch) settings.findViewById(R.id.BackgroundSpeedTest_SettingsDialog_PerformTest_switch)).setChecked(true);
        return settings;
    }

    @Test
    public void tabTwoSwitchesAutomaticTestsOnSetsTheIntervalAndListsTheScheduledTests() {
        schedule(app, System.currentTimeMillis() + 3600000, 3600000L, null);
        MainActivity activity = AppStart.launch(app);
        FragmentBackgroundSpeedTest fragment = AppStart.tab(activity, 1, FragmentBackgroundSpeedTest.class);

        ListView list = fragment.getView().findViewById(R.id.fragment_background_speedtest_listview);
        assertEquals(1, list.getAdapter().getCount());
        TextView ssid = list.getAdapter().getView(0, null, list).findViewById(R.id.listItem_speedtest_SSID);
        assertEquals("HomeWiFi", ssid.getText().toString());

        Dialog settings = switchOnInTabTwo(fragment);
        assertTrue(new BackgroundSpeedTestSettings().performBackgroundTests(app));
        // Switching on arms the background test reminder (RepeatingSpeedTestAlarmReciever).
        assertNotNull(alarmFor(RepeatingSpeedTestAlarmReciever.class));

        ((EditText) settings.findViewById(R.id.background_speedtest_dialog_repetition_rate_days)).setText("3");
        settings.findViewById(R.id.BackgroundSpeedTest_SettingsDialog_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3 * 86400000L, (long) new BackgroundSpeedTestSettings().getMinimumConstantRepetitionIntervalInMillis(app));
        assertEquals(app.getString(R.string.AutomaticTestsOn),
                ((TextView) fragment.getView().findViewById(R.id.fragment_background_speedtest_state)).getText().toString());

        // A cleared days field keeps the interval.
        settings = switchOnInTabTwo(fragment);
        ((EditText) settings.findViewById(R.id.background_speedtest_dialog_repetition_rate_days)).setText("");
        settings.findViewById(R.id.BackgroundSpeedTest_SettingsDialog_done).performClick();
        assertEquals(3 * 86400000L, (long) new BackgroundSpeedTestSettings().getMinimumConstantRepetitionIntervalInMillis(app));
    }

    @Test
    @Config(shadows = ShadowRealTimeSleep.class)
    public void theAlarmOfATestScheduledInTabTwoRearmsItselfAndRunsATestAgainstTheServerThatIsSaved() throws Exception {
        schedule(app, System.currentTimeMillis() - 60000, 3600000L, null);
        MainActivity activity = AppStart.launch(app);
        ListView list = AppStart.tab(activity, 1, FragmentBackgroundSpeedTest.class).getView()
                .findViewById(R.id.fragment_background_speedtest_listview);
        // The user opens the scheduled test from its row and saves it with a two-hour interval.
        list.getAdapter().getView(0, null, list).findViewById(R.id.listItem_speedtest_outsideLayout).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.regular_speedtest_dialog_interval_minutes)).setText("120");
        edit.findViewById(R.id.regular_speedtest_dialog_save).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(TorvoDorAlarmReceiver.class);
        assertNotNull(alarm);
        int saved = history().size();
        drainStartedServices();

        fire(alarm);

        ShadowAlarmManager.ScheduledAlarm next = alarmFor(TorvoDorAlarmReceiver.class);
        assertNotNull("the next run is armed", next);
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
        Intent started = startedService(SpeedTestForegroundIntentService.class);
        assertNotNull("the alarm starts the speed test service", started);
        assertEquals("RepeatingSpeedTest", started.getStringExtra("TestType"));
        assertEquals("HomeWiFi", started.getStringExtra("SSID"));

        // The host runs the service's work on a worker thread; it measures against the stub server and saves.
        SpeedTestForegroundIntentService service = Robolectric.buildIntentService(SpeedTestForegroundIntentService.class, started).create().get();
        new Thread(() -> service.onHandleIntent(started)).start();
        // Saved, and run as a repeating test (its own durations; the time of the last one is kept).
        AppStart.waitUntil(() -> history().size() > saved && new NetworkInformation(app).lastSuccessfulRepeatingTest() > 0, 150_000);
        SpeedTest test = newest();
        assertEquals("HomeWiFi", test.getSSID());
        assertTrue(test.getDownload() > 0);
    }

    @Test
    public void aTestScheduledForCellularThatFiresOnWifiIsNotRun() throws Exception {
        new RepeatingSpeedTest().SetRepeatingTest(app, null, System.currentTimeMillis() - 60000, 3600000L, null, null, true, true, true, null, "Cellular", false, true);
        int saved = history().size();
        drainStartedServices();

        fire(alarmFor(TorvoDorAlarmReceiver.class));

        Intent started = startedService(SpeedTestForegroundIntentService.class);
        assertEquals("cell", started.getStringExtra("ConnectionType"));
        SpeedTestForegroundIntentService service = Robolectric.buildIntentService(SpeedTestForegroundIntentService.class, started).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        AppStart.waitUntil(() -> !worker.isAlive(), 150_000);
        assertEquals(saved, history().size());
    }

    @Test
    @Config(shadows = ShadowRealTimeSleep.class)
    public void afterATestInTabOneTheReminderArmedInTabTwoRunsABackgroundTestThatIsSavedAndNotifiedWithTheAverage() throws Exception {
        // The device knows where it is (the last fix of an earlier run): the test server is chosen by distance.
        new GetLastSavedLocation().setLastLocation(app, 50.11f, 8.68f);
        MainActivity activity = AppStart.launch(app);
        drainStartedServices();
        // A test from tab 1's start button: the network now has a result and statistics of its own.
        int saved = history().size();
        AppStart.tab(activity, 0, FragmentSpeedtest.class).getView().findViewById(R.id.button_test).performClick();
        Intent manual = startedService(SpeedTestIntentService.class);
        assertNotNull("the start button starts the speed test service", manual);
        SpeedTestIntentService manualService = Robolectric.buildIntentService(SpeedTestIntentService.class, manual).create().get();
        Thread tabOne = new Thread(() -> manualService.onHandleIntent(manual));
        tabOne.start();
        AppStart.waitUntil(() -> !tabOne.isAlive() && history().size() > saved, 150_000);

        Dialog settings = switchOnInTabTwo(AppStart.tab(activity, 1, FragmentBackgroundSpeedTest.class));
        // Test at once rather than wait for an idle network (that wait is a retry alarm of its own).
        ((Switch) settings.findViewById(R.id.background_speedtest_dialog_waitIfBusy_Switch)).setChecked(false);
        ((Switch) settings.findViewById(R.id.background_speedtest_dialog_notification_newNetworks_Switch)).setChecked(true);
        settings.findViewById(R.id.BackgroundSpeedTest_SettingsDialog_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm reminder = alarmFor(RepeatingSpeedTestAlarmReciever.class);
        assertNotNull(reminder);
        drainStartedServices();

        fire(reminder);

        Intent started = startedService(SpeedTestService.class);
        assertNotNull("the reminder starts the speed test service", started);
        assertEquals("BackgroundSpeedTest", started.getStringExtra("TestType"));
        SpeedTestService service = Robolectric.buildIntentService(SpeedTestService.class, started).create().get();
        Method onHandleIntent = SpeedTestService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        new Thread(() -> {
            try {
                onHandleIntent.invoke(service, started);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }).start();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppStart.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 150_000);
        SpeedTest test = newest();
        assertEquals("HomeWiFi", test.getSSID());
        assertTrue(test.getDownload() > 0);

        // The notification compares the new download with the network's average: "new ∅ average".
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("HomeWiFi", ((TextView) big.findViewById(R.id.notification_big_SSID)).getText().toString());
        String[] download = ((TextView) big.findViewById(R.id.notification_big_TextViewDSpeed)).getText().toString().split(" \u2205 ");
        assertEquals(2, download.length);
        double sum = 0;
        int count = 0;
        for (SpeedTest each : history()) {
            if ("HomeWiFi".equals(each.getSSID())) {
                sum += each.getDownload();
                count++;
            }
        }
        assertEquals(test.getDownload(), Double.parseDouble(download[0]), 0.006);
        assertEquals(sum / count, Double.parseDouble(download[1]), 0.006);

        // Swiping it away reaches NotificationReceiver; tapping it opens the network's history, which clears it.
        app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new NotificationReceiver().getDismissedCount(app, "HomeWiFi"));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(HistoryOneTypeActivity.class, opens).setup();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** Five queued IP tests go to the IP server after a test is saved, from a thread of its own: the main thread runs on. */
    @Test
    public void theQueuedIpTestsAreSentWhileTheMainThreadRunsOn() throws Exception {
        AppStart.launch(app);
        SaveToParse save = new SaveToParse(app);
        HashMap<String, Object> ip = new HashMap<>();
        ip.put("IP", "192.0.2.1");
        for (int i = 0; i < 5; i++) save.saveIPTestLocaly(ip);
        // the IP server answers once the main thread has run past the save's callback
        CountDownLatch mainThreadOn = new CountDownLatch(1);
        StubServer.route("/ip", exchange -> {
            StubServer.readBody(exchange);
            try {
                mainThreadOn.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            StubServer.sendJson(exchange, 200, "{\"ok\":true}");
        });
        boolean[] saved = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                saved[0] = true;
            }
        }, new IntentFilter("SaveToParse"));
        HashMap<String, Object> result = new HashMap<>();
        result.put("Ping", 20.0);
        result.put("Download", 50.0);
        result.put("Upload", 10.0);
        save.saveSpeedTest(result, false);
        AppStart.waitUntil(() -> saved[0], 30_000);
        mainThreadOn.countDown();
        AppStart.waitUntil(() -> save.numberIPTestResults() == 0, 15_000);
    }

    private List<SpeedTest> history() {
        return DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().getAll(500);
    }

    private SpeedTest newest() {
        SpeedTest newest = null;
        for (SpeedTest test : history()) {
            if (test.getTestDateInMillis() != null && (newest == null || test.getTestDateInMillis() > newest.getTestDateInMillis())) {
                newest = test;
            }
        }
        return newest;
    }

    @Test
    public void aTestPastItsEndIsNotRearmedButPaused() {
        long start = System.currentTimeMillis() - 1000;
        schedule(app, start, 3600000L, start + 10000);
        fire(alarmFor(TorvoDorAlarmReceiver.class));

        assertNull(alarmFor(TorvoDorAlarmReceiver.class));
        HashMap<String, Object> test = new RepeatingSpeedTest().getListOfRepeatingSpeedTestsInPrefs(app).get(0);
        assertEquals(Boolean.FALSE, test.get("Active"));
    }

    @Test
    public void aBackgroundTestThatIsNotDueYetOnlyArmsAReminder() throws Exception {
        new BackgroundSpeedTestSettings().setPerformBackgroundTests(app, true);
        new NetworkInformation(app).addNetworkTestResults("HomeWiFi", false);
        int saved = history().size();

        Intent intent = new Intent(app, SpeedTestService.class).putExtra("TestType", "BackgroundSpeedTest");
        SpeedTestService service = Robolectric.buildIntentService(SpeedTestService.class, intent).create().get();
        Method onHandleIntent = SpeedTestService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);

        ShadowAlarmManager.ScheduledAlarm reminder = alarmFor(RepeatingSpeedTestAlarmReciever.class);
        assertNotNull("the next background test is set for later", reminder);
        assertTrue(reminder.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals("BackgroundSpeedTest", shadowOf(reminder.operation).getSavedIntent().getStringExtra("TestType"));
        assertEquals(saved, history().size());
    }

    @Test
    public void aOneOffTestSavedWithoutAnIntervalIsListedInTabTwoAndSavedFromItsDialog() {
        new RepeatingSpeedTest().SetRepeatingTest(app, "HomeWiFi", System.currentTimeMillis() + 3600000, null, null, null, true, false, true, null, "WiFi", false, true);
        MainActivity activity = AppStart.launch(app);
        ListView list = AppStart.tab(activity, 1, FragmentBackgroundSpeedTest.class).getView()
                .findViewById(R.id.fragment_background_speedtest_listview);
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.listItem_speedtest_outsideLayout).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.regular_speedtest_dialog_save).performClick();
        assertFalse(edit.isShowing());
        // It stays a one-off test without an interval.
        HashMap<String, Object> test = new RepeatingSpeedTest().getListOfRepeatingSpeedTestsInPrefs(app).get(0);
        assertEquals(Boolean.FALSE, test.get("RepeatTest"));
        assertNull(test.get("RepetitionInMillis"));
    }

    @Test
    public void eachHiddenBackgroundTestCountsOnceBesideTheNetworksRegularTests() {
        NetworkInformation network = new NetworkInformation(app);
        network.addNetworkTestResults("HomeWiFi", false);
        network.addNetworkTestResults("HomeWiFi", false);
        network.addNetworkTestResults("HomeWiFi", true);
        network.addNetworkTestResults("HomeWiFi", true);
        // two regular and two hidden tests
        assertEquals(4, network.numberOfHiddenTests("HomeWiFi"));
    }

    @Test
    public void anIntervalShorterThanTheMinimumOrTooManyTestsAWeekIsRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        schedule(activity, System.currentTimeMillis() + 3600000, 3600000L, null);
        HashMap<String, Object> test = new RepeatingSpeedTest().getListOfRepeatingSpeedTestsInPrefs(activity).get(0);

        RegularSpeedTestDialog dialog = new RegularSpeedTestDialog(activity, test);
        dialog.show();
        EditText minutes = dialog.findViewById(R.id.regular_speedtest_dialog_interval_minutes);
        minutes.setText("0");
        dialog.findViewById(R.id.regular_speedtest_dialog_save).performClick();
        assertTrue(warning().startsWith(activity.getString(R.string.FasterThanMinimumRepetition)));

        int minimum = org.torvodor.settings.GeneralSettings.minScheduledTestIntervalInMinutes(activity);
        long tooOften = Math.max(minimum, 7L * 24 * 60 / (org.torvodor.settings.GeneralSettings.maxScheduledTestsPerWeek(activity) + 1));
        if (7L * 24 * 60 / tooOften > org.torvodor.settings.GeneralSettings.maxScheduledTestsPerWeek(activity)) {
            minutes.setText("" + tooOften);
            dialog.findViewById(R.id.regular_speedtest_dialog_save).performClick();
            assertTrue(warning().startsWith(activity.getString(R.string.ExceedsMaximumTests)));
        }
        assertEquals(3600000L, new RepeatingSpeedTest().getListOfRepeatingSpeedTestsInPrefs(activity).get(0).get("RepetitionInMillis"));

        minutes.setText("120");
        dialog.findViewById(R.id.regular_speedtest_dialog_save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(7200000L, new RepeatingSpeedTest().getListOfRepeatingSpeedTestsInPrefs(activity).get(0).get("RepetitionInMillis"));
    }

    @Test
    public void aWifiConnectionStartsABackgroundTestARepeatOrNoConnectionStartsNone() {
        MainActivity activity = AppStart.launch(app);
        // MainActivity.onResume enables the manifest's connection change receiver.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, ConnectionChangeReceiver.class)));
        drainStartedServices();

        connectionChanges();
        Intent started = startedService(SpeedTestService.class);
        assertNotNull("a Wi-Fi connection starts a test", started);
        assertEquals("BackgroundSpeedTest", started.getStringExtra("TestType"));

        // The same network again within 30 s is a repeated notice: nothing is started.
        connectionChanges();
        assertNull(startedService(SpeedTestService.class));

        connect(null);
        connectionChanges();
        assertNull(startedService(SpeedTestService.class));
    }

    /** The system's connectivity broadcast, delivered to the receivers as Android does. */
    private void connectionChanges() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drainStartedServices() {
        while (shadowOf(app).getNextStartedService() != null) {
            // services the start itself started
        }
    }

    /** The next started service of this class (others started meanwhile are passed over), or null. */
    private Intent startedService(Class<?> type) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** The alarm goes off: its PendingIntent's broadcast reaches the receiver that the manifest declares. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String warning() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_text)).getText().toString();
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && receiver.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}
