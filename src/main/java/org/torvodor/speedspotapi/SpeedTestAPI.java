package org.torvodor.speedspotapi;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Date;

import org.torvodor.speedtest.SCNetworkStats;
import org.torvodor.speedtest.SpeedTestAPIHelper;
import org.torvodor.speedtest.SpeedTestProcedure;

/**
 * API for running speed tests
 * **/
public class SpeedTestAPI {

    /**
     * All test control is passed to this helper, and listener callbacks come from it.
     */
    SpeedTestAPIHelper speedTestAPIHelper;

    /**
     * Constructor
     * @param context the context
     * @param listener the SpeedTestListener variable for the callback
     **/
    public SpeedTestAPI(Context context, SpeedTestListener listener) {
        // The listener is given to the helper, which delivers every result and error through its
        // callbacks.
        speedTestAPIHelper = new SpeedTestAPIHelper(context, listener);
    }

    /**
     * Initiate a speedtest
     * **/
    public void startSpeedTest() {
        speedTestAPIHelper.startSpeedTest();
    }

    /**
     * Stops the speedtest
     * **/
    public void stopSpeedTest() {
        speedTestAPIHelper.stopSpeedTest();
    }

    /**
     * Does not ask the helper. It builds a new SpeedTestProcedure, so the answer comes from state
     * that instance can see, not from this object's test.
     */
    public boolean isSpeedTestRunning() {
        SpeedTestProcedure scProcedure = new SpeedTestProcedure();
        return scProcedure.testActive();
    }

    /**
     * Listen in on the speed test currently running. Its results are sent through the callbacks
     **/
    public void listenIn() {
        // Attaches the listener to a test that is already running instead of starting a new one.
        speedTestAPIHelper.listenIn();
    }



    /**
     * All values pass through these callbacks. Ping and most result fields arrive as Strings, so
     * callers need to parse them before doing any maths.
     */
    public static interface SpeedTestListener {

        /**
         * The speed test failed
         *
         * @param errorCode    the type of error
         * @param errorMessage a more detailed error message
         */
        void onError(String errorCode, String errorMessage);

        /**
         * Network stats of the current connection
         */
        void onNetworkStats(SCNetworkStats scNetworkStats);

        /**
         * Server lookup started
         */
        void onGetServerStart();

        /**
         * Server lookup done
         */
        void onGetServerDone();

        /**
         * The external IP address of the device
         */
        void onExternalIP(String externalIP);

        /**
         * Called after server lookup finishes and before the ping results arrive.
         */
        void onSpeedTestStarted(String server, String minPing, String maxPing, Integer testCount, String subTestCount);

        /**
         * Result of ping test
         */
        void onPingResult(int minPingMS, int maxPingMS, String ipShort);

        /**
         * Progress of the ping test
         */
        void onPingUpdate(int minPingMS, int maxPingMS, String ipShort);

        /**
         * Final results after the speed test finished
         */
        void onSpeedTestDone(boolean isSuccess, String timeStamp, Date testTime, String pingInMs, String maxPing, String domain,
                             String userIp, String jitter, String packetLoss, String model,
                             String app, String deviceId, Integer testId, int partnerId,
                             int deviceTypeCode,
                             String phoneBrand, float downLoadMb, int downloadkb, String downloadmb2,
                             ArrayList<Float> downloadSamples, float curSample, long downloadTimeSeconds,
                             float downloadByteCount, int uploadMb, String uploadkb, ArrayList<Float> uploadSamples,
                             float curUploadSample, long uploadTimeSeconds, int connectionStatus,
                             int telephonyType, int locationStatus, int status,
                             int height, Location location, Integer networkType);

        /**
         * Progress of the download test
         */
        void onDownloadUpdate(float curSample, int totalSamples, String percentComplete, float elapsedTime, ArrayList<Float> samples);

        /**
         * Same arguments as onDownloadUpdate, for the upload phase.
         */
        void onUploadUpdate(float curSample, int totalSamples, String percentComplete, float elapsedTime, ArrayList<Float> samples);

        void onDownloadResult(float curSample, int totalSamples, String percentComplete, ArrayList<Float> samples);

        void onUploadResult(float curSample, int totalSamples, String percentComplete, ArrayList<Float> samples);

        /**
         * testId is a Long here but an Integer in the other callbacks.
         */
        void onCancel(Long testId, String userIP);

        void onIntermediateResults(String timeStamp, String pingInMS, String maxPing, String domain,
                                   String userIP, String jitter, String phoneModel,
                                   String carrier, Integer testId, float lat,
                                   Location location);

    }
}
