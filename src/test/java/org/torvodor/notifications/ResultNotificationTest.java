package org.torvodor.notifications;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.torvodor.database.SpeedTest;
import org.torvodor.general.MainActivity;
import org.torvodor.settings.Launch;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedTestHistory;
import org.torvodor.speedtest.SpeedTestStatistics;

import java.util.HashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result notification compares a new test with the network's average. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResultNotificationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    public static HashMap<String, Object> result(String ssid, double ping, double download, double upload, long when) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("SSID", ssid);
        map.put("BSSID", "00:11:22:33:44:55");
        map.put("Connection", "WiFi");
        map.put("Ping", ping);
        map.put("Download", download);
        map.put("Upload", upload);
        map.put("TestDateInMillis", when);
        return map;
    }

    /** Saves a finished test the way the app does: in the history and in the per-network statistics. */
    public static void save(Context context, HashMap<String, Object> result) {
        new SpeedTestHistory().addSpeedTestToHistory(result, context);
        new SpeedTestStatistics().addSpeedTest(context, (String) result.get("SSID"), (String) result.get("BSSID"), null, null, true, true, true);
    }

    @Test
    public void aNetworkSetUpFromItsHistoryRowIsNotifiedOfTheSecondSlowResultInARowWithItsAverage() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        save(app, result("CafeWiFi", 20, 50, 10, now - 3000));
        save(app, result("CafeWiFi", 22, 54, 12, now - 2000));
        save(app, result("CafeWiFi", 18, 46, 8, now - 1000));
        // From the start: tab 3, the network's row, its options, the notification setup: download notifications on.
        MainActivity activity = Launch.main().get();
        Launch.tab(activity, 3);
        ListView list = activity.findViewById(R.id.history_list_view);
        int row = 0;
        while (!"CafeWiFi".equals(((SpeedTest) list.getAdapter().getItem(row)).getSSID())) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        ShadowDialog.getLatestDialog().findViewById(R.id.history_list_options_backgroundNotifications).performClick();
        Dialog setup = ShadowDialog.getLatestDialog();
        ((Switch) setup.findViewById(R.id.setup_notification_notificationsActive_Switch)).setChecked(true);
        ((Switch) setup.findViewById(R.id.setup_notification_download_Switch)).setChecked(true);
        setup.findViewById(R.id.setup_notification_done).performClick();

        // 5 Mbit/s is far below the average minus one standard deviation. Bad results are confirmed
        // first: the first one alone is not notified, the second in a row is.
        SendAutomaticNotification notifications = new SendAutomaticNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.checkForNotification(app, result("CafeWiFi", 21, 5, 10, now));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        notifications.checkForNotification(app, result("CafeWiFi", 21, 5, 10, now));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("CafeWiFi", ((TextView) big.findViewById(R.id.notification_big_SSID)).getText().toString());
        assertEquals("5.00 \u2205 50.00", ((TextView) big.findViewById(R.id.notification_big_TextViewDSpeed)).getText().toString());
    }

    @Test
    public void theFirstBackgroundTestOfANetworkIsNotifiedWithItsOwnValuesOnly() {
        Application app = RuntimeEnvironment.getApplication();
        new SendAutomaticNotification().notificationsForNewBackgroundTests(app, true);
        // What SpeedTestService keeps of a finished background test before it checks for the notification.
        HashMap<String, Object> first = result("NewWiFi", 21, 5, 10, System.currentTimeMillis());
        new SpeedTestHistory().addSpeedTestToHistory(first, app);
        new NetworkInformation(app).addNetworkTestResults("NewWiFi", false);

        new SendAutomaticNotification().checkForNotificationBackgroundTest(app, first);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View big = shadowOf(manager).getAllNotifications().get(0).bigContentView.apply(app, new FrameLayout(app));
        assertEquals("5.00", ((TextView) big.findViewById(R.id.notification_big_TextViewDSpeed)).getText().toString());
        assertEquals("#1", ((TextView) big.findViewById(R.id.notification_big_Number)).getText().toString());
    }

    @Test
    public void twoSlowResultsWithAGoodOneBetweenAreNotNotified() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        save(app, result("PubWiFi", 20, 50, 10, now - 2000));
        save(app, result("PubWiFi", 22, 54, 12, now - 1000));
        SendAutomaticNotification notifications = new SendAutomaticNotification();
        notifications.registerSSIDForNotificationDownload(app, "PubWiFi", 0f, false);

        // Slow, within the average, slow: the slow results are not in a row, so neither is confirmed.
        notifications.checkForNotification(app, result("PubWiFi", 21, 5, 10, now));
        notifications.checkForNotification(app, result("PubWiFi", 21, 52, 10, now));
        notifications.checkForNotification(app, result("PubWiFi", 21, 5, 10, now));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void swipingAwayTheNotificationOfTheSecondNetworkCountsForThatNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        SendAutomaticNotification notifications = new SendAutomaticNotification();
        notifications.confirmBadResults(app, false);
        for (String ssid : new String[] {"HotelWiFi", "LibraryWiFi"}) {
            save(app, result(ssid, 20, 50, 10, now - 2000));
            save(app, result(ssid, 22, 54, 12, now - 1000));
            notifications.registerSSIDForNotificationDownload(app, ssid, 0f, false);
            notifications.checkForNotification(app, result(ssid, 21, 5, 10, now));
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            View big = notification.bigContentView.apply(app, new FrameLayout(app));
            if ("LibraryWiFi".equals(((TextView) big.findViewById(R.id.notification_big_SSID)).getText().toString())) {
                app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new NotificationReceiver().getDismissedCount(app, "LibraryWiFi"));
        assertEquals(0, new NotificationReceiver().getDismissedCount(app, "HotelWiFi"));
    }

    @Test
    public void aResultWithinTheAverageIsNotNotified() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        save(app, result("BarWiFi", 20, 50, 10, now - 2000));
        save(app, result("BarWiFi", 22, 54, 12, now - 1000));
        new SendAutomaticNotification().registerSSIDForNotificationDownload(app, "BarWiFi", 0f, false);

        new SendAutomaticNotification().checkForNotification(app, result("BarWiFi", 21, 52, 10, now));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
