package org.torvodor.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.torvodor.analytics.Analytics;
import org.torvodor.history.HistoryOneTypeActivity;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedColors;
import org.torvodor.speedtest.SpeedTestStatistics;

import static android.content.Context.MODE_PRIVATE;

/**
 * Stores the automatic-notification settings in several SharedPreferences files, decides after
 * each speed test whether to notify, and builds the notification views. Per-SSID settings are
 * keyed by the SSID string, so two networks with the same SSID share them.
 */
public class SendAutomaticNotification {

    /**
     * Email notification active
     * @param context Application Context
     * @param bool True if is active
     */
    public void emailNotificationActive(Context context, boolean bool){
        // Every global flag lives in the "AutomaticNotification" file. Each setter pairs with the
        // getter of the same name, and the getter holds that flag's default.
        SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE).edit();
        editor.putBoolean("Email", bool).apply();
    }

    /**
     * Returns true if email notification is active
     * @param context Application Context
     * @return bool
     */
    public boolean emailNotificationActive(Context context) {
        SharedPreferences prefs =  context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE);
        // Email is off until it is explicitly enabled.
        return prefs.getBoolean("Email", false);
    }

    /**
     * Sets the email subject for the automatic notification
     * @param context Application Context
     * @param text Text for Email Subject
     */
    public void emailNotificationSubject(Context context, String text){
        SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE).edit();
        editor.putString("EmailSubject", text).apply();
    }

    /**
     * Returns the Email Subject
     * @param context Application Context
     * @return Returns the Email Subject
     */
    public String emailNotificationSubject(Context context){
        SharedPreferences prefs = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE);
        // Returns null when no subject has been stored or after removeNotificationSubject has run.
        return prefs.getString("EmailSubject", null);
    }

    /**
     * Removes the SharedPreferences for the Email Subject
     * @param context Application Context
     */
    public void removeNotificationSubject(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE).edit();
        editor.remove("EmailSubject").apply();
    }

    /**
     * Sets the push notification active
     * @param context Application Context
     * @param bool True if is activated
     */
    public void pushNotificationActive(Context context, boolean bool){
        SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE).edit();
        editor.putBoolean("Push", bool).apply();
    }

    /**
     * Returns true if push notifications is active
     * @param context Application Context
     * @return Returns true if is active
     */
    public boolean pushNotificationActive(Context context){
        SharedPreferences prefs = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE);
        // Push defaults to true, unlike most flags here, so push notifications are on for a fresh
        // install.
        return prefs.getBoolean("Push", true);
    }

    /**
     * Sets the notification active
     * @param context Application Context
     * @param bool True if is activated
     */
    public void notificationActive(Context context, boolean bool){
        SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE).edit();
        editor.putBoolean("Active", bool).apply();
    }

    /**
     * Returns true if notification is active
     * @param context Application Context
     * @return Returns true if notification is active
     */
    public boolean notificationActive(Context context){
        SharedPreferences prefs = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE);
        // The master flag defaults to false.
        return prefs.getBoolean("Active", false);
    }

    /**
     * Sets the notification for new background tests
     * @param context Application Context
     * @param bool True if is activated
     */
    public void notificationsForNewBackgroundTests(Context context, boolean bool){
        SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE).edit();
        editor.putBoolean("NewBackgroundTests", bool).apply();
    }

    /**
     * Returns true if notifications for new background tests are activated
     * @param context Application Context
     * @return Returns true if notifications for new background tests are activated
     */
    public boolean notificationsForNewBackgroundTests(Context context){
        SharedPreferences prefs = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE);
        return prefs.getBoolean("NewBackgroundTests", false);
    }

    /**
     * Activates notifications for current wifi speed
     * @param context Application Context
     * @param bool True if notification should be displayed true
     */
    public void notificationsForCurrentWiFiSpeed(Context context, boolean bool){
        SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE).edit();
        editor.putBoolean("CurrentWiFiSpeed", bool).apply();
    }

    /**
     * Returns true if notification for current wifi speed is activated
     * @param context Application Context
     * @return Returns true if notification for current wifi speed is activated
     */
    public boolean notificationsForCurrentWiFiSpeed(Context context){
        SharedPreferences prefs = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE);
        return prefs.getBoolean("CurrentWiFiSpeed", false);
    }

    /**
     * Sets the notification for every speedtest to true
     * @param context Application Context
     * @param bool True if is activated
     */
    public void notificationAfterEveryTest(Context context, boolean bool){
        SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE).edit();
        editor.putBoolean("AfterEveryTest", bool).apply();
    }

    /**
     * Returns true if notifications for every speedtest is activated
     * @param context Application Context
     * @return Returns true if notifications for every speedtest is activated
     */
    public boolean notificationAfterEveryTest(Context context){
        SharedPreferences prefs = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE);
        // When true, a result that is not bad still raises a notification in checkForNotification.
        // A result that is not bad always resets that metric's bad-result counter.
        return prefs.getBoolean("AfterEveryTest", false);
    }

    /**
     * Sets if bad results should be confirmed
     * @param context Application Context
     * @param bool True for confirmation of bad results
     */
    public void confirmBadResults(Context context, boolean bool){
        SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE).edit();
        editor.putBoolean("ConfirmBadResults", bool).apply();
    }

    /**
     * Returns true if bad results should be confirmed
     * @param context Application Context
     * @return Returns true if bad results should be confirmed
     */
    public boolean confirmBadResults(Context context){
        SharedPreferences prefs = context.getSharedPreferences("AutomaticNotification", MODE_PRIVATE);
        // Defaults to true, so by default a single bad result is not reported until a second
        // consecutive one confirms it.
        return prefs.getBoolean("ConfirmBadResults", true);
    }

    /**
     *  Registers a SSID for notification after exceeding the ping average
     * @param context Application Context
     * @param ssid SSID
     * @param ping_value Ping value
     * @param absolute true for absolute value or false for dynamic value
     */
    public void registerSSIDForNotificationPing(Context context, String ssid, float ping_value, boolean absolute){
        // The threshold and its absolute/relative flag sit in two separate files under the same
        // SSID key, and the unregister and lookup methods rely on that pairing.
        SharedPreferences.Editor editorPing = context.getSharedPreferences("AutomaticNotificationPing", MODE_PRIVATE).edit();
        editorPing.putFloat(ssid, ping_value).apply();
        SharedPreferences.Editor editorPingAbsolute = context.getSharedPreferences("AutomaticNotificationPingAbsolut", MODE_PRIVATE).edit();
        editorPingAbsolute.putBoolean(ssid, absolute).apply();
        // Assigns a notification ID only if the SSID has none yet, so registering a second metric
        // keeps the existing ID.
        generateNumberForSSID(context, ssid);
    }

    /**
     * Get the notification value for a given SSID
     * @param context Application Context
     * @param ssid Current SSID
     * @return Returns the value of a given SSID
     */
    public float notificationForSSIDPing(Context context, String ssid){
        // A missing SSID returns -2 and an unregistered SSID returns -1. Callers treat any
        // negative value as "not registered", and 0 is a valid registration meaning "use average
        // minus or plus one standard deviation".
        if(ssid != null){
            SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationPing", MODE_PRIVATE);
            return prefs.getFloat(ssid, -1f);
        } else {
            return -2f;
        }
    }

    /**
     * Gets the state of the Ping notification
     * @param context Application Context
     * @param currentSSID Current SSID
     * @return true if the notification is absolute, false if the notification is dynamic
     */
    public boolean notificationForSSIDAbsolutPing(Context context, String currentSSID){
        if(currentSSID != null){
            SharedPreferences prefs2 = context.getSharedPreferences("AutomaticNotificationPingAbsolut", MODE_PRIVATE);
            // An unknown SSID counts as absolute. This only matters when the stored threshold is
            // non-zero.
            return prefs2.getBoolean(currentSSID, true);
        } else {
            return true;
        }
    }

    /**
     * A true argument increments the consecutive bad-ping counter. A false argument deletes the
     * key, so the next read returns 0 rather than a stored zero.
     */
    public void numberOfRepeatingBadResultsForSSIDPingUpdate(Context context, String ssid, boolean bool){
        int number;
        if(bool) {
            // Read-then-write with apply() is not atomic. Two concurrent calls for the same SSID
            // can both read the same count.
            number = numberOfRepeatingBadResultsForSSIDPing(context, ssid) + 1;
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationPingBad", MODE_PRIVATE).edit();
            editor.putInt(ssid, number).apply();
        } else {
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationPingBad", MODE_PRIVATE).edit();
            editor.remove(ssid).apply();
        }
    }

    public int numberOfRepeatingBadResultsForSSIDPing(Context context, String ssid){
        if(ssid != null){
            SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationPingBad", MODE_PRIVATE);
            // 0 means no bad result is pending confirmation for this SSID.
            return prefs.getInt(ssid, 0);
        } else {
            return 0;
        }
    }

    /**
     *  Registers a SSID for notification after falling below the download average
     * @param context Application Context
     * @param ssid SSID
     * @param download_value Download value
     * @param absolute true for absolute value or false for dynamic value
     */
    public void registerSSIDForNotificationDownload(Context context, String ssid, float download_value, boolean absolute){
        // Same layout as the ping registration: the threshold goes in
        // "AutomaticNotificationDownload" and the flag goes in
        // "AutomaticNotificationDownloadAbsolut".
        SharedPreferences.Editor editorDownload = context.getSharedPreferences("AutomaticNotificationDownload", MODE_PRIVATE).edit();
        editorDownload.putFloat(ssid, download_value).apply();
        SharedPreferences.Editor editorPingAbsolute = context.getSharedPreferences("AutomaticNotificationDownloadAbsolut", MODE_PRIVATE).edit();
        editorPingAbsolute.putBoolean(ssid, absolute).apply();
        generateNumberForSSID(context, ssid);
    }

    /**
     * Get the notification value for a given SSID
     * @param context Application Context
     * @param ssid Current SSID
     * @return Returns the value of a given SSID
     */
    public float notificationForSSIDDownload(Context context, String ssid){
        if(ssid != null){
            SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationDownload", MODE_PRIVATE);
            return prefs.getFloat(ssid, -1f);
        } else {
            return -2f;
        }
    }

    /**
     * Gets the state of the Download notification
     * @param context Application Context
     * @param currentSSID Current SSID
     * @return true if the notification is absolute, false if the notification is dynamic
     */
    public boolean notificationForSSIDAbsolutDownload(Context context, String currentSSID){
        if(currentSSID != null){
            SharedPreferences prefs2 = context.getSharedPreferences("AutomaticNotificationDownloadAbsolut", MODE_PRIVATE);
            return prefs2.getBoolean(currentSSID, true);
        } else {
            return true;
        }
    }

    /**
     * Same counter rules as the ping variant, kept in the "AutomaticNotificationDownloadBad" file.
     */
    public void numberOfRepeatingBadResultsForSSIDDownloadUpdate(Context context, String ssid, boolean bool){
        if(bool) {
            int number = numberOfRepeatingBadResultsForSSIDDownload(context, ssid) + 1;
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationDownloadBad", MODE_PRIVATE).edit();
            editor.putInt(ssid, number).apply();
        } else {
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationDownloadBad", MODE_PRIVATE).edit();
            editor.remove(ssid).apply();
        }
    }

    public int numberOfRepeatingBadResultsForSSIDDownload(Context context, String ssid){
        if(ssid != null){
            SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationDownloadBad", MODE_PRIVATE);
            return prefs.getInt(ssid, 0);
        } else {
            return 0;
        }
    }

    /**
     * Get the number of dismisses for a given SSID
     * @param context Application Context
     * @param ssid Current SSID
     * @return Returns the number of times the notification has been dismissed
     */
    private int notificationDismissesForSSID(Context context, String ssid){
        // Unlike the neighbouring getters, this one guards on a null context rather than a null
        // SSID, and returns 0 in that case.
        if(context != null){
            SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationDismissedCount", MODE_PRIVATE);
            return prefs.getInt(ssid, 0);
        } else {
            return 0;
        }
    }

    /**
     * Returns the last time the notification has been dismissed
     * @param context Application Context
     * @param ssid Current SSID
     * @return Returns the time of the last dismissal as a unix timestamp
     */
    private long notificationLastDismissedForSSID(Context context, String ssid){
        if(context != null){
            SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationDismissedLast", MODE_PRIVATE);
            // 0 means never dismissed, which makes the 20-hour check in notifyCurrentWiFiSpeed
            // pass at once.
            return prefs.getLong(ssid, 0);
        } else {
            return 0;
        }
    }


    /**
     *  Registers a SSID for notification after falling below the upload average
     * @param context Application Context
     * @param ssid SSID
     * @param upload_value Upload value
     * @param absolute true for absolute value or false for dynamic value
     */
    public void registerSSIDForNotificationUpload(Context context, String ssid, float upload_value, boolean absolute){
        SharedPreferences.Editor editorUpload = context.getSharedPreferences("AutomaticNotificationUpload", MODE_PRIVATE).edit();
        editorUpload.putFloat(ssid, upload_value).apply();
        SharedPreferences.Editor editorPingAbsolute = context.getSharedPreferences("AutomaticNotificationUploadAbsolut", MODE_PRIVATE).edit();
        editorPingAbsolute.putBoolean(ssid, absolute).apply();
        generateNumberForSSID(context, ssid);
    }

    /**
     * Get the notification value for a given SSID
     * @param context Application Context
     * @param ssid Current SSID
     * @return Returns the value of a given SSID
     */
    public float notificationForSSIDUpload(Context context, String ssid){
        if(ssid != null){
            SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationUpload", MODE_PRIVATE);
            return prefs.getFloat(ssid, -1f);
        } else {
            return -2f;
        }
    }

    /**
     * Gets the state of the Upload notification
     * @param context Application Context
     * @param currentSSID Current SSID
     * @return true if the notification is absolute, false if the notification is dynamic
     */
    public boolean notificationForSSIDAbsolutUpload(Context context, String currentSSID){
        if(currentSSID != null){
            SharedPreferences prefs2 = context.getSharedPreferences("AutomaticNotificationUploadAbsolut", MODE_PRIVATE);
            return prefs2.getBoolean(currentSSID, true);
        } else {
            return true;
        }
    }

    /**
     * Same counter rules as the ping variant, kept in the "AutomaticNotificationUploadBad" file.
     */
    public void numberOfRepeatingBadResultsForSSIDUploadUpdate(Context context, String ssid, boolean bool){
        if(bool) {
            int number = numberOfRepeatingBadResultsForSSIDUpload(context, ssid) + 1;
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationUploadBad", MODE_PRIVATE).edit();
            editor.putInt(ssid, number).apply();
        } else {
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationUploadBad", MODE_PRIVATE).edit();
            editor.remove(ssid).apply();
        }
    }

    public int numberOfRepeatingBadResultsForSSIDUpload(Context context, String ssid){
        if(ssid != null){
            SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationUploadBad", MODE_PRIVATE);
            return prefs.getInt(ssid, 0);
        } else {
            return 0;
        }
    }

    /**
     * Unregisters a SSID for push notification
     * @param context Application Context
     */
    public void unregisterSSIDForNotificationPing(Context context, String ssid){
        SharedPreferences.Editor editorPing = context.getSharedPreferences("AutomaticNotificationPing", MODE_PRIVATE).edit();
        editorPing.remove(ssid).apply();
        SharedPreferences.Editor editorPingAbsolute = context.getSharedPreferences("AutomaticNotificationPingAbsolut", MODE_PRIVATE).edit();
        editorPingAbsolute.remove(ssid).apply();

        // The SSID's notification ID is kept while download or upload is still registered, because
        // those share it. Both must read negative before the ID is removed.
        if(notificationForSSIDDownload(context, ssid) < 0f && notificationForSSIDUpload(context, ssid) < 0f){
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationNumbers", MODE_PRIVATE).edit();
            editor.remove(ssid).apply();
        }
    }

    /**
     * Unregisters a SSID for push notification
     * @param context Application Context
     */
    public void unregisterSSIDForNotificationDownload(Context context, String ssid){
        SharedPreferences.Editor editorUpload = context.getSharedPreferences("AutomaticNotificationDownload", MODE_PRIVATE).edit();
        editorUpload.remove(ssid).apply();
        SharedPreferences.Editor editorPingAbsolute = context.getSharedPreferences("AutomaticNotificationDownloadAbsolut", MODE_PRIVATE).edit();
        editorPingAbsolute.remove(ssid).apply();

        // Same rule: the shared ID is dropped only once no other metric is registered for this
        // SSID.
        if(notificationForSSIDPing(context, ssid) < 0f && notificationForSSIDUpload(context, ssid) < 0f){
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationNumbers", MODE_PRIVATE).edit();
            editor.remove(ssid).apply();
        }
    }


    /**
     * Unregisters a SSID for push notification
     * @param context Application Context
     */
    public void unregisterSSIDForNotificationUpload(Context context, String ssid){
        SharedPreferences.Editor editorDownload = context.getSharedPreferences("AutomaticNotificationUpload", MODE_PRIVATE).edit();
        editorDownload.remove(ssid).apply();
        SharedPreferences.Editor editorPingAbsolute = context.getSharedPreferences("AutomaticNotificationUploadAbsolut", MODE_PRIVATE).edit();
        editorPingAbsolute.remove(ssid).apply();

        // Same rule: the shared ID is dropped only once ping and download are both unregistered.
        if(notificationForSSIDPing(context, ssid) < 0f && notificationForSSIDDownload(context, ssid) < 0f){
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationNumbers", MODE_PRIVATE).edit();
            editor.remove(ssid).apply();
        }
    }

    /**
     * Generates a number for a given SSID to use it with push notification
     * @param context Application Context
     * @param ssid SSID
     */
    private void generateNumberForSSID(Context context, String ssid){
        // -1 from numberForSSID means no ID yet. Generated IDs are never negative, so this test
        // cannot skip a real one.
        if(numberForSSID(context, ssid) < 0){
            int number = generateNumber(context);
            SharedPreferences.Editor editor = context.getSharedPreferences("AutomaticNotificationNumbers", MODE_PRIVATE).edit();
            editor.putInt(ssid, number).apply();
        }
    }

    /**
     * Generates a number which is used as ID for the notification
     * @param context Application Context
     * @return Returns a number which can be used as ID for a notification
     */
    private int generateNumber(Context context) {
        int number;
        // Draws at most 100 random candidates in 0..99,999,999. Each draw reads the whole numbers
        // file, so the cost grows with the number of registered SSIDs.
        for(int i = 0;i < 100;i++){
            number = new Random().nextInt(100000000);
            if(numberAvailable(context, number)){
                return number;
            }
        }
        // If all 100 draws collide, 0 is returned and may be shared with another SSID. It can
        // never equal the fixed ID -99 used for the Wi-Fi speed notification.
        return 0;
    }

    /**
     * Checks if a given integer already exists, if it does it returns false
     * @param context Application Context
     * @param number Number to check
     * @return Returns true if number doesnt already exists
     */
    private boolean numberAvailable(Context context, int number){
        SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationNumbers", MODE_PRIVATE);
        Map<String,?> keys = prefs.getAll();
        for(String key : keys.keySet()){
            // The instanceof check skips any non-integer value before the cast, which would
            // otherwise throw.
            if((keys.get(key) instanceof Integer) && ((int)keys.get(key)) == number){
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the number of a given SSID, which can be used for the push notification ID
     * @param context Application Context
     * @param ssid SSID to get the number from
     * @return Returns the number for a given SSID
     */
    private int numberForSSID(Context context, String ssid){
        SharedPreferences prefs = context.getSharedPreferences("AutomaticNotificationNumbers", MODE_PRIVATE);
        return prefs.getInt(ssid, -1);
    }

    //Checks if a notification should be send

    /**
     * Checks after every speedtest if a notification for a given SSID should be send
     * @param context Application Context
     * @param speedResult Speedtest result
     */
    public void checkForNotification(Context context, HashMap<String, Object> speedResult){
        // Each metric below is checked only when its threshold for this SSID is non-negative,
        // meaning registered. The result of the three checks is combined in sendNotification.
        Analytics analytics = new Analytics(context);
        boolean sendNotification = false;

        String ssid = (String) speedResult.get("SSID");
        String bssid = (String) speedResult.get("BSSID");

        // Both SSID and BSSID must be present. A result without them never notifies.
        if(ssid != null && bssid != null){

            // The historical averages are loaded at most once and then reused by the download,
            // upload and send steps.
            HashMap<String, Float> historic_data = null;

            //Check Ping
            if(notificationForSSIDPing(context, ssid) >= 0f){
                historic_data = analytics.averageHistoricalSpeed(ssid, null, null, null);

                if(historic_data != null) {
                    Float ping_av = historic_data.get("Av_Ping");
                    Float ping_last = ((Number) speedResult.get("Ping")).floatValue();
                    Float ping_sd = historic_data.get("SD_Ping");

                    // Threshold rules, in ms. With a stored 0, the threshold is the average plus
                    // one standard deviation: average 30 and SD 10 give 40. With a relative 15, it
                    // is the average plus the value: 45. With an absolute 50, it is 50 as stored.
                    double ping_notification_value = Float.valueOf(notificationForSSIDPing(context, ssid)).doubleValue();
                    double ping_absolute_value = ping_av != null ? ping_av + ping_notification_value : Double.NaN;
                    if(ping_notification_value == 0){
                        ping_notification_value = (ping_av != null && ping_sd != null) ? ping_av + (1.0 * ping_sd) : Double.NaN;
                    } else if(!notificationForSSIDAbsolutPing(context, ssid)){
                        ping_notification_value = ping_absolute_value;
                    }
                    // A ping higher than the threshold is bad. The counter is incremented before
                    // it is read below.
                    if(ping_av != null && ping_last != null && ping_notification_value < ping_last){
                        sendNotification = true;
                        numberOfRepeatingBadResultsForSSIDPingUpdate(context, ssid, true);

                        // With confirmation on, the first bad ping leaves the count at 1 and is
                        // suppressed. The second consecutive bad ping gives 2 and is sent.
                        if(confirmBadResults(context)){
                            int number = numberOfRepeatingBadResultsForSSIDPing(context, ssid);
                            if(number <= 1){
                                sendNotification = false;
                            }

                        }
                    } else if(ping_av != null && ping_last != null){
                        if(notificationAfterEveryTest(context)) sendNotification = true;
                        numberOfRepeatingBadResultsForSSIDPingUpdate(context, ssid, false);
                    }

                } else {
                    sendNotification = false;
                }
            } else {
                sendNotification = false;
            }

            //Check Download
            if(notificationForSSIDDownload(context, ssid) >= 0f){

                if(historic_data == null){
                    historic_data = analytics.averageHistoricalSpeed(ssid, null, null, null);
                }
                if(historic_data != null) {
                    Float download_av = historic_data.get("Av_Download");
                    Float download_last = ((Number) speedResult.get("Download")).floatValue();
                    Float download_sd = historic_data.get("SD_Download");

                    // Download is bad when it falls below the threshold. With a stored 0, the
                    // threshold is the average minus one SD: average 50 and SD 8 give 42. With a
                    // relative 10, it is 40. An absolute value is used as stored.
                    double download_notification_value = Float.valueOf(notificationForSSIDDownload(context, ssid)).doubleValue();
                    double download_absolut_value = download_av != null ? download_av - download_notification_value : Double.NaN;

                    if(download_notification_value == 0){
                        download_notification_value = (download_av != null && download_sd != null) ? download_av - (1.0 * download_sd) : Double.NaN;
                    } else if(!notificationForSSIDAbsolutDownload(context, ssid)){
                        download_notification_value = download_absolut_value;
                    }
                    if(download_av != null && download_last != null && download_notification_value > download_last){

                        int number = numberForSSID(context, ssid);
                        numberOfRepeatingBadResultsForSSIDDownloadUpdate(context, ssid, true);

                        // A bad result only triggers the notification once it is confirmed (if required)
                        if(!confirmBadResults(context) || numberOfRepeatingBadResultsForSSIDDownload(context, ssid) > 1){
                            sendNotification = true;
                        }
                    } else if(download_av != null && download_last != null){
                        numberOfRepeatingBadResultsForSSIDDownloadUpdate(context, ssid, false);
                        if(notificationAfterEveryTest(context)) sendNotification = true;
                    }
                }
            }

            //Check Upload
            if(notificationForSSIDUpload(context, ssid) >= 0f){

                if(historic_data == null){
                    historic_data = analytics.averageHistoricalSpeed(ssid, null, null, null);
                }
                if(historic_data != null) {
                    Float upload_av = historic_data.get("Av_Upload");
                    Float upload_last = ((Number) speedResult.get("Upload")).floatValue();
                    Float upload_sd = historic_data.get("SD_Upload");

                    // Same rules as download. For example, average 10, SD 2 and a stored 0 give a
                    // threshold of 8, and an upload of 7 counts as bad.
                    double upload_notification_value = Float.valueOf(notificationForSSIDUpload(context, ssid)).doubleValue();
                    double upload_absolut_value = upload_av != null ? upload_av - upload_notification_value : Double.NaN;

                    if(upload_notification_value == 0){
                        upload_notification_value = (upload_av != null && upload_sd != null) ? upload_av - (1.0 * upload_sd) : Double.NaN;
                    } else if(!notificationForSSIDAbsolutUpload(context, ssid)){
                        upload_notification_value = upload_absolut_value;
                    }
                    if(upload_av != null && upload_last != null && upload_notification_value > upload_last){
                        numberOfRepeatingBadResultsForSSIDUploadUpdate(context, ssid, true);
                        // A bad result only triggers the notification once it is confirmed (if required)
                        if(!confirmBadResults(context) || numberOfRepeatingBadResultsForSSIDUpload(context, ssid) > 1){
                            sendNotification = true;
                        }
                    } else if(upload_av != null && upload_last != null){
                        numberOfRepeatingBadResultsForSSIDUploadUpdate(context, ssid, false);
                        if(notificationAfterEveryTest(context)) sendNotification = true;
                    }

                }
            }

            if(sendNotification){
                // All metrics of an SSID share one ID, so a new alert replaces that SSID's
                // previous notification instead of stacking.
                int number = numberForSSID(context, ssid);
                if(historic_data == null){
                    historic_data = analytics.averageHistoricalSpeed(ssid, null, null, null);
                }
                if(historic_data != null){
                    Float ping_last = ((Number) speedResult.get("Ping")).floatValue();
                    Float download_last = ((Number) speedResult.get("Download")).floatValue();
                    Float upload_last = ((Number) speedResult.get("Upload")).floatValue();
                    Float ping_av = historic_data.get("Av_Ping");
                    Float download_av = historic_data.get("Av_Download");
                    Float upload_av = historic_data.get("Av_Upload");
                    Float ping_sd = historic_data.get("SD_Ping");
                    Float download_sd = historic_data.get("SD_Download");
                    Float upload_sd = historic_data.get("SD_Upload");
                    // The big view shows this count as "#n".
                    Integer nrOfResults = analytics.numberOfSpeedTestsInPeriod(ssid, null, null, null);

                    CustomNotification(context, number, ssid, bssid, ping_last, ping_av, ping_sd, download_last, download_av, download_sd, upload_last, upload_av, upload_sd, nrOfResults);
                }
            }

        }
    }

    /**
     * Checks if a notification for the new background Test should be send
     * @param context Application Context
     * @param speedResultLong Speedtest result
     */
    public void checkForNotificationBackgroundTest(Context context, HashMap<String, Object> speedResultLong){
        // Reports background tests only when enabled. The first test of a network shows raw values
        // only, and later tests also show the averages.
        if(notificationsForNewBackgroundTests(context)){
            String ssid = (String) speedResultLong.get("SSID");
            String bssid = (String) speedResultLong.get("BSSID");
            if(ssid != null && bssid != null){
                // A count of exactly 1 means this result is the first stored for the network, so
                // there is no history to compare against.
                if(new SpeedTestStatistics().numberOfTests(context, ssid, bssid, null, null,true) == 1){
                    Float ping = ((Number) speedResultLong.get("Ping")).floatValue();
                    Float download = ((Number) speedResultLong.get("Download")).floatValue();
                    Float upload = ((Number) speedResultLong.get("Upload")).floatValue();
                    // The Wi-Fi speed notification is cancelled first because this one reuses the
                    // same ID -99 and replaces it.
                    dismissCurrentWiFiSpeed(context);
                    CustomNotification(context, -99, ssid, bssid, ping,null, null, download,null,null, upload,null,null, 1);
                } else if(new SpeedTestStatistics().numberOfTests(context, ssid, bssid, null, null,true) > 1){
                    Float device_ping = ((Number) speedResultLong.get("Ping")).floatValue();
                    Float device_download = ((Number) speedResultLong.get("Download")).floatValue();
                    Float device_upload = ((Number) speedResultLong.get("Upload")).floatValue();
                    Analytics analytics = new Analytics(context);
                    HashMap<String, Float> historic_data = analytics.averageHistoricalSpeed(ssid, null, null, null);
                    if(historic_data != null){
                        Float ping_av = historic_data.get("Av_Ping");
                        Float download_av = historic_data.get("Av_Download");
                        Float upload_av = historic_data.get("Av_Upload");

                        CustomNotification(context, -99, ssid, bssid, device_ping, ping_av, historic_data.get("SD_Ping"), device_download, download_av, historic_data.get("SD_Download"), device_upload, upload_av, historic_data.get("SD_Upload"), analytics.numberOfSpeedTestsInPeriod(ssid, null, null, null));
                    }
                }
            }
        }
    }

    /**
     *  Creates a notification which displays the average speed of the current WiFi
     * @param context Application Context
     */
    public void notifyCurrentWiFiSpeed(Context context){
        if(notificationsForCurrentWiFiSpeed(context)){
            NetworkInformation networkInformation = new NetworkInformation(context);
            Analytics analytics = new Analytics(context);

            String ssid = networkInformation.getCurrentSSID();
            String bssid = networkInformation.getCurrentBSSID();
            // 72,000,000 ms is 20 hours. After a dismissal the average-speed notification is not
            // shown again for that long. At least one stored test is required so the averages
            // exist.
            if(notificationLastDismissedForSSID(context, ssid) + 72000000 < System.currentTimeMillis() && ssid != null && new SpeedTestStatistics().numberOfTests(context, ssid, bssid, null, null,true) > 0){
                HashMap<String, Float> historic_data = analytics.averageHistoricalSpeed(ssid, null, null, null);
                if(historic_data != null){
                    Float ping_av = historic_data.get("Av_Ping");
                    Float download_av = historic_data.get("Av_Download");
                    Float upload_av = historic_data.get("Av_Upload");

                    // Passing null device values makes the views show averages ± SD instead of a
                    // single result.
                    CustomNotification(context, -99, ssid, bssid, null, ping_av, historic_data.get("SD_Ping"), null, download_av, historic_data.get("SD_Download"), null, upload_av, historic_data.get("SD_Upload"), analytics.numberOfSpeedTestsInPeriod(ssid, null, null, null));

                }
            }
        }
    }

    /**
     *  Removes the notification from the notification drawer
     * @param context Application Context
     */
    public void dismissCurrentWiFiSpeed(Context context){
        if(notificationsForCurrentWiFiSpeed(context)){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // -99 is the fixed ID shared by the Wi-Fi speed and background test notifications.
            notificationManager.cancel(-99);
        }
    }

    /**
     * Creates a notification for the notification Drawer
     * @param context Application Context
     * @param number ID for the Notification, speed spot intern number
     * @param ssid Current SSID
     * @param bssid Current BSSID
     * @param device_ping Ping result
     * @param ping_av Ping average
     * @param ping_sd Ping standard deviation
     * @param device_download Download result
     * @param download_av Download average
     * @param download_sd Download standard deviation
     * @param device_upload Upload result
     * @param upload_av Upload average
     * @param upload_sd Upload standard deviation
     * @param nrOfResults Number of speedtest results for this SSID
     */
    private void CustomNotification (Context context, int number, String ssid, String bssid, Float device_ping,  Float ping_av, Float ping_sd, Float device_download, Float download_av,Float download_sd, Float device_upload, Float upload_av, Float upload_sd, Integer nrOfResults){

        Intent intent = new Intent(context, HistoryOneTypeActivity.class);
        intent.putExtra("SSID", ssid);
        intent.putExtra("BSSID", bssid);
        intent.putExtra("ID", number);
        intent.putExtra("Notification", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The SSID's ID is used as the request code so each SSID keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, number, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Sent when the user swipes the notification away. The SSID extra identifies which network
        // was dismissed.
        Intent deleteIntent = new Intent("org.torvodor.speedanalytics.NOTIFICATION_DELETED");
        deleteIntent.setPackage(context.getPackageName());
        deleteIntent.putExtra("SSID", ssid);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, number, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // One channel per notification ID, so each SSID and the -99 notification get separate
        // channel settings.
        String channelId = "ss_notify" + number;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.speedcheck_white)
                .setAutoCancel(true)
                .setDeleteIntent(deletePendingIntent)

                    .setCustomContentView(getComplexNotificationView(context, ssid, device_ping, ping_av, ping_sd, device_download, download_av, download_sd, device_upload, upload_av, upload_sd))
                    .setCustomBigContentView(getComplexNotificationViewBig(context, ssid, bssid, device_ping, ping_av, ping_sd, device_download, download_av, download_sd, device_upload, upload_av, upload_sd, nrOfResults))

                .setChannelId(channelId)
                .setContentIntent(pendingIntent);;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O onwards, and notifications there must have one. Low
        // importance with no sound keeps them silent.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, "Speedcheck Results", importance);
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(number, builder.build());

    }

    /**
     * Returns the view for the normal-sized notification
     * @param context Application Context
     * @param ssid Current SSID
     * @param device_ping Ping result
     * @param ping_av Ping average
     * @param ping_sd Ping standard deviation
     * @param device_download Download result
     * @param download_av Download average
     * @param download_sd Download standard deviation
     * @param device_upload Upload result
     * @param upload_av Upload average
     * @param upload_sd Upload standard deviation
     * @return RemoteView for normal sized notification
     */
    private RemoteViews getComplexNotificationView(Context context, String ssid, Float device_ping, Float ping_av, Float ping_sd, Float device_download, Float download_av,Float download_sd, Float device_upload, Float upload_av, Float upload_sd) {

        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notification);

        // Averages take precedence over the single result for the quality icons. If neither set is
        // complete, the layout's default icons remain.
        if(ping_av != null && download_av != null && upload_av != null){
            notificationView.setImageViewResource(R.id.notification_internet_quality_email, setInternetQualityImageEmail(ping_av, download_av, upload_av));
            notificationView.setImageViewResource(R.id.notification_internet_quality_browser, setInternetQualityImageBrowsing(ping_av,download_av, upload_av));
            notificationView.setImageViewResource(R.id.notification_internet_quality_game, setInternetQualityImageGaming(ping_av,download_av, upload_av));
            notificationView.setImageViewResource(R.id.notification_internet_quality_stream, setInternetQualityImageStreaming(ping_av,download_av, upload_av));
            notificationView.setImageViewResource(R.id.notification_internet_quality_videochat, setInternetQualityImageVideochat(ping_av,download_av, upload_av));
        } else if(device_ping != null && device_download != null && device_upload != null){
            notificationView.setImageViewResource(R.id.notification_internet_quality_email, setInternetQualityImageEmail(device_ping, device_download, device_upload));
            notificationView.setImageViewResource(R.id.notification_internet_quality_browser, setInternetQualityImageBrowsing(device_ping,device_download, device_upload));
            notificationView.setImageViewResource(R.id.notification_internet_quality_game, setInternetQualityImageGaming(device_ping,device_download, device_upload));
            notificationView.setImageViewResource(R.id.notification_internet_quality_stream, setInternetQualityImageStreaming(device_ping,device_download, device_upload));
            notificationView.setImageViewResource(R.id.notification_internet_quality_videochat, setInternetQualityImageVideochat(device_ping,device_download, device_upload));
        }

        return notificationView;
    }

    /**
     * Returns the view for the big-sized notification
     * @param context Application Context
     * @param ssid Current SSID
     * @param bssid Current BSSID
     * @param device_ping Ping result
     * @param ping_av Ping average
     * @param ping_sd Ping standard deviation
     * @param device_download Download result
     * @param download_av Download average
     * @param download_sd Download standard deviation
     * @param device_upload Upload result
     * @param upload_av Upload average
     * @param upload_sd Upload standard deviation
     * @param nrOfResults Number of results for the given SSID
     * @return Returns the remote view for the big-sized notification
     */
    private RemoteViews getComplexNotificationViewBig(Context context, String ssid, String bssid, Float device_ping,  Float ping_av, Float ping_sd, Float device_download, Float download_av, Float download_sd, Float device_upload, Float upload_av, Float upload_sd, Integer nrOfResults) {
        RemoteViews bigNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_big);

        if(ping_av != null && download_av != null && upload_av != null){
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_email, setInternetQualityImageEmail(ping_av, download_av, upload_av));
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_browser, setInternetQualityImageBrowsing(ping_av,download_av, upload_av));
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_game, setInternetQualityImageGaming(ping_av,download_av, upload_av));
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_stream, setInternetQualityImageStreaming(ping_av,download_av, upload_av));
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_videochat, setInternetQualityImageVideochat(ping_av,download_av, upload_av));
        } else if(device_ping != null && device_download != null && device_upload != null){
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_email, setInternetQualityImageEmail(device_ping, device_download, device_upload));
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_browser, setInternetQualityImageBrowsing(device_ping,device_download, device_upload));
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_game, setInternetQualityImageGaming(device_ping,device_download, device_upload));
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_stream, setInternetQualityImageStreaming(device_ping,device_download, device_upload));
            bigNotificationView.setImageViewResource(R.id.notification_internet_quality_videochat, setInternetQualityImageVideochat(device_ping,device_download, device_upload));
        }

        SpeedColors speedColors = new SpeedColors();
        String ping = null;
        String download = null;
        String upload = null;
        int pingColor = 0;
        int downloadColor = 0;
        int uploadColor = 0;

        // With a device result present, one stored test shows only the result, colored by it. With
        // more history, "∅ average" is appended and the colors follow the averages.
        if(device_ping != null && device_download != null && device_upload != null){

            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale. Ping
            // is shown with no decimals and speeds with two.
            ping = String.format(Locale.ENGLISH,"%.0f", device_ping);
            download = String.format(Locale.ENGLISH, "%.2f", device_download);
            upload = String.format(Locale.ENGLISH, "%.2f" ,device_upload);

            if(ssid == null || new SpeedTestStatistics().numberOfTests(context, ssid, bssid, null, null, true) <= 1) {
                pingColor = speedColors.pingColor(device_ping);
                downloadColor = speedColors.downloadSpeedColor(device_download);
                uploadColor = speedColors.uploadSpeedColor(device_upload);
            } else if(ping_av != null && download_av != null && upload_av != null) {
                ping = ping + String.format(Locale.ENGLISH, " \u2205 %.0f", ping_av);
                download = download + String.format(Locale.ENGLISH," \u2205 %.2f", download_av);
                upload = upload + String.format(Locale.ENGLISH," \u2205 %.2f", upload_av);
                pingColor = speedColors.pingColor(ping_av);
                downloadColor = speedColors.downloadSpeedColor(download_av);
                uploadColor = speedColors.uploadSpeedColor(upload_av);
            }

        } else if(ping_av != null && download_av != null && upload_av != null){

            ping = String.format(Locale.ENGLISH,"%.0f", ping_av);
            download = String.format(Locale.ENGLISH, "%.2f", download_av);
            upload = String.format(Locale.ENGLISH, "%.2f" ,  upload_av);
            pingColor = speedColors.pingColor(ping_av);
            downloadColor = speedColors.downloadSpeedColor(download_av);
            uploadColor = speedColors.uploadSpeedColor(upload_av);

            if(ssid != null && new SpeedTestStatistics().numberOfTests(context, ssid, bssid, null, null, true) > 1 && ping_sd != null && download_sd != null && upload_sd != null){
                ping = ping + String.format(Locale.ENGLISH," \u00B1 %.0f", ping_sd);
                download = download + String.format(Locale.ENGLISH, " \u00B1 %.2f", download_sd);
                upload = upload + String.format(Locale.ENGLISH, " \u00B1 %.2f",  upload_sd);
            }
        }

        // The speed fields are set only when all three strings exist. Otherwise the layout's
        // default text stays.
        if(ping != null && download != null && upload != null){

            bigNotificationView.setTextViewText(R.id.notification_big_TextViewPingSpeed, ping);
            bigNotificationView.setTextColor(R.id.notification_big_TextViewPingSpeed, pingColor);
            bigNotificationView.setTextViewText(R.id.notification_big_TextViewDSpeed, download);
            bigNotificationView.setTextColor(R.id.notification_big_TextViewDSpeed, downloadColor);
            bigNotificationView.setTextViewText(R.id.notification_big_TextViewUSpeed, upload);
            bigNotificationView.setTextColor(R.id.notification_big_TextViewUSpeed, uploadColor);

        }
        if(ssid != null){
            bigNotificationView.setTextViewText(R.id.notification_big_SSID, ssid);
        }
        if(nrOfResults!= null){
            bigNotificationView.setTextViewText(R.id.notification_big_Number, String.format(Locale.ENGLISH,"#%d", nrOfResults));
        }
        return bigNotificationView;
    }

    private int setInternetQualityImageEmail(double ping_av, double download_av, double upload_av){

        // Email needs 5mbit download and 1mbit upload
        if(download_av >= 5 && upload_av >= 1){
            return R.drawable.internet_quality_email_green;
        }
        else if(download_av >= 0.5 && upload_av >= 0.1){
            return R.drawable.internet_quality_email_orange;
        } else {
            return R.drawable.internet_quality_email_red;
        }
    }

    private int setInternetQualityImageBrowsing(double ping_av, double download_av, double upload_av){

        // Browsing needs 5mbit download
        if(ping_av <= 200 && download_av >= 5){
            return R.drawable.internet_quality_browser_green;
        }
        else if(ping_av <= 998 && download_av >= 0.5){
            return R.drawable.internet_quality_browser_orange;
        } else {
            return R.drawable.internet_quality_browser_red;
        }
    }

    private int setInternetQualityImageGaming(double ping_av, double download_av, double upload_av){

        // Gaming needs a ping less than 100ms
        // and download/upload bigger than 0.5mbit

        if(ping_av <= 100 && download_av >= 0.5 && upload_av >= 0.5){
            return R.drawable.internet_quality_game_green;
        }
        else if(ping_av <= 300 && download_av >= 0.5 && upload_av >= 0.5){
            return R.drawable.internet_quality_game_orange;
        } else {
            return R.drawable.internet_quality_game_red;
        }
    }

    private int setInternetQualityImageStreaming(double ping_av, double download_av, double upload_av){

        // Streaming needs +25mbit download
        if(download_av >= 25){
            return R.drawable.internet_quality_stream_green;
        }
        else if(download_av >= 3){
            return R.drawable.internet_quality_stream_orange;
        } else {
            return R.drawable.internet_quality_stream_red;
        }
    }

    private int setInternetQualityImageVideochat(double ping_av, double download_av, double upload_av){

        // Videochat needs 4mbit download/upload
        // and a ping below 100ms
        if(ping_av <= 100 && download_av >= 4 && upload_av >= 4){
            return R.drawable.internet_quality_videochat_green;
        }
        else if(ping_av <= 400 && download_av >= 1 && upload_av >= 1){
            return R.drawable.internet_quality_videochat_orange;
        } else {
            return R.drawable.internet_quality_videochat_red;
        }
    }
}
