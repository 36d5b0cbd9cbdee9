/*
 * Measures download throughput over a time window. It starts a background transfer on several
 * connections, polls its byte count every 10 ms and records four parallel sample lists: the
 * transfer's own bytes, this app's received bytes, the device's received bytes and a nanosecond
 * timestamp. startDownloadTest runs until the window ends, an optional byte limit is reached or
 * cancel is called. While it runs, publishProgress sends throttled local broadcasts with an
 * interim speed and, now and then, a histogram. At the end it adds the final speed, histogram,
 * stability and a traffic-counter comparison to a copy of the caller's map.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.speedspotapi.R;

public class DownloadSpeed {

    private Context context;
    private String baseUrl;
    private String fileName;
    private String errorMessage;
    private long downloadLimit;
    /**
     * Window length in seconds, 10 unless the constructor gets a value. It is turned into
     * milliseconds for the loop and nanoseconds for the histogram.
     */
    private long duration = 10;
    /**
     * When false, publishProgress sends nothing, but the final results are still computed.
     */
    private boolean publishUpdates = true;
    /**
     * When true, calculateDownloadSpeed also considers the device-wide receive counter and returns
     * it if it gives the highest speed.
     */
    boolean useTSTotal = false;

    /**
     * These four lists are parallel: one entry is appended to each on the same poll, so index i in
     * every list belongs to one sample and all four lists keep the same length.
     */
    private List<Long> downloadedBytesArray = new ArrayList<>();
    private List<Long> uidDownloadedBytesArray = new ArrayList<>();
    private List<Long> totalDownloadedBytesArray = new ArrayList<>();
    private List<Long> timeArray = new ArrayList<>();

    final SpeedTestAnalyticsEvents analytics = SpeedTestAnalyticsEvents.INSTANCE;

    /**
     * Nanoseconds per second, used to convert the duration and for the 2-second check on running
     * samples.
     */
    long nano = 1000000000L;
    private int uid = android.os.Process.myUid();

    boolean cancelled = false;

    /**
     * Counts histogram publishes, and each one raises the progress threshold in publishProgress.
     * After 3 publishes the next histogram needs progress above 300/40 = 7 percent.
     */
    private int downloadPublishCount = 0;

    /**
     * elapsedRealtime of the last broadcast, so broadcasts are at least 10 ms apart.
     */
    private long previousPublish = 0;

    /**
     * Percentage of the byte limit reached; it is only updated inside the loop while a limit is
     * set.
     */
    private double progressData = 0;
    /**
     * Percentage of the measuring window already elapsed.
     */
    private double progressTime = 0;
    
    int connections = 4;

    GenerateHistogramValues generateHistogram = new GenerateHistogramValues();


    /**
     * Makes the running-mismatch analytics event fire at most once per instance.
     */
    boolean nonTsEventSent = false;
    SpeedTestCalculations calculateSpeed = new SpeedTestCalculations();

    /**
     * A null context leaves useTSTotal false and skips the preference read.
     */
    public DownloadSpeed(Context context, String baseUrl, String fileName, boolean readMeasureTraffic, Long durationInSeconds) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.fileName = fileName;
        this.publishUpdates = readMeasureTraffic;
        if (durationInSeconds != null) {
            duration = durationInSeconds;
        }
        if (context != null) {
            useTSTotal = context.getSharedPreferences("SpeedTestSettings", Context.MODE_PRIVATE).getBoolean("UseTSTotal", false);
        }
    }

    /**
     * Returns a copy of resultsMap with the download keys added. On cancel it returns early with
     * only the progress keys. On an exception it returns whatever was filled in, without
     * DownloadSuccessful.
     */
    protected HashMap<String, Object> startDownloadTest(HashMap<String, Object> resultsMap) {

        HashMap<String, Object> result = new HashMap<>();

        // If another thread changes the caller's map during the copy, the copy is retried once
        // after 5 ms. A second failure propagates to the caller.
        try {
            result.putAll(resultsMap);
        } catch (ConcurrentModificationException e) {
            SystemClock.sleep(5);
            result.putAll(resultsMap);
        }

        result.put("SpeedTestProgress", "Download-Running");
        String url = baseUrl + fileName;

        errorMessage = "";
        BackgroundDataTransferDownload backgroundDownload = new BackgroundDataTransferDownload();
        backgroundDownload.backgroundDownload(url, connections, context);

        try {
            long startBytes, downloadedBytes = 0;
            // Baseline of this app's received bytes, taken after the transfer starts. The final
            // comparison therefore also covers traffic received before the window was restarted.
            startBytes = TrafficStats.getUidRxBytes(uid);
            // For example, a duration of 10 gives 10000 ms.
            long downloadLengthMillis =  (int) (duration * 1000);
            long endDownloadTime =  SystemClock.elapsedRealtime() + downloadLengthMillis;
            long startTime = SystemClock.elapsedRealtime();
            long previousBytesRead = 0;
            boolean isDownloadStarted = false;
            // A DownloadLimit is used only above 524288 bytes. A limit of 1000000 stops the loop
            // at that many bytes, while 400000 or a missing key gives -1, which means time only.
            if (result.get("DownloadLimit") != null && ((Number) result.get("DownloadLimit")).intValue() > 524288) {
                downloadLimit = ((Number) result.get("DownloadLimit")).intValue();
            } else{
                downloadLimit = -1;
            }

            while (SystemClock.elapsedRealtime() < endDownloadTime && (downloadLimit == -1 || downloadedBytes < downloadLimit)) {
                if (isCancelled()) {
                    backgroundDownload.stopDownload();
                    return result;
                }
                downloadedBytes =  backgroundDownload.getDownloadedBytes();

                // restart the measuring window once the first bytes arrive
                if (!isDownloadStarted && downloadedBytes > 0) {
                    endDownloadTime = SystemClock.elapsedRealtime() + downloadLengthMillis;
                    downloadedBytesArray.clear();
                    uidDownloadedBytesArray.clear();
                    totalDownloadedBytesArray.clear();
                    timeArray.clear();
                    isDownloadStarted = true;
                }

                // A sample is recorded only when the count has grown, so polls with no new data
                // add no duplicate points.
                if (downloadedBytes > previousBytesRead) {
                    previousBytesRead = downloadedBytes;
                    downloadedBytesArray.add(previousBytesRead);
                    uidDownloadedBytesArray.add(TrafficStats.getUidRxBytes(uid));
                    totalDownloadedBytesArray.add(TrafficStats.getTotalRxBytes());
                    timeArray.add(System.nanoTime());
                }

                // Needs at least 5 samples before progress is reported, matching the minimum in
                // publishProgress.
                if (downloadedBytes > 100 && downloadedBytesArray.size() >= 5) {
                    if (downloadLimit > 0) {
                        progressData = (downloadedBytes * 100.0 / (double) downloadLimit);
                    }
                    // If 4000 ms of a 10000 ms window remain, this gives (10000 - 4000) * 100 /
                    // 10000 = 60.
                    progressTime = (downloadLengthMillis - (endDownloadTime - SystemClock.elapsedRealtime())) * 100.0 / downloadLengthMillis;

                    result.put("DownloadProgressData", progressData);
                    result.put("DownloadProgressTime", progressTime);
                    result.put("downloadedData", downloadedBytes);
                    publishProgress(result);
                }


                SystemClock.sleep(10);
            }
            backgroundDownload.stopDownload();
            // Compares the transfer's own count with this app's received bytes. For 10000000
            // downloaded against 10500000 received, the results are -500000 bytes and -5 percent.
            long bytesDiff = (TrafficStats.getUidRxBytes(uid) - startBytes);
            result.put("DownloadTrafficStatsDifference", (float) downloadedBytes - bytesDiff);
            result.put("DownloadTrafficStatsDifferencePercent", 100 * ((float) downloadedBytes - bytesDiff) / downloadedBytes);

            progressData = (downloadedBytes * 100.0 / (double) downloadLimit);
            progressTime = (downloadLengthMillis - (endDownloadTime - SystemClock.elapsedRealtime())) * 100.0 / downloadLengthMillis;

            result.put("DownloadProgressData", progressData);
            result.put("DownloadProgressTime", progressTime);
            result.put("downloadedData", downloadedBytes);
            // endDownloadTime minus the window length is when the window started, so this is the
            // elapsed time in milliseconds since the possibly restarted window began.
            result.put("downloadDuration", (SystemClock.elapsedRealtime() - (endDownloadTime - downloadLengthMillis)));

            // This final publish is still subject to the throttle and sample checks in
            // publishProgress.
            publishProgress(result);

            backgroundDownload.stopDownload();

            // finished is true, so a counter mismatch logs the final analytics event rather than
            // the running one.
            result.put("Download", calculateDownloadSpeed(downloadedBytesArray, uidDownloadedBytesArray, totalDownloadedBytesArray, timeArray, true));

            GenerateHistogramValues generateHistogram = new GenerateHistogramValues();
            SpeedTestCalculations calculateSpeedtest = new SpeedTestCalculations();
            // Window length in nanoseconds for the histogram.
            long downloadDuration = nano *  duration;

            result.put("DownloadHistogram", generateHistogram.histogramValuesFromSpeedTest(downloadedBytesArray, timeArray, (long) progressData, (long) progressTime, downloadDuration,60));
            result.put("DownloadStability", calculateSpeedtest.calculateStability(downloadedBytesArray, timeArray, duration));
            // A download that got no byte, e.g. when the server refused every request, is left
            // without DownloadSuccessful, so the caller retries it and otherwise fails the test.
            if (downloadedBytes > 0) result.put("DownloadSuccessful", true);


            return result;

        } catch (Exception e) {
            Log.e("DownloadManager", "Exception " + e.toString());
            e.printStackTrace();
            // A message already set by earlier code is kept; the default text is used only when it
            // is empty.
            if (errorMessage.equalsIgnoreCase(""))
                errorMessage = "Connection was interupted";

            backgroundDownload.stopDownload();

        }finally {
            backgroundDownload.stopDownload();
        }


        return result;

    }

    private Boolean isCancelled() {

        return cancelled;

    }

    public void cancel() {

        cancelled = true;

    }

    /**
     * Sends a broadcast only when updates are enabled, at least 5 samples exist and more than 10
     * ms have passed. It recomputes the interim speed each time, but adds a histogram only when
     * the larger progress value passes the threshold set by downloadPublishCount.
     */
    protected void publishProgress(HashMap<String, Object> result) {

        if (publishUpdates && downloadedBytesArray.size() >= 5 && SystemClock.elapsedRealtime() > previousPublish + 10) {

            previousPublish = SystemClock.elapsedRealtime();

            result.put("Download", calculateDownloadSpeed(downloadedBytesArray,uidDownloadedBytesArray, totalDownloadedBytesArray,timeArray, false));
            if (Math.max(progressData, progressTime) > downloadPublishCount * 100 / 40) {
                long downloadDuration = duration * 1000000000L;
                result.put("DownloadHistogram", generateHistogram.histogramValuesFromSpeedTest(downloadedBytesArray, timeArray, (long) progressData, (long) progressTime, downloadDuration,60));
                downloadPublishCount++;
            }

            sendProgressBroadcast(result);

        }

    }

    /**
     * Compares the growth of the transfer's own count with this app's counter between the first
     * and last sample. With 8000000 own bytes and 9600000 app bytes the difference is 20 percent,
     * which is accepted, so the highest of the candidate speeds is returned. With 14000000 app
     * bytes it is 75 percent, so only the own-count speed is used. A single sample gives 0/0 =
     * NaN, which fails both bounds and takes the else branch.
     */
    private double calculateDownloadSpeed(List<Long> bytes, List<Long> uidBytes, List<Long> totalBytes, List<Long> times, boolean finished) {
        if (bytes.size() > 0) {
            long bytesDiff = bytes.get(bytes.size()-1) - bytes.get(0);
            long uidDiff = uidBytes.get(uidBytes.size()-1) - uidBytes.get(0);
            double difference = ((double)(uidDiff-bytesDiff) * 100.0 / (double)bytesDiff);
            if (difference < 60 && difference > -30) {
                double resultSpeed = speedInMbps(bytes, times);
                double uidSpeed = speedInMbps(uidBytes, times);
                // -1 keeps the device-wide speed out of the maximum when it is disabled.
                double totalSpeed = -1;
                if(useTSTotal) {
                    totalSpeed = speedInMbps(totalBytes, times);
                }
                return Math.max(Math.max(resultSpeed, uidSpeed),totalSpeed);
            } else{
                if (finished) {
                    if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
                        analytics.createEvent(R.string.AnalyticsCategorySpeedtest, "DL_noTS", "Unsupported");
                    } else{
                        // Reports this app's growth in megabits. For example, 2097152 bytes gives
                        // 2048 * 8 / 1024 = 16.
                        analytics.createEvent(R.string.AnalyticsCategorySpeedtest, "DL_noTS", "BytesInMbit" + (( uidDiff / 1024) * 8) / 1024);
                    }
                } else {
                    // Fires only once, and only after the samples span more than 2 seconds.
                    if (!nonTsEventSent && (times.get(times.size()-1) - times.get(0) > nano * 2)) {
                        nonTsEventSent = true;
                        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
                            analytics.createEvent(R.string.AnalyticsCategorySpeedtest, "DL_noTS_running", "Unsupported");
                        } else {
                            analytics.createEvent(R.string.AnalyticsCategorySpeedtest, "DL_noTS_running", "BytesInMbit" + (( uidDiff / 1024) * 8) / 1024);
                        }
                    }
                }
                // Both callers pass timeArray as times, so this uses the same list.
                return speedInMbps(bytes, timeArray);
            }
        }
        // With no samples the speed is 0.
        return 0;
    }

    private double speedInMbps(List<Long> bytes, List<Long> times) {

        return calculateSpeed.calculateSpeedInMbps(bytes, times, duration);

    }

    /**
     * Receivers listen for the action "TorvoDorSpeedTestUpdate" and read the map from the "Data"
     * extra.
     */
    private void sendProgressBroadcast(HashMap<String, Object> result) {

        Intent progressIntent = new Intent("TorvoDorSpeedTestUpdate");
        progressIntent.putExtra("Data", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);

    }

}
