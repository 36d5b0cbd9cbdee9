package org.torvodor.speedtest;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.NotificationFactory;
import unnamed.NotificationIcons;
import unnamed.NotificationLayout;
import unnamed.NotificationViewIds;
import unnamed.SpeedTestController;
import unnamed.SpeedTestListener;
import unnamed.SpeedTestResult;
import unnamed.SpeedTestRunner;

/**
 * Runs a speed test and mirrors ping, download and upload values into a foreground notification.
 */
public class SpeedTestForegroundIntentService extends IntentService {

    /**
     * The same id is used for startForeground, notify and cancel, so every update replaces one
     * notification.
     */
    public final int notificationId = 111;
    public boolean accepting = true;
    public Integer primaryColor;
    public Integer primaryValue;
    public String primaryUnit;
    public Float secondaryValue;
    public Integer secondaryColor;
    public String secondaryUnit;
    public Float tertiaryValue;
    public Integer tertiaryColor;
    public String tertiaryUnit;
    public long lastUpdateTime = 0;
    public String channelId = "Speedcheck";

    public SpeedTestForegroundIntentService() {
        super("SpeedTest");
    }

    /**
     * Static entry for code outside the instance; it goes through the same 200 ms throttle.
     */
    public static void postNotificationUpdate(SpeedTestForegroundIntentService service, Integer primaryValue, String primaryUnit, Integer primaryColor, Float secondaryValue, String secondaryUnit, Integer secondaryColor, Float tertiaryValue, String tertiaryUnit, Integer tertiaryColor) {
        service.updateNotification(primaryValue, primaryUnit, primaryColor, secondaryValue, secondaryUnit, secondaryColor, tertiaryValue, tertiaryUnit, tertiaryColor);
    }

    public final Notification buildNotification(Integer primaryValue, String primaryUnit, Integer primaryColor, Float secondaryValue, String secondaryUnit, Integer secondaryColor, Float tertiaryValue, String tertiaryUnit, Integer tertiaryColor) {
        Intent notificationIntent;
        PendingIntent pendingIntent;
        notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_UPDATE_CURRENT with a fixed request code reuses one pending intent that reopens the
        // app's launch activity.
        pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationFactory.Builder(this, channelId).setPriority(Notification.PRIORITY_MIN).setSmallIcon(NotificationIcons.smallIcon).setContent(buildRemoteViews(primaryValue, primaryUnit, primaryColor, secondaryValue, secondaryUnit, secondaryColor, tertiaryValue, tertiaryUnit, tertiaryColor)).setContentIntent(pendingIntent).build();
    }

    public final void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public final RemoteViews buildRemoteViews(Integer primaryValue, String primaryUnit, Integer primaryColor, Float secondaryValue, String secondaryUnit, Integer secondaryColor, Float tertiaryValue, String tertiaryUnit, Integer tertiaryColor) {
        RemoteViews contentView = new RemoteViews(getPackageName(), NotificationLayout.notification);
        // A placeholder is shown only while all three values are still null, as on the first
        // foreground notification.
        if (primaryValue == null && secondaryValue == null && tertiaryValue == null) {
            contentView.setViewVisibility(NotificationViewIds.placeholder, View.VISIBLE);
            contentView.setViewVisibility(NotificationViewIds.resultsContainer, View.GONE);
        } else {
            contentView.setViewVisibility(NotificationViewIds.placeholder, View.GONE);
            contentView.setViewVisibility(NotificationViewIds.resultsContainer, View.VISIBLE);
        }
        if (primaryValue != null) {
            // Ping is shown as an integer; download and upload below are shown with two decimals,
            // e.g. 12.35 Mbps.
            contentView.setTextViewText(NotificationViewIds.primaryText, String.format(Locale.ENGLISH, "%d %s", primaryValue, primaryUnit));
            contentView.setViewVisibility(NotificationViewIds.primaryRow, View.VISIBLE);
            contentView.setTextColor(NotificationViewIds.primaryText, primaryColor);
        } else {
            contentView.setViewVisibility(NotificationViewIds.primaryRow, View.GONE);
        }
        if (secondaryValue != null) {
            contentView.setTextViewText(NotificationViewIds.secondaryText, String.format(Locale.ENGLISH, "%.2f %s", secondaryValue, secondaryUnit));
            contentView.setViewVisibility(NotificationViewIds.secondaryRow, View.VISIBLE);
            contentView.setTextColor(NotificationViewIds.secondaryText, secondaryColor);
        } else {
            contentView.setViewVisibility(NotificationViewIds.secondaryRow, View.GONE);
        }
        if (tertiaryValue != null) {
            contentView.setTextViewText(NotificationViewIds.tertiaryText, String.format(Locale.ENGLISH, "%.2f %s", tertiaryValue, tertiaryUnit));
            contentView.setViewVisibility(NotificationViewIds.tertiaryRow, View.VISIBLE);
            contentView.setTextColor(NotificationViewIds.tertiaryText, tertiaryColor);
        } else {
            contentView.setViewVisibility(NotificationViewIds.tertiaryRow, View.GONE);
        }
        contentView.setImageViewResource(NotificationViewIds.iconImage, NotificationIcons.logo);
        return contentView;
    }

    public final void updateNotification(Integer primaryValue, String primaryUnit, Integer primaryColor, Float secondaryValue, String secondaryUnit, Integer secondaryColor, Float tertiaryValue, String tertiaryUnit, Integer tertiaryColor) {
        // Progress rebuilds are limited to one per 200 ms, and stop entirely once onDestroy has
        // cleared accepting.
        if (accepting) {
            // Null arguments keep earlier values, so each callback updates only its own row while
            // the others stay shown.
            if (primaryValue != null) {
                this.primaryValue = primaryValue;
            }
            if (primaryUnit != null) {
                this.primaryUnit = primaryUnit;
            }
            if (primaryColor != null) {
                this.primaryColor = primaryColor;
            }
            if (secondaryValue != null) {
                this.secondaryValue = secondaryValue;
            }
            if (secondaryUnit != null) {
                this.secondaryUnit = secondaryUnit;
            }
            if (secondaryColor != null) {
                this.secondaryColor = secondaryColor;
            }
            if (tertiaryValue != null) {
                this.tertiaryValue = tertiaryValue;
            }
            if (tertiaryUnit != null) {
                this.tertiaryUnit = tertiaryUnit;
            }
            if (tertiaryColor != null) {
                this.tertiaryColor = tertiaryColor;
            }
            if (primaryValue != null || System.currentTimeMillis() - lastUpdateTime > 200) {
                lastUpdateTime = System.currentTimeMillis();
                Notification notification = buildNotification(this.primaryValue, this.primaryUnit, this.primaryColor, this.secondaryValue, this.secondaryUnit, this.secondaryColor, this.tertiaryValue, this.tertiaryUnit, this.tertiaryColor);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fields are reset on create so a new service instance does not show values from the
        // previous test.
        accepting = true;
        primaryValue = null;
        primaryUnit = null;
        primaryColor = null;
        secondaryValue = null;
        secondaryUnit = null;
        secondaryColor = null;
        tertiaryValue = null;
        tertiaryUnit = null;
        tertiaryColor = null;
        lastUpdateTime = 0;
        // Channel creation and startForeground run only on Android O and later; older versions
        // show nothing until the first update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Running Speedcheck", NotificationManager.IMPORTANCE_MIN);
            // The channel uses minimum importance and no sound, so the frequent updates stay
            // silent.
            channel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            startForeground(notificationId, buildNotification(null, null, null, null, null, null, null, null, null));
        }
    }

    @Override
    public void onDestroy() {
        // accepting is cleared before cancel so a late progress callback cannot repost the
        // notification after it is removed.
        accepting = false;
        cancelNotification();
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        SpeedTestController speedTestController;
        speedTestController = new SpeedTestController(this, new SpeedTestListener.Callback() {

            @Override
            public void onMessage(String s, String s1) {

            }

            @Override
            public void onDownloadProgress(float currentDownloadSpeedValue, int currentDownloadSpeedColor, String currentDownloadSpeedLabel, float currentDownloadSpeedMax, ArrayList<Float> downloadSpeedRecords) {
                updateNotification(null, null, null, currentDownloadSpeedValue, currentDownloadSpeedLabel, currentDownloadSpeedColor, null, null, null);
            }

            @Override
            public void onResult(SpeedTestResult result) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onError(Integer error) {

            }

            @Override
            public void onUploadMeasured(float currentUploadSpeedValue, int currentUploadSpeedColor, String currentUploadSpeedLabel, ArrayList<Float> uploadSpeedRecords) {
                updateNotification(null, null, null, null, null, null, currentUploadSpeedValue, currentUploadSpeedLabel, currentUploadSpeedColor);
            }

            @Override
            public void onPing(int currentPingValue, int currentPingColor, String currentPingLabel) {
                updateNotification(currentPingValue, currentPingLabel, currentPingColor, null, null, null, null, null, null);
            }

            @Override
            public void onCancelled() {
            }
            @Override
            public void onUploadProgress(float uploadSpeedPeak, int currentUploadSpeedColor, String currentUploadSpeedLabel, float currentUploadSpeedValue, ArrayList<Float> uploadSpeedRecords) {
                // The upload peak, not the current value, is shown while the upload runs.
                updateNotification(null, null, null, null, null, null, uploadSpeedPeak, currentUploadSpeedLabel, currentUploadSpeedColor);
            }

            @Override
            public void onAlarm(Long alarmTime, String alarmMessage) {

            }

            @Override
            public void onDownloadPeak(float downloadSpeedPeak, int currentDownloadSpeedColor, String currentDownloadSpeedLabel, float currentDownloadSpeedValue, ArrayList<Float> downloadSpeedRecords) {

            }

            @Override
            public void onJitter(int currentJitterValue, int currentJitterColor, String currentJitterLabel) {

            }

            @Override
            public void onDownloadMeasured(float currentDownloadSpeedValue, int currentDownloadSpeedColor, String currentDownloadSpeedLabel, ArrayList<Float> downloadSpeedRecords) {
                updateNotification(null, null, null, currentDownloadSpeedValue, currentDownloadSpeedLabel, currentDownloadSpeedColor, null, null, null);
            }

            @Override
            public void onProvider(String serviceProvider) {

            }

            @Override
            public void onTestInfo(String probeUuid, String networkType, String networkProvider, String networkCountry, String networkCity, String serviceProvider, String accessInfo, String nodeId, Integer primaryConnection, float pingValue, Location location) {

            }

            @Override
            public void onClientInfo(String probeUit, String client, String ispInfo, Integer primaryConnection, String serviceProvider) {

            }

            @Override
            public void onTestCompleted(boolean testStarted, String probeUuid, Date serverTime, String networkType, String networkProvider, String networkCountry, String networkCity, String serviceProvider, String accessInfo, String nodeId, JSONObject networkInfo, String resultUrlJavascript, String resultUrlFlash, Integer primaryConnection, int pingValue, int pingColor, String pingLabel, float downloadSpeed, int downloadColor, String downloadLabel, ArrayList<Float> pingRecords, float pingRecord, long pingTimeout, float uploadSpeed, int uploadColor, String uploadLabel, ArrayList<Float> downloadSpeedRecords, float downloadSpeedLimit, long cancelPingCheck, int sampleMax, int packetLossValue, int packetLossEta, int packetLossFrequency, int packetLossProgress, Location location, Integer error) {
                // The final callback sets all three rows at once and is always shown.
                updateNotification(pingValue, pingLabel, pingColor, downloadSpeed, downloadLabel, downloadColor, uploadSpeed, uploadLabel, uploadColor);
            }
        });
        // The controller is attached before run so progress callbacks reach this service during
        // the blocking test.
        speedTestController.attach(this);
        new SpeedTestRunner().run(this, intent);
    }
}
