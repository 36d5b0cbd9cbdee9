/*
 * Measures download throughput by fetching one URL with OkHttp for a fixed window and turning the
 * byte counts into a Mbit/s figure and a histogram. A network interceptor wraps the response body
 * in ProgressResponseBody. Its counting source calls the ProgressListener after each read, and the
 * listener appends a cumulative byte count and a nanosecond timestamp to two parallel lists,
 * writes progress into the shared results map and cancels the call once the window ends.
 * publishProgress throttles those updates into local broadcasts. At the end startDownloadTest
 * compares the body count with the per-UID TrafficStats counter and stores the final speed,
 * histogram and success flag.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadSpeedNEW {
    private Context context;
    private String dURL;
    private String dFilename;
    private boolean sendBroadcast = true;

    /**
     * Parallel lists: each listener call appends one cumulative body byte count here and one
     * System.nanoTime() value to intermediateTime, so equal indices describe the same read.
     */
    List<Long> downloadedBytes = new ArrayList<>();
    List<Long> downloadedBytesTrafficStats = new ArrayList<>();
    List<Long> intermediateTime = new ArrayList<>();


    /**
     * Length of the measuring window; it also caps the span used by the speed calculation and sets
     * the histogram's total time.
     */
    long runtimeInSeconds = 7;
    int totalTransferSize;
    int uid;
    String errorMessage;
    int timerDelay;
    long finalTime;
    int fileLength;
    Call mCall;
    boolean cancelled = false;
    boolean averageSpeed = false;
    long lastUpdateTime;

    int histogramUpdates = 0;
    /**
     * Timestamp in nanoseconds, the same clock as intermediateTime, of the last sample that
     * triggered a broadcast.
     */
    long lastBroadcastUpdate = 0;

    long downloadProgress = 0;
    long timerProgress = 0;

    HashMap<String, Object> results = new HashMap<>();

    public DownloadSpeedNEW(Context context, String dURL, String dFilename, boolean sendBroadcast){
        this.context = context;
        this.dURL = dURL;
        this.dFilename = dFilename;
        this.sendBroadcast = sendBroadcast;

        Log.i("DownloadSpeed",dURL+dFilename);
    }

    /**
     * Blocks the calling thread for the whole window, because the call is executed synchronously
     * and the method then waits out the remaining time. It returns the same map it fills.
     */
    protected HashMap<String, Object> startDownloadTest(HashMap<String, Object> resultsMap){
        results.putAll(resultsMap);

        results.put("SpeedTestProgress", "Download-Running" );

        String urlString = dURL+dFilename;

        System.setProperty("http.keepAlive", "false");

        averageSpeed = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("AverageWhileRunning",true);

        errorMessage = "";

        if (results.get("DownloadLimit")!=null) {
            // A DownloadLimit above 512 KiB is used as the byte budget; for example 1048576 is
            // kept, while 400000 or a missing value means no byte limit.
            if (((Number)results.get("DownloadLimit")).intValue() > 512 * 1024) {
                totalTransferSize = ((Number)results.get("DownloadLimit")).intValue();
            } else {
                totalTransferSize = Integer.MAX_VALUE;
            }
        }else {
            totalTransferSize = Integer.MAX_VALUE;
        }

        final long tsDownStart;

        // The UID comes from preferences with 0 as the default; its receive counter is read once
        // here as the baseline for the later TrafficStats comparison.
        uid = context.getSharedPreferences("TorvoDorApplicationInfos", Context.MODE_PRIVATE).getInt("UID", 0);
        tsDownStart = TrafficStats.getUidRxBytes(uid);

        // With 7 seconds this gives 7000 ms, and finalTime is the wall-clock moment the window
        // closes.
        timerDelay = (int) (runtimeInSeconds * 1000);
        finalTime = (long) (System.currentTimeMillis() + timerDelay);

        lastUpdateTime = System.currentTimeMillis();

        final Request request = new Request.Builder()
                .url(urlString)
                .build();
        // Runs on the thread that reads the body, here the caller's thread, since the call is
        // executed synchronously.
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(long downloadedData,long totalSize){
                Log.e("test",""+downloadedData);
                Log.e("test2",""+(TrafficStats.getUidRxBytes(uid)-tsDownStart));
                downloadedBytes.add(downloadedData);
                intermediateTime.add(System.nanoTime());

                // The limit shrinks to the response's content length when that is smaller; an
                // unknown (-1) or zero length leaves the limit as it is.
                if(totalSize > 0 && totalSize<totalTransferSize){
                    totalTransferSize = (int) totalSize;
                }

                // Progress is published only after at least five samples and more than 10 ms after
                // the previous publish, which keeps very frequent small reads from flooding the
                // map and the broadcasts.
                if(downloadedData >  0 && System.currentTimeMillis() - lastUpdateTime > 10 && downloadedBytes.size() >=5){

                    lastUpdateTime = System.currentTimeMillis();

                    downloadProgress = (downloadedData * 100) / totalTransferSize;
                    // Share of the window already used: with 3500 ms left of 7000, (7000 - 3500) *
                    // 100 / 7000 = 50.
                    timerProgress = (timerDelay - (finalTime - System.currentTimeMillis())) * 100 / (timerDelay);

                    results.put("DownloadProgressData", downloadProgress);
                    results.put("DownloadProgressTime", timerProgress);
                    results.put("downloadedData", downloadedData);

                    publishProgress(results);
                }
                if(System.currentTimeMillis() > finalTime ){
                    // Cancelling from inside the read makes the ongoing readAll fail; the catch
                    // below absorbs that, so ending the window this way is not treated as an
                    // error.
                    mCall.cancel();
                }
            }
        };
        // A network interceptor is used so that the body the caller reads is the counting wrapper,
        // which makes every read pass through the listener.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor(){
                    @Override
                    public Response intercept(Interceptor.Chain chain)throws IOException{
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    }
                })
                .build();
        try {
            mCall = client.newCall(request);
            Response response = mCall.execute();
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            // Reading the whole body into a discarding sink is what drives the progress listener
            // through every chunk, without holding the body in memory.
            response.body().source().readAll(Okio.blackhole());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the file finishes before the window ends, the method still waits until finalTime, so
        // timerProgress reaches about 100 and the total duration stays fixed.
        while(System.currentTimeMillis()< finalTime){
            SystemClock.sleep(20);
        }
        mCall.cancel();

        // No read ever happened, for example when the request failed before any data arrived:
        // the results go back without DownloadSuccessful, which marks the download as failed.
        if (downloadedBytes.isEmpty()) {
            return results;
        }
        // The last entry is the cumulative total, because each update reports the running sum.
        long downloadedData = downloadedBytes.get(downloadedBytes.size()-1);
        long totalRecievedBytes = TrafficStats.getUidRxBytes(uid) - tsDownStart;

        // Body bytes minus bytes the system counted for this UID. A negative value means more
        // arrived than the body held: for 1000000 body bytes against 1050000 counted, the
        // difference is -50000 and the percent is -5.
        float differenceDown = (float) downloadedData - totalRecievedBytes;

        float differenceDownPercent = (100 * ((float) downloadedData - totalRecievedBytes) / (float) (downloadedData));

        results.put("DownloadTrafficStatsDifference", differenceDown);
        results.put("DownloadTrafficStatsDifferencePercent", differenceDownPercent);

        downloadProgress = (downloadedData * 100) / totalTransferSize;
        timerProgress = (timerDelay - (finalTime - System.currentTimeMillis())) * 100 / (timerDelay);

        results.put("DownloadProgressData", downloadProgress);
        results.put("DownloadProgressTime", timerProgress);
        results.put("downloadedData", downloadedData);

        publishProgress(results);

        double dSpeedTestAverage = SpeedCalculationSpeedTest(downloadedBytes, intermediateTime);
        results.put("Download",dSpeedTestAverage);

        GenerateHistogramValues generateHistogramValues = new GenerateHistogramValues();
        // Seven seconds in nanoseconds, 7000000000; runtimeInSeconds is a long, so the product is
        // computed in long arithmetic.
        long totalTime = 1000000000 * runtimeInSeconds;
        results.put("DownloadHistogram",generateHistogramValues.histogramValuesFromSpeedTest(downloadedBytes, intermediateTime, downloadProgress, timerProgress, totalTime, 20));

        results.put("DownloadSuccessful", true);

        return results;
    }

    private Boolean isCancelled(){
        return this.cancelled;
    }

    public void cancel(){
        this.cancelled = true;
    }

    protected void publishProgress(HashMap<String, Object> progress){
        // Broadcasts go out only when enabled, after at least five samples, and when the newest
        // sample is more than 20 ms (20000000 ns) past the last broadcast.
        if (sendBroadcast && (downloadedBytes.size()>=5) && intermediateTime.get(intermediateTime.size()-1) > lastBroadcastUpdate+20000000) {
            lastBroadcastUpdate = intermediateTime.get(intermediateTime.size()-1);
            double dSpeedTest = SpeedCalculationSpeedTest(downloadedBytes, intermediateTime);
            progress.put("Download",dSpeedTest);

            long overallProgress = Math.max(downloadProgress, timerProgress);
            // The histogram is rebuilt in steps of about 2.5 percent of the overall progress,
            // truncated by integer division: after one update the threshold is 100 / 40 = 2, after
            // two it is 5, after three 7.
            if (overallProgress > histogramUpdates*100/40) {
                GenerateHistogramValues generateHistogramValues = new GenerateHistogramValues();
                long totalTime = 1000000000 * runtimeInSeconds;
                progress.put("DownloadHistogram",generateHistogramValues.histogramValuesFromSpeedTest(downloadedBytes, intermediateTime, downloadProgress, timerProgress, totalTime, 20));
                histogramUpdates++;
            }

            sendBroadcastWithUpdates(progress);
        }
    }

    /**
     * Splits the elapsed time, capped at the window, into 20 equal slices and spreads each read's
     * bytes over the slices it overlaps, in proportion to time. It then sorts the per-slice rates,
     * keeps a middle band, averages them and converts the result to Mbit/s. Fewer than two samples
     * yields 0.
     */
    private double SpeedCalculationSpeedTest(List<Long> downloadList, List<Long> timeList){
        double speed = 0;
        double result = 0;
        if (downloadList != null && downloadList.size() > 1 && timeList != null && timeList.size() > 1) {

            long startTime = timeList.get(0);

            int lastSlice = Math.min(downloadList.size(), timeList.size()) - 1;
            long endTime = timeList.get(lastSlice);

            long timeRunDifference = endTime - startTime;

            if (timeRunDifference > runtimeInSeconds*1000000000) {
                timeRunDifference = runtimeInSeconds*1000000000;
            }

            int noSlices = 20;
            // Example: 6 s of samples gives slices of 300000000 ns each.
            long timeInterval = timeRunDifference / noSlices;

            List<Double> speedSlices = new ArrayList<>();

            double lastTime = timeList.get(0);
            double lastDown = downloadList.get(0);

            double downInterval = 0;
            Boolean splitLastStep = false;
            double timeoutLastInterval = 0;

            int i = 0;
            for (int j=1; j<=noSlices; j++) {
                while (i <= lastSlice) {

                    double cTime = timeList.get(i);
                    // Scaling by 1e9 turns bytes per nanosecond into bytes per second, since times
                    // are in nanoseconds: 600 bytes in a 300000000 ns slice gives 600e9 / 3e8 =
                    // 2000 bytes/s.
                    double cDown = 1000000000.0 * (downloadList.get(i) - lastDown);

                    if (cTime == j * timeInterval + startTime) {
                        if (splitLastStep) {
                            double timeDifference = cTime - lastTime;

                            downInterval += cDown * (timeInterval ) / timeDifference;
                            speed = downInterval / (timeInterval);
                            splitLastStep = false;
                        } else {
                            downInterval += cDown;
                            speed = downInterval / (timeInterval );
                        }
                        speedSlices.add(speed);
                        downInterval = 0;
                        lastTime = timeList.get(i);
                        lastDown = downloadList.get(i);
                        i++;
                        break;

                    } else if (cTime > (j * timeInterval + startTime)) {

                        double timeDifference = cTime - lastTime;
                        if (splitLastStep) {
                            downInterval += cDown * (timeInterval ) / timeDifference;
                            // When a single sample spans several boundaries, each further slice
                            // receives one full interval's share, and timeoutLastInterval adds up
                            // how much of the sample has already been handed out.
                            timeoutLastInterval += timeInterval;
                        } else {
                            double timeThisInterval = (j * timeInterval + startTime - lastTime);
                            downInterval += cDown * timeThisInterval / timeDifference;
                            timeoutLastInterval = timeThisInterval;
                        }
                        speed = downInterval / (timeInterval );
                        speedSlices.add(speed);
                        downInterval = 0;
                        splitLastStep = true;
                        break;

                    } else {
                        if (splitLastStep) {
                            double timeDifference = cTime - lastTime;

                            // The rest of a sample that was split earlier is credited here: in the
                            // 450 ms example this adds 900 * (450 - 300) / 450 = 300 to the
                            // following slice.
                            downInterval += cDown * (timeDifference - timeoutLastInterval) / timeDifference;
                        } else {
                            downInterval += cDown;
                        }
                        lastTime =  timeList.get(i);
                        lastDown = downloadList.get(i);
                        splitLastStep = false;
                        i++;
                    }
                }
            }

            Collections.sort(speedSlices, new Comparator<Double>(){
                public int compare(Double a, Double b){
                    return a.compareTo(b);
                }
            });

            // With 20 slices the band runs from index 20 * 30 / 100 - 1 = 5 up to, but not
            // including, 17, so 12 middle rates are averaged and the lowest and highest rates are
            // left out.
            int maximumRegionStart = speedSlices.size() * 30 / 100 - 1;
            int maximumRegionEnd = speedSlices.size() * 90 / 100 - 1;

            if (maximumRegionStart >= 0 && maximumRegionStart < maximumRegionEnd){
                speedSlices = speedSlices.subList(maximumRegionStart, maximumRegionEnd);
            }
            // sums things up
            double speedSum = 0;
            for (double speedA: speedSlices){
                speedSum += speedA;
            }

            // results
            speed = (long) speedSum / speedSlices.size();
            result =  byteToMBit(speed);
        }else{
            result = 0;
        }
        return result;
    }

    /**
     * Rate over roughly the last 0.5 s. It takes the newest sample older than that window as the
     * start point and divides the byte difference by the time difference. If no such sample is
     * found among indices above 0, the rate is taken from the first sample.
     */
    private double CurrentSpeed(List<Long> downloadList, List<Long> timeList){
        double speed = 0;
        double result = 0;

        long averageLength = (long) 500000000;
        long startTime = timeList.get(timeList.size() - 1) - averageLength;

        int startElement = 0;
        int lastElement = timeList.size() - 1;

        for (int i = lastElement; i > 0; i--){
            if (timeList.get(i) < startTime){
                if (i > lastElement-1){
                    startElement = lastElement - 1;
                }else {
                    startElement = i;
                }
                if (downloadList.size() != timeList.size()){
                    Log.v("CurrentSpeed","!!!" + downloadList.size() + " and " + timeList.size());
                }
                speed = 1000000000.0 * (downloadList.get(lastElement) - downloadList.get(startElement)) /
                        (timeList.get(lastElement) - timeList.get(startElement));
                result =  byteToMBit(speed);
                return result;
            }
        }

        speed = 1000000000.0 * (downloadList.get(lastElement) - downloadList.get(startElement)) /
                (timeList.get(lastElement) - timeList.get(startElement));
        result =  byteToMBit(speed);

        return result;
    }


    /**
     * Treats 1 Mbit as 1024 * 1024 bits: 131072 bytes/s gives 8 * 131072 / 1048576 = 1.0.
     */
    private double byteToMBit(double inByte){
        double outMBit = 0;

        outMBit = ((8 * inByte) /1024)/1024;

        return outMBit;
    }

    private double byteToMByte(double inByte){
        double outMBit = 0;

        outMBit = (inByte /1024)/1024;

        return outMBit;
    }

    /**
     * The map is sent under the key Data of a local-only broadcast, so only receivers registered
     * in this process see it.
     */
    private void sendBroadcastWithUpdates(HashMap<String, Object> updates){
        Intent i = new Intent("TorvoDorSpeedTestUpdate");
        i.putExtra("Data", updates);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Reads only what available() reports, until the time limit passes, end of stream, or half of
     * b is filled, and returns the number of bytes placed at the start of b.
     */
    public static int readInputStreamWithTimeout(InputStream is, byte[] b, int timeoutMillis)
            throws IOException  {
        int bufferOffset = 0;
        long maxTimeMillis = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < maxTimeMillis && bufferOffset < b.length/2) {
            int readLength = java.lang.Math.min(is.available(),b.length/2-bufferOffset);
            int readResult = is.read(b, bufferOffset, readLength);
            if (readResult == -1) break;
            bufferOffset += readResult;
        }
        return bufferOffset;
    }

    /**
     * Skips up to maxLength bytes using at most five skip calls before the time limit. When
     * available() is 0 it still tries to skip one byte, and it stops as soon as skip returns 0 or
     * less.
     */
    public static int skipInputStreamWithTimeout(InputStream is, int maxLength, int timeoutMillis)
            throws IOException  {
        int bufferOffset = 0;
        int bufferUsage = 0;

        long maxTimeMillis = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < maxTimeMillis && bufferOffset < maxLength && bufferUsage < 5) {
            int readLength = java.lang.Math.min(is.available(),maxLength-bufferOffset);
            if (readLength == 0){
                readLength = 1;
            }
            long readResult = is.skip(readLength);
            if (readResult <= 0) break;
            bufferOffset += readResult;
            bufferUsage ++;
        }
        return bufferOffset;
    }

    interface ProgressListener{
        void update(long downloadedData, long totalSize);
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType(){
            return responseBody.contentType();
        }

        @Override
        public long contentLength(){
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source(){
            // The wrapped source is created once and reused, so every caller shares the same
            // running byte count.
            if(bufferedSource == null){
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source){
            return new ForwardingSource(source){
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException{
                    long bytesRead = super.read(sink,byteCount);
                    // Reports on every read, including the final -1 at end of stream, which
                    // repeats the unchanged total along with the content length (-1 when unknown).
                    totalBytesRead += bytesRead != -1 ? bytesRead: 0;
                    progressListener.update(totalBytesRead, responseBody.contentLength());
                    return bytesRead;
                }
            };
        }
    }
}
