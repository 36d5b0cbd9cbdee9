package org.torvodor.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.torvodor.history.HistoryOneTypeActivity;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;
import org.torvodor.speedtest.SpeedTestStatistics;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result notification compares a new test with the network's average. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResultNotificationTest {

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
    public void aSlowResultIsNotifiedWithTheNetworksAverageAndItsDismissalIsCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        save(app, result("CafeWiFi", 20, 50, 10, now - 3000));
        save(app, result("CafeWiFi", 22, 54, 12, now - 2000));
        save(app, result("CafeWiFi", 18, 46, 8, now - 1000));
        SendAutomaticNotification notifications = new SendAutomaticNotification();
        notifications.registerSSIDForNotificationDownload(app, "CafeWiFi", 0f, false);

        // 5 Mbit/s is far below the average minus one standard deviation. Bad results are confirmed
        // first: the first one alone is not notified, the second in a row is.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.checkForNotification(app, result("CafeWiFi", 21, 5, 10, now));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        notifications.checkForNotification(app, result("CafeWiFi", 21, 5, 10, now));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("CafeWiFi", ((TextView) big.findViewById(R.id.notification_big_SSID)).getText().toString());
        assertEquals("5.00 \u2205 50.00", ((TextView) big.findViewById(R.id.notification_big_TextViewDSpeed)).getText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HistoryOneTypeActivity.class.getName(), opens.getComponent().getClassName());

        // Swiping it away reaches NotificationReceiver with the network's name.
        Intent dismissed = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals(app.getPackageName(), dismissed.getPackage());
        new NotificationReceiver().onReceive(app, dismissed);
        assertEquals(1, new NotificationReceiver().getDismissedCount(app, "CafeWiFi"));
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
