/*
 * Measures upload throughput as an AsyncTask. doInBackground starts parallel POST threads that
 * stream one random 512 KiB block over and over, then samples the app's transmitted-byte counter
 * from TrafficStats every 20 ms. It records byte/timestamp pairs in uploadedBytes and
 * intermediateTime, which onProgressUpdate also reads on the UI thread, so both sides lock on
 * uploadedBytes. An attempt ends on its time limit, its byte limit or a finished thread; an
 * attempt that does not reach 95% without an error message yields an error map, which is published
 * and saved, and the attempt may be retried. The final speed is the slope over the middle samples,
 * returned with a histogram and broadcast locally by onPostExecute.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class UploadSpeedTest extends AsyncTask<HashMap<String,Object>, HashMap<String, Object>, HashMap<String, Object>> {

    private Context context;
    /**
     * Read by every upload thread before each block write, so setting it true stops each writer
     * after its current 512 KiB block; volatile makes the change visible across threads.
     */
    volatile Boolean stopUpload = false;
    /**
     * Indexed by threadLoop in the liveness check, so it must hold one entry per thread before the
     * measurement loop runs.
     */
    List<Thread> threadList = new ArrayList<>();
    List<HttpURLConnection> uploadConnectionList = new ArrayList<>();
    /**
     * Parallel to intermediateTime: index i pairs the bytes sent so far with the System.nanoTime()
     * at which they were read.
     */
    List<Long> uploadedBytes = new ArrayList<>();
    List<Long> intermediateTime = new ArrayList<>();
    HashMap<String, Object> errorMap = new HashMap<>();
    String errorMessage;
    String errorMessagePrivate;
    boolean averageSpeed = false;
    boolean testRunning = true;
    boolean runCompleate = false;
    int maximumTries = 6;
    int threads = 2;
    long maxRunTime;
    int uid;
    /**
     * Counts histogram refreshes; onProgressUpdate compares histogramUpdates*100/40 with the
     * progress, so at most about 40 refreshes fit into 0-100%.
     */
    int histogramUpdates=0;

    // Upload
    private String uURL;
    private String uFilename;

    /**
     * Timestamp in nanoTime units of the last sample that triggered a broadcast, used to throttle
     * onProgressUpdate.
     */
    long lastBroadcastUpdate = 0;
    long uploadProgress = 0;
    long timerProgress = 0;

    public UploadSpeedTest(Context context, String uURL, String uFilename) {
        this.context = context;
        this.uURL = uURL;
        this.uFilename = uFilename;
    }

    @Override
    protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
        HashMap<String, Object> results = new HashMap<String, Object>();
        // Copies the caller's map so that keys from earlier test stages travel on in every update
        // and in the final result.
        results.putAll(params[0]);
        results.put("SpeedTestProgress", "Upload-Running");
        String urlString = uURL + uFilename;

        // Disables HTTP connection reuse, so each upload thread opens its own connection.
        System.setProperty("http.keepAlive", "false");
        /* Is the average speed while running the upload selected? */
        averageSpeed = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("AverageWhileRunning", true);
        // The uid selects whose transmitted bytes TrafficStats counts; 0 is used when none was
        // stored.
        uid = context.getSharedPreferences("ApplicationInfos", Context.MODE_PRIVATE).getInt("UID", 0);

        errorMessage = "";
        /* How big is the minimum Upload for starting to count?*/
        long startupUploadLimit = 20;
        boolean uploadStarted = false;

        TrafficStats trafficStats = new TrafficStats();
        BackgroundDataTransfer backgroundDataTransfer = new BackgroundDataTransfer();

        /* Set the default upload size */
        long uploadSize = 60 * 1024 * 1024;
        // 60 MiB / 512 KiB gives uploadLoops = 120 writes of the same block per thread.
        int uploadBlockSize = 512 * 1024;
        int uploadLoops = (int) (uploadSize / uploadBlockSize);
        byte[] uploadByte = new byte[uploadBlockSize];
        Random random = new Random();
        // The block is filled with random bytes once and reused by all threads and tries.
        random.nextBytes(uploadByte);

        /* The amount of times the measurement should re started*/
        int testTry = 0;
        // testTry is incremented before use, so this runs tries 1 to 3 unless an earlier try sets
        // runCompleate.
        while (testTry < maximumTries && testTry < 3 && !runCompleate) {

            testTry++;
            long nanotime;
            errorMessage = "";
            // Cleared under the same lock that onProgressUpdate holds, so it never sees lists of
            // different lengths mid-reset.
            synchronized (uploadedBytes) {
                uploadedBytes.clear();
                intermediateTime.clear();
            }
            // Reset the steam counter
            long tsUpStart = trafficStats.getUidTxBytes(uid);
            Log.e("UploadTry", "" + testTry);

            // Generate the URL
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            int upTry = 0;
            long totalUp = 0;

            // Start the upload
            /* Reset the stopUpload Var..*/
            stopUpload = false;
            uploadConnectionList.clear();
            threadList.clear();
            // With 2 threads this sums to 2 * 120 * 524288 = 125829120 bytes, the data limit for
            // the measurement loop.
            int sumUploadLimit = 0;
            for (int threadLoop = 0; threadLoop < threads; threadLoop++) {
                /* upload threads are only started for the first three tries */
                if (testTry < 4) {
                    // Create additional threads
                    threadList.add(startBackgroundUpload(uploadBlockSize * uploadLoops, url, threadLoop, uploadByte, uploadLoops));
                    sumUploadLimit = sumUploadLimit + uploadLoops * uploadBlockSize;
                }
            }
            totalUp = trafficStats.getUidTxBytes(uid) - tsUpStart;

            long nanotimeStart = System.nanoTime();
            nanotime = System.nanoTime() - nanotimeStart;

             /* Maximum running time */
            maxRunTime = 10L * 1000000000;
            boolean threadsFinished = false;

            /* Actual upload measurement - runs while bytes are smaller than the limit */
            while (nanotime < maxRunTime && totalUp <= sumUploadLimit && !threadsFinished) {
                // Raising the flag ends the writer loops; returning null means AsyncTask calls
                // onCancelled instead of onPostExecute.
                if (isCancelled()) {
                    Log.d("UploadTest", "Cancelled");
                    stopUpload = true;
                    backgroundDataTransfer.stopUpload();
                    return null;
                }
                /* check if the thread is still alive*/
                for (int threadLoop = 0; threadLoop < threads; threadLoop++) {
                    if (!threadList.get(threadLoop).isAlive()) {
                        threadsFinished = true;
                        Log.d("UploadThread","Thread " + threadLoop + " finished");
                    }
                }

                totalUp = trafficStats.getUidTxBytes(uid) - tsUpStart;
                nanotime = System.nanoTime() - nanotimeStart;

                /* Make sure that bytes are finally counted */
                if (!uploadStarted && totalUp > startupUploadLimit) {
                    nanotimeStart = System.nanoTime();
                    totalUp = backgroundDataTransfer.getUploadedBytes();
                    nanotime = System.nanoTime() - nanotimeStart;
                    maxRunTime = 7L * 1000000000;
                    uploadStarted = true;
                } else if (uploadStarted) {
                    synchronized (uploadedBytes) {
                        intermediateTime.add(System.nanoTime());
                        uploadedBytes.add(totalUp);
                    }
                    // The first three recorded samples (upTry 0 to 2) are stored but not
                    // published.
                    if (upTry > 2) {
                        /*  Calculate the progress in percent */
                        uploadProgress = 100 * totalUp / sumUploadLimit;
                        timerProgress = 100 * nanotime / maxRunTime;

                        // Send updates back
                        results.put("UploadProgressData", uploadProgress);
                        results.put("UploadProgressTime", timerProgress);
                        results.put("uploadedData", totalUp);

                        publishProgress(new HashMap<String, Object>(results));
                    }
                    upTry++;
                }
                // Sampling every 20 ms gives up to about 350 samples in the seven-second window.
                SystemClock.sleep(20);
            }
            // Set the test variable to false
            testRunning = false;
            stopUpload = true;

            // Set the variables of the process
            uploadProgress = 100 * totalUp / sumUploadLimit;
            timerProgress = 100 * nanotime / maxRunTime;

            // Set Values for the calculation
            results.put("UploadProgressData", uploadProgress);
            results.put("UploadProgressTime", timerProgress);
            results.put("uploadedData", totalUp);
            results.put("SpeedTestProgress", "Upload-Done");
            publishProgress(new HashMap<String, Object>(results));

            // Total Progress, based on time and amount of data(to send the correct results )
            long progress = Math.max(uploadProgress, timerProgress);

            // Get the errormessage
            errorMessage = backgroundDataTransfer.getUploadErrorMessage();
            String errorMessagePrivate = backgroundDataTransfer.getUploadErrorMessagePrivate();

            /* if the progress is higher than xx% - we don't have to retry */
            if (errorMessage == "" && progress >= 95) {
                // If there is no errorMessage and enough data uploaded - we can call it a success ;)
                runCompleate = true;
                backgroundDataTransfer.stopUpload();
            } else {
                backgroundDataTransfer.stopUpload();
                // At 75% or more the try is accepted and the message cleared, but the error map
                // below is still published.
                if (progress >= 75) {
                    runCompleate = true;
                    errorMessage = "";
                } else {
                    if (errorMessage == "") {
                        errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus)";
                        // When a proxyExceptionURL preference is set, it is appended to the hint
                        // shown to the user.
                        if (!context.getSharedPreferences("Settings", Context.MODE_PRIVATE).
                                getString("proxyExceptionURL", "").equalsIgnoreCase("")) {
                            errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus). " +
                                    "Try to make an exception for: ";
                            String exceptionString = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).
                                    getString("proxyExceptionURL", "");
                            errorMessage = errorMessage + exceptionString;
                        }
                    }
                    if (errorMessagePrivate == "") {
                        errorMessagePrivate = "Unknown Error";
                        if (threadsFinished) {
                            errorMessagePrivate = "Unknown Error.";
                        }
                    }
                }
                // errorMap is a field reused across tries; it carries results plus the error keys,
                // and ErrorMapIdentification marks it for onProgressUpdate.
                errorMap.clear();
                errorMap.putAll(results);
                errorMap.put("uploadErrorProgress", progress);
                errorMap.put("uploadErrorProgressData", uploadProgress);
                errorMap.put("uploadErrorProgressTime", timerProgress);
                errorMap.put("uploadErrorTry", testTry);
                errorMap.put("uploadErrorMessage", errorMessagePrivate);
                errorMap.put("errorFailedWhere", "Upload");
                errorMap.put("ErrorMapIdentification", "ErrorMap");
                if (isCancelled()) {
                    Log.d("UploadTest", "Cancelled");
                    backgroundDataTransfer.stopUpload();
                    return null;
                }
                publishProgress(errorMap);
            }


        }

        backgroundDataTransfer.stopUpload();
        // The lists were cleared at the start of each try, so the final speed comes only from the
        // last try's samples.
        double uSpeed = SpeedCalculationAverage(uploadedBytes, intermediateTime);
        Log.e("UploadSpeed", "" + uSpeed);

        results.put("Upload", uSpeed);
        GenerateHistogramValues generateHistogramValues = new GenerateHistogramValues();
        results.put("UploadHistogram",generateHistogramValues.histogramValuesFromSpeedTest(uploadedBytes,intermediateTime,uploadProgress,timerProgress,maxRunTime,20));
        results.put("SpeedTestProgress", "Upload-Done");
        return results;
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(HashMap<String, Object>... progressUpdate) {
        super.onProgressUpdate(progressUpdate);

        // Regular progress updates carry no error identification; error maps are saved instead
        if (progressUpdate[0].get("ErrorMapIdentification") == null) {
            // Require at least 5 measurement points and throttle the broadcasts
            synchronized (uploadedBytes) {
            // Broadcasts need at least 5 samples and a newest sample more than 20 ms (20000000 ns)
            // after the last broadcast sample.
            if (uploadedBytes.size() >= 5 &&
                    intermediateTime.get(intermediateTime.size()-1) > lastBroadcastUpdate + 20000000) {
                lastBroadcastUpdate = intermediateTime.get(intermediateTime.size()-1);
                double dSpeedTest = SpeedCalculationAverage(uploadedBytes, intermediateTime);
                progressUpdate[0].put("Upload", dSpeedTest);
                long overallProgress = Math.max(uploadProgress,timerProgress);

                // Example: after 3 refreshes the threshold is 3*100/40 = 7, so the next histogram
                // comes once progress exceeds 7%.
                if (overallProgress > histogramUpdates*100/40) {
                    GenerateHistogramValues generateHistogramValues = new GenerateHistogramValues();
                    progressUpdate[0].put("UploadHistogram", generateHistogramValues.histogramValuesFromSpeedTest(uploadedBytes, intermediateTime, uploadProgress, timerProgress, maxRunTime, 20));
                    histogramUpdates++;
                }
                sendBroadcastWithUpdates(progressUpdate[0]);
            }
            }
        } else {
            SaveToParse saveToParse = new SaveToParse(context);
            saveToParse.saveWithErrorToParse(errorMap);
        }

    }

    @Override
    protected void onPostExecute(HashMap<String, Object> stringStringHashMap) {
        // Delivers the final results map, including the Upload speed and histogram, to local
        // receivers.
        sendBroadcastWithUpdates(stringStringHashMap);
    }

    @Override
    protected void onCancelled(HashMap<String, Object> stringObjectHashMap) {

    }

    /*
     * Function which calculates the Result
     * Average Speed from 30%-85% of the speed curve.
     * Input: uploaded bytes and their timestamps in nanoseconds
     */
    private double SpeedCalculationAverage(List<Long> downloadList, List<Long> timeList) {
        long speedCurrent = 0;
        int items = downloadList.size();
        int startValue = 0;
        int endValue = downloadList.size() - 1;

        /* Only use the 30% - 85% window when there are more than 10 measurement points*/
        if (items > 10) {
            /* Calculate from the 30% of the array */
            startValue = items * 30 / 100;
            /* Calculate till the 85% of the array */
            endValue = items * 85 / 100;
        } else if (endValue <= startValue) {
            return -1;
        }

        /* Calculate the average from the 30% - 85% of the measurement points */
        speedCurrent = (long) (1000000000L * (downloadList.get(endValue) - downloadList.get(startValue)) / (timeList.get(endValue) - timeList.get(startValue)));

        return byteToMBit(speedCurrent);
    }

    /*
    * Calculate the avreage of the best 50% speedAreas
    * */
    private double SpeedCalculationSpeedTest(List<Long> downloadList, List<Long> timeList) {
        long timeStart = timeList.get(0);
        long timeEnd = timeList.get(timeList.size() - 1);
        long timeRun = timeEnd - timeStart;
        int slices = 40;
        long timeSlice = timeRun / slices;

        long timeCurrentSlice;
        List<Double> bSlices = new ArrayList<Double>();

        long timeLast = timeList.get(0);
        long byteLast = downloadList.get(0);
        int counterSlice = 1;

        for (int i = 0; i < timeList.size(); i++) {
            timeCurrentSlice = timeList.get(i);
            if (timeCurrentSlice >= (counterSlice * timeSlice) + timeStart) {
                double timeDif = (timeList.get(i) - timeLast);
                double byteDif = (downloadList.get(i) - byteLast) * 1000000000L;
                double speedBinSeconds = byteDif / timeDif;
                bSlices.add(speedBinSeconds);
                timeLast = timeList.get(i);
                byteLast = downloadList.get(i);
                counterSlice++;
            }
        }

        /* Sort the slice speeds ascending */
        Collections.sort(bSlices, new Comparator<Double>() {
            @Override
            public int compare(final Double object1, final Double object2) {
                return object1.compareTo(object2);
            }
        });

        /* Get the maximal 50% measurements of the tests */
        int maximumRegionStart = (bSlices.size() - 1) * 50 / 100;
        int maximumRegionEnd = (bSlices.size()) * 100 / 100;
        bSlices = bSlices.subList(maximumRegionStart, maximumRegionEnd);
        double speedSum = 0;
        /* Calculate the average speed in the regions */
        for (double speed : bSlices) {
            speedSum += speed;
        }
        long speedTest = (long) speedSum / bSlices.size();
        /* Return the Speed in MBit /s */
        return byteToMBit(speedTest);

    }

    /*Calculate the current Download Speed*/
    /*Input: downloaded bytes and their timestamps in nanoseconds; averages over the last 0.5 seconds*/
    private double CurrentSpeed(List<Long> downloadSize, List<Long> downloadTime) {
        long timeInterval = 500000000;
        long currentTime = downloadTime.get(downloadTime.size() - 1) - timeInterval;
        int loop = downloadTime.size() - 1;
        int startPosition = 0;
        int endPosition = downloadTime.size() - 1;
        double speedInterval = 0;
        while (loop > 0) {
            long timeDown = downloadTime.get(loop);
            if (timeDown >= currentTime) {
                loop--;
                continue;
            } else {
                if (loop > endPosition - 1) {
                    startPosition = endPosition - 1;
                } else {
                    startPosition = loop;
                }
                if (downloadSize.size() != downloadTime.size()) {
                    Log.v("CurrentSpeed", "!!!" + downloadSize.size() + " and " + downloadTime.size());
                }

                speedInterval = 1E09 * (downloadSize.get(endPosition) - downloadSize.get(startPosition)) / (downloadTime.get(endPosition) - downloadTime.get(startPosition));
                speedInterval = byteToMBit(speedInterval);
                return speedInterval;
            }
        }
        speedInterval = 1E09 * (downloadSize.get(endPosition) - downloadSize.get(startPosition)) / (downloadTime.get(endPosition) - downloadTime.get(startPosition));
        speedInterval = byteToMBit(speedInterval);
        return speedInterval;
    }

    /* Calculates MBit /s */
    /* Input: Byte per second */
    private double byteToMBit(double bytePerSecond) {
        return 8 * bytePerSecond / 1024 / 1024;
    }

    /* Calculates MByte/s */
    private double byteToMByte(double bytePerSecond) {
        return bytePerSecond / 1024 / 1024;
    }

    /* Send data via local broadcasts */
    private void sendBroadcastWithUpdates(HashMap<String, Object> results) {
        // Receivers must register for this action with LocalBroadcastManager; the map travels in
        // the Data extra.
        Intent intent = new Intent("TorvoDorSpeedTestUpdate"); //action identifier
        intent.putExtra("Data", results);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /* Starts a thread that POSTs the data block repeatedly until stopUpload is set */
    private Thread startBackgroundUpload(final int uploadBlockSize, final URL url, final int threadNr, final byte[] uploadByte, final int uploadLoops) {

        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DataOutputStream wr = null;

                try {
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setUseCaches(false);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setRequestProperty("Content-Length", "" + uploadBlockSize);
                    // Chunked streaming sends the body in 1024-byte chunks instead of buffering
                    // the whole 60 MiB in memory.
                    con.setChunkedStreamingMode(1024);
                    uploadConnectionList.add(con);

                    // Obtaining the output stream connects to the server, so connection failures
                    // surface here and land in the catch.
                    wr = new DataOutputStream(con.getOutputStream());

                    for (int i = 0; i < uploadLoops && !stopUpload; i++) {
                        wr.write(uploadByte);
                    }

                } catch (Exception e) {
                    // Only the first failure while the test runs is recorded, and only if no
                    // message is already present.
                    if (testRunning && errorMessage.equalsIgnoreCase("")) {
                        errorMessagePrivate = "Exception " + e.toString();
                        errorMessage = "Connection was interupted";
                    }
                } finally {
                    if (wr != null) {
                        try {
                            // A failure while closing is ignored, so it cannot replace the error
                            // recorded above.
                            wr.close();
                        } catch (IOException ioex) {
                        }
                    }
                }
            }
        });

        uploadThread.start();
        return uploadThread;
    }

}
