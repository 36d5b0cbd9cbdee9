/*
 * Runs a speed test through a background service and turns its progress broadcasts into listener
 * callbacks. Starting a test checks for a Wi-Fi, cellular or Ethernet connection, registers
 * updateReceiver for local "TorvoDorSpeedTestUpdate" broadcasts and starts SpeedTestIntentService.
 * Each broadcast carries a HashMap under "Data", and handleSpeedTestData dispatches it by its
 * "SpeedTestProgress" value. One-shot flags, cleared by resetFlags, keep each milestone from
 * reaching the listener more than once, even though many broadcasts carry the same data. Stopping
 * sends "TorvoDorStopSpeedTest" and sets stopRequested, so the later "Canceled" state is reported
 * as a cancel instead of an error.
 */
package org.torvodor.speedtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.torvodor.speedspotapi.R;
import org.torvodor.speedspotapi.SpeedTestAPI;

public class SpeedTestAPIHelper {

    SpeedColors speedColors = new SpeedColors();
    /**
     * Only the no-argument startSpeedTest sets this; while it is null, a cancel is reported with a
     * null elapsed time.
     */
    Long startTimeMillis = null;
    /**
     * Gates updateReceiver, which drops broadcasts while this is false; it is cleared on "Done",
     * on "Canceled" and on "Failed_Unknown".
     */
    Boolean speedTestRunning = false;
    /**
     * Read when "Canceled" arrives, to tell a requested stop from an interruption, and cleared
     * afterwards.
     */
    Boolean stopRequested = false;
    Context context;
    SpeedTestAPI.SpeedTestListener listener;

    public SpeedTestAPIHelper(Context c, SpeedTestAPI.SpeedTestListener sL){
        this.listener = sL;
        this.context = c;

    }
    /**
     * The start time is taken after the call returns, so it is set even when no connection was
     * found and no test was started.
     */
    public void startSpeedTest() {
        startSpeedTest(context);
        startTimeMillis = System.currentTimeMillis();
    }

    public void stopSpeedTest() {
        stopSpeedTest(context);
    }



    /**
     * Does nothing for a null context. The flags are reset before the connectivity check. Without
     * Wi-Fi, cellular or Ethernet, the listener gets onError "noConnection" and no service is
     * started.
     */
    public void startSpeedTest(Context context)
    {
        if (context != null)
        {
            resetFlags();
            NetworkInformation networkInformation = new NetworkInformation(context);
            if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet())
            {
                speedTestRunning = true;

                // Registering BroadcastReceiver
                IntentFilter intentFilter = new IntentFilter("TorvoDorSpeedTestUpdate");

                // The receiver is registered before the service starts, so it is already in place
                // for the first update.
                LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, intentFilter);

                Intent intent = new Intent(context, SpeedTestIntentService.class);
                context.startService(intent);
            }
            else
            {
                listener.onError("noConnection", context.getResources().getString(R.string.SpeedTestNoDataConnection));
            }

        }
    }
    /**
     * Attaches to updates without checking connectivity or starting the service. The flags are
     * kept, so milestones this instance has already reported are not repeated.
     */
    public void listenIn(Context context)
    {
        speedTestRunning = true;
        // Registering BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter("TorvoDorSpeedTestUpdate");

        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, intentFilter);
    }
    /**
     * Same as listenIn(Context), but it uses the stored context and then clears every milestone
     * flag, so all milestones can be reported again.
     */
    public void listenIn()
    {
        speedTestRunning = true;
        // Registering BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter("TorvoDorSpeedTestUpdate");

        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, intentFilter);
        resetFlags();
    }
    /**
     * Only requests the stop and leaves the receiver registered; the listener hears about it when
     * a "Canceled" progress arrives. A null context leaves stopRequested unchanged.
     */
    public void stopSpeedTest(Context context)
    {
        if (context != null){

            stopRequested = true;
            Intent i = new Intent("TorvoDorStopSpeedTest");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);

        }
    }
    /**
     * lastProgress, stopRequested and speedTestRunning are not touched here.
     */
    private void resetFlags()
    {
        connectionReported = false;
        externalIpReported = false;
        pingReported = false;
        downloadResultSent = false;
        uploadResultSent = false;
        intermediateReported = false;
        networkStatsReported = false;
        getServerStarted = false;
        getServerDone = false;
    }

    // Speedtest Broadcast Receiver
    boolean connectionReported = false;
    /**
     * Each milestone flag is set just before its listener call, so later broadcasts that carry the
     * same data do not fire that call again.
     */
    boolean externalIpReported = false;
    boolean pingReported = false;
    boolean downloadResultSent = false;
    boolean uploadResultSent = false;
    boolean intermediateReported = false;
    boolean networkStatsReported = false;
    boolean getServerStarted = false;
    boolean getServerDone = false;
    /**
     * The latest progress value other than "Canceled", passed to onCancel as the stage where the
     * test stopped; it is not cleared between runs.
     */
    String lastProgress = null;
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (speedTestRunning) // We only want to receive messages if we are running a speedtest!
            {
                // Broadcasts without a "Data" extra are ignored. Exceptions are printed, not
                // rethrown, so one bad broadcast does not block later ones.
                if (intent.getSerializableExtra("Data") != null) {

                    try {
                        handleSpeedTestData((HashMap<String, Object>) intent.getSerializableExtra("Data"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * One call can fire several callbacks, in this order: connection, external IP, network stats,
     * then at most one branch chosen by the progress value. A missing key mostly just skips its
     * step. A value of the wrong type throws, and the outer catch prints it and drops the rest of
     * this broadcast.
     */
    private void handleSpeedTestData(HashMap<String, Object> SpeedtestDataMap) {
        try {
            // A map flagged SavedInstanceState still reports progress and results, but its
            // "Canceled" or "Failed_Unknown" state is ignored, so it does not end the test.
            boolean isSavedInstanceState = false;
            if (SpeedtestDataMap.get("SavedInstanceState") != null && (Boolean) SpeedtestDataMap.get("SavedInstanceState"))
                isSavedInstanceState = true;

            // Connection
            if (!connectionReported && SpeedtestDataMap.get("Connection") != null) {
                connectionReported = true;
                listener.onSpeedTestStarted((String)SpeedtestDataMap.get("Connection"), (String)SpeedtestDataMap.get("SSID"), (String)SpeedtestDataMap.get("InternalIP"),(Integer)SpeedtestDataMap.get("SignalStrength"), (String)SpeedtestDataMap.get("Device"));
            }

            // ExternalIP
            if (!externalIpReported && SpeedtestDataMap.get("IP") != null) {
                externalIpReported = true;
                listener.onExternalIP((String)SpeedtestDataMap.get("IP"));
            }

            // NetworkStats
            // Sent only once, and only before the ping result has been reported.
            if (!networkStatsReported && !pingReported && SpeedtestDataMap.get("SCNetworkStats") != null)
            {
                networkStatsReported = true;
                try
                {
                    SCNetworkStats sCNetworkStats = (SCNetworkStats)SpeedtestDataMap.get("SCNetworkStats");
                    listener.onNetworkStats(sCNetworkStats);

                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            if (SpeedtestDataMap.get("SpeedTestProgress") != null) {
                String progress = (String) SpeedtestDataMap.get("SpeedTestProgress");
                if (progress != null && !progress.equalsIgnoreCase("Canceled"))
                {
                    lastProgress = progress;
                }
                // The server-lookup start is reported once and only before the ping result.
                // "Get-Server-Done" sets both flags, so a late "Get-Server" is then ignored.
                if (!pingReported && !getServerStarted && !getServerDone && progress.equalsIgnoreCase("Get-Server"))
                {
                    listener.onGetServerStart();
                    getServerStarted = true;
                }
                else if (!pingReported && !getServerDone && progress.equalsIgnoreCase("Get-Server-Done"))
                {
                    listener.onGetServerDone();
                    getServerStarted = true;
                    getServerDone = true;
                }
                else if (!pingReported && progress.equalsIgnoreCase("Ping-Running") && SpeedtestDataMap.get("Ping") != null) {

                    // Live ping values go out on every Ping-Running broadcast until the ping
                    // result is reported; the value is passed as an int for display and as a
                    // double for the color.
                    listener.onPingUpdate(((Number)SpeedtestDataMap.get("Ping")).intValue(), speedColors.pingColor(((Number)SpeedtestDataMap.get("Ping")).doubleValue()), context.getResources().getString(R.string.PingUnit));
                } else if (progress.equalsIgnoreCase("Download-Running")) {

                    // Ping result
                    if (!pingReported && SpeedtestDataMap.get("Ping") != null) {
                        // The first Download-Running broadcast that has a ping value fixes the
                        // ping result. pingReported then stops further ping updates, server steps
                        // and network stats.
                        pingReported = true;
                        listener.onPingResult(((Number)SpeedtestDataMap.get("Ping")).intValue(), speedColors.pingColor(((Number)SpeedtestDataMap.get("Ping")).doubleValue()), context.getResources().getString(R.string.PingUnit));
                    }

                    // Download progress
                    float percentage = 0;
                    // Progress is the larger of the data fraction and the time fraction; for
                    // example, 0.4 of the data after 0.6 of the time gives 0.6. It stays 0 unless
                    // both are present.
                    if (SpeedtestDataMap.get("DownloadProgressData") != null && SpeedtestDataMap.get("DownloadProgressTime") != null)
                        percentage = Math.max(((Number)SpeedtestDataMap.get("DownloadProgressData")).floatValue(), ((Number)SpeedtestDataMap.get("DownloadProgressTime")).floatValue());
                    if (SpeedtestDataMap.get("Download") != null) {
                        float download = ((Number)SpeedtestDataMap.get("Download")).floatValue();
                        listener.onDownloadUpdate(download, speedColors.downloadSpeedColor(download), context.getResources().getString(R.string.DownloadUnit), percentage, (ArrayList<Float>) SpeedtestDataMap.get("DownloadHistogram"));
                    }
                } else if (progress.equalsIgnoreCase("Upload-Running")) {

                    // Download result
                    if (!downloadResultSent && SpeedtestDataMap.get("Download") != null && SpeedtestDataMap.get("DownloadHistogram") != null && SpeedtestDataMap.get("downloadedData") != null) {
                        // The download result needs the speed, the histogram and downloadedData
                        // all present, and is sent on the first Upload-Running broadcast that has
                        // them.
                        downloadResultSent = true;

                        listener.onDownloadResult(((Number)SpeedtestDataMap.get("Download")).floatValue(), speedColors.downloadSpeedColor(((Number)SpeedtestDataMap.get("Download")).doubleValue()), context.getResources().getString(R.string.DownloadUnit), (ArrayList<Float>) SpeedtestDataMap.get("DownloadHistogram"));
                    }

                    // Intermediate results go out once, on the first Upload-Running broadcast that
                    // has a download value; the other fields may be null.
                    if (!intermediateReported && SpeedtestDataMap.get("Download") != null ) {
                        intermediateReported = true;
                        listener.onIntermediateResults((String)SpeedtestDataMap.get("Connection"), (String)SpeedtestDataMap.get("ConnectionSub"), (String)SpeedtestDataMap.get("Carrier"), (String)SpeedtestDataMap.get("SSID"), (String)SpeedtestDataMap.get("BSSID"), (String)SpeedtestDataMap.get("EncryptionType"), (String)SpeedtestDataMap.get("IP"), (String)SpeedtestDataMap.get("ISP"), (Integer)SpeedtestDataMap.get("SignalStrength"),  ((Number)SpeedtestDataMap.get("Download")).floatValue(), (Location)SpeedtestDataMap.get("Location"));
                    }

                    // Upload progress
                    float percentage = 0;
                    if (SpeedtestDataMap.get("UploadProgressData") != null && SpeedtestDataMap.get("UploadProgressTime") != null)
                        percentage = Math.max(((Number)SpeedtestDataMap.get("UploadProgressData")).floatValue(), ((Number)SpeedtestDataMap.get("UploadProgressTime")).floatValue());
                    if (SpeedtestDataMap.get("Upload") != null) {
                        float upload = ((Number)SpeedtestDataMap.get("Upload")).floatValue();
                        listener.onUploadUpdate(upload, speedColors.uploadSpeedColor(upload), context.getResources().getString(R.string.UploadUnit), percentage, (ArrayList<Float>) SpeedtestDataMap.get("UploadHistogram"));
                    }
                } else if (progress.equalsIgnoreCase("Upload-Done") || progress.equalsIgnoreCase("Saving"))
                {
                    // Download result, when an upload ended before its first update and so sent no
                    // "Upload-Running": it must come before the upload result.
                    if (!downloadResultSent && SpeedtestDataMap.get("Download") != null && SpeedtestDataMap.get("DownloadHistogram") != null && SpeedtestDataMap.get("downloadedData") != null) {
                        downloadResultSent = true;
                        listener.onDownloadResult(((Number)SpeedtestDataMap.get("Download")).floatValue(), speedColors.downloadSpeedColor(((Number)SpeedtestDataMap.get("Download")).doubleValue()), context.getResources().getString(R.string.DownloadUnit), (ArrayList<Float>) SpeedtestDataMap.get("DownloadHistogram"));
                    }
                    // Upload result
                    if (!uploadResultSent && SpeedtestDataMap.get("Upload") != null && SpeedtestDataMap.get("UploadHistogram") != null && SpeedtestDataMap.get("uploadedData") != null) {
                        // Sent once, and only when the speed, the histogram and uploadedData are
                        // all present.
                        uploadResultSent = true;
                        listener.onUploadResult(((Number)SpeedtestDataMap.get("Upload")).floatValue(), speedColors.uploadSpeedColor(((Number)SpeedtestDataMap.get("Upload")).doubleValue()), context.getResources().getString(R.string.UploadUnit), (ArrayList<Float>) SpeedtestDataMap.get("UploadHistogram"));
                    }

                }
                else if (progress.equalsIgnoreCase("Done")) {

                    // Download result
                    if (!downloadResultSent && SpeedtestDataMap.get("Download") != null && SpeedtestDataMap.get("DownloadHistogram") != null && SpeedtestDataMap.get("downloadedData") != null) {
                        // Both result checks are repeated here, so results that earlier states did
                        // not deliver still reach the listener before onSpeedTestDone.
                        downloadResultSent = true;

                        listener.onDownloadResult(((Number)SpeedtestDataMap.get("Download")).floatValue(), speedColors.downloadSpeedColor(((Number)SpeedtestDataMap.get("Download")).doubleValue()), context.getResources().getString(R.string.DownloadUnit), (ArrayList<Float>) SpeedtestDataMap.get("DownloadHistogram"));
                    }

                    // Upload result
                    if (!uploadResultSent && SpeedtestDataMap.get("Upload") != null && SpeedtestDataMap.get("UploadHistogram") != null && SpeedtestDataMap.get("uploadedData") != null) {
                        uploadResultSent = true;
                        listener.onUploadResult(((Number)SpeedtestDataMap.get("Upload")).floatValue(), speedColors.uploadSpeedColor(((Number)SpeedtestDataMap.get("Upload")).doubleValue()), context.getResources().getString(R.string.UploadUnit), (ArrayList<Float>) SpeedtestDataMap.get("UploadHistogram"));
                    }

                    // Speedtest complete
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
                    // With the receiver unregistered and the flag cleared, no more broadcasts
                    // reach this handler until a new start or listenIn.
                    speedTestRunning = false;
                    // Let's catch all the data we can find
                    int ping = 999;
                    // Missing values fall back to defaults: ping 999, speeds, stabilities and byte
                    // counts 0, and test ID null. With ping 999, the browse, game and videochat
                    // scores are 1 and the ping color is in the red band.
                    if (SpeedtestDataMap.get("Ping") != null) ping = ((Number)SpeedtestDataMap.get("Ping")).intValue();
                    float download = 0;
                    if (SpeedtestDataMap.get("Download") != null) download = ((Number)SpeedtestDataMap.get("Download")).floatValue();
                    float downloadStability = 0;
                    if (SpeedtestDataMap.get("DownloadStability") != null) downloadStability = ((Number)SpeedtestDataMap.get("DownloadStability")).floatValue();
                    long downloadedData = 0;
                    if (SpeedtestDataMap.get("downloadedData") != null) downloadedData = ((Number)SpeedtestDataMap.get("downloadedData")).longValue();
                    float upload = 0;
                    if (SpeedtestDataMap.get("Upload") != null) upload = ((Number)SpeedtestDataMap.get("Upload")).floatValue();
                    float uploadStability = 0;
                    if (SpeedtestDataMap.get("UploadStability") != null) uploadStability = ((Number)SpeedtestDataMap.get("UploadStability")).floatValue();
                    long uploadedData = 0;
                    if (SpeedtestDataMap.get("uploadedData") != null) uploadedData = ((Number)SpeedtestDataMap.get("uploadedData")).longValue();
                    Integer speedTestID = null;
                    if (SpeedtestDataMap.get("SpeedTestID") != null)
                        speedTestID = ((Number)SpeedtestDataMap.get("SpeedTestID")).intValue();

                    // The colors and all five quality scores use the fallback-filled values; for
                    // example, a missing upload gives upload 0 and an email quality of 1.
                    listener.onSpeedTestDone(true,     (String) SpeedtestDataMap.get("Device"), (Date) SpeedtestDataMap.get("TestDate"), (String)SpeedtestDataMap.get("Connection"), (String)SpeedtestDataMap.get("ConnectionSub"), (String)SpeedtestDataMap.get("Carrier"), (String)SpeedtestDataMap.get("SSID"), (String)SpeedtestDataMap.get("BSSID"), (String)SpeedtestDataMap.get("EncryptionType"), (String)SpeedtestDataMap.get("IP"), (String)SpeedtestDataMap.get("InternalIP"), (String)SpeedtestDataMap.get("ISP"), (Integer)SpeedtestDataMap.get("SignalStrength"),     ping, speedColors.pingColor(ping), context.getResources().getString(R.string.PingUnit),     download, speedColors.downloadSpeedColor(download), context.getResources().getString(R.string.DownloadUnit), (ArrayList<Float>) SpeedtestDataMap.get("DownloadHistogram"), downloadStability, downloadedData,     upload, speedColors.uploadSpeedColor(upload), context.getResources().getString(R.string.UploadUnit), (ArrayList<Float>) SpeedtestDataMap.get("UploadHistogram"), uploadStability, uploadedData,     qualityEmail(ping, download, upload), qualityBrowse(ping, download, upload), qualityGame(ping, download, upload), qualityStream(ping, download, upload), qualityVideochat(ping, download, upload),     (Location) SpeedtestDataMap.get("Location"), speedTestID);
                } else if (progress.equalsIgnoreCase("Canceled") && !isSavedInstanceState)
                {
                    // "Canceled" ends the run whether or not a stop was requested; only the
                    // callback differs.
                    speedTestRunning = false;
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
                    if (stopRequested) {



                        // Milliseconds since the no-argument start, or null if that start was
                        // never used.
                        Long timeSpent = null;
                        if (startTimeMillis != null)
                            timeSpent = (System.currentTimeMillis() - startTimeMillis);
                        listener.onCancel(timeSpent, lastProgress);

                    }
                    else
                    {
                        listener.onError("Connection_Interrupted", context.getResources().getString(R.string.ConnectionInterrupted));
                    }
                    // Cleared after either outcome, so the next run starts with no pending stop.
                    stopRequested = false;
                }
                else if (progress.equalsIgnoreCase("Failed_Unknown") && !isSavedInstanceState)
                {
                    // Ends the run the same way as a cancel, but always reports an error.
                    speedTestRunning = false;
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
                    listener.onError("Failed_Unknown", context.getResources().getString(R.string.TryAgainLaterAndLetUsKnow));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Quality scores 1-5
    public int qualityBrowse(int ping, float download, float upload)
    {
        // Tiers are checked from best to worst and the first one that holds wins; upload is
        // ignored. The fallback ping of 999 fails even the 998 limit, so it always gives 1.
        if (ping <= 200 && download >= 5)return 5; // Ultrafast
        else if (ping <= 600 && download >= 3)return 4; // Fast
        else if (ping <= 800 && download >= 1)return 3; // Medium
        else if (ping <= 998 && download >= 0.5)return 2; // Slow
        else return 1; // Very Slow
    }
    /**
     * Ping is ignored. Download 4 with upload 0.5 gives 3, because 0.5 is below the 0.6 needed for
     * 4.
     */
    public int qualityEmail(int ping, float download, float upload)
    {
        if (download >= 5 && upload >= 1)return 5; // Ultrafast
        else if (download >= 3 && upload >= 0.6)return 4; // Fast
        else if (download >= 1 && upload >= 0.2)return 3;// Medium
        else if (download >= 0.5 && upload >= 0.1)return 2; // Slow
        else return 1; // Very Slow
    }
    /**
     * A tier needs all three limits to hold. Ping 80, download 5 and upload 0.8 give 3: the ping
     * is over 50 and the upload is under 1.
     */
    public int qualityGame(int ping, float download, float upload)
    {
        if (ping <= 50 && download >= 2 && upload >= 2) return 5; // Ultrafast
        else if (ping <= 100 && download >= 1 && upload >= 1)return 4; // Fast
        else if (ping <= 200 && download >= 0.5 && upload >= 0.5)return 3;// Medium
        else if (ping <= 300 && download >= 0.5 && upload >= 0.5)return 2; // Slow
        else return 1; // Very Slow
    }
    /**
     * Uses download alone; for example, 10 gives 3.
     */
    public int qualityStream(int ping, float download, float upload)
    {
        if (download >= 25)return 5; // Ultrafast
        else if (download >= 15)return 4; // Fast
        else if (download >= 6)return 3;// Medium
        else if (download >= 3)return 2; // Slow
        else return 1; // Very Slow
    }
    /**
     * Ping 150, download 10 and upload 2.5 give 3: the ping rules out 5 and the upload rules out
     * 4.
     */
    public int qualityVideochat(int ping, float download, float upload)
    {
        if (ping <= 100 && download >= 4 && upload >= 4) return 5; // Ultrafast
        else if (ping <= 200 && download >= 3 && upload >= 3)return 4; // Fast
        else if (ping <= 300 && download >= 2 && upload >= 2)return 3;// Medium
        else if (ping <= 400 && download >= 1 && upload >= 1)return 2; // Slow
        else return 1; // Very Slow
    }
}
