/*
 * Opens an HTTP download and discards incoming data until a tenth of the reported length has been
 * skipped or a time limit passes. The method always returns null. The limit is 2 s, restarted once
 * when the first bytes arrive. cancel() makes the loop return at its next pass.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class NetworkWakeup {

    /**
     * Length of the download window in seconds. The window is measured from the first downloaded
     * bytes.
     */
    long runtimeInSeconds = 2; //total runtime is possibly longer.

    boolean cancelled = false;

    //global file length so only downloads a part of the file.
    int fileLength;
    private Context context;
    private String dFilename;
    private String dURL;

    public NetworkWakeup(Context context, String dURL, String dFilename){
        this.context = context;
        this.dURL = dURL;
        this.dFilename = dFilename;
    }

    protected HashMap<String,Object> startNetworkWakeup(){
        Log.e("NetworkWakeup", System.currentTimeMillis() + " start");
        //start download
        String urlStringDownload = dURL + dFilename;

        // Sets keep-alive off for every HttpURLConnection in the process, not just this one.
        System.setProperty("http.keepAlive", "false");

        try {
            URL url = new URL(urlStringDownload);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.connect();
            // This is -1 when the server sends no length. Then fileLength/10 is 0 and the loop
            // does not run. For example, 1,000,000 bytes gives a 100,000-byte target.
            fileLength = connection.getContentLength();

            // download the file
            InputStream input = connection.getInputStream();

            int byteSize = 1024;
            long downloadedData = 0;

            int timerDelay = (int)(runtimeInSeconds*1000);
            long finalTime = System.currentTimeMillis() + timerDelay;

            boolean downloadStarted = false;

            Log.e("NetworkWakeup", System.currentTimeMillis() + " download");

            // Runtime is restarted when download has started
            while (downloadedData < fileLength/10 && System.currentTimeMillis() < finalTime) {

                //exit thread
                if (isCancelled()){

                    Log.d("NetworkWakeup", "Cancelled");

                    return null;
                }

                //need separate int for download
                int count = skipInputStreamWithTimeout(input, byteSize, 100);
                downloadedData += count;

                if (!downloadStarted && downloadedData > 0){
                    finalTime = System.currentTimeMillis() + timerDelay;
                    downloadStarted = true; //runtime starts after first data has been downloaded
                }
            }

        } catch (Exception e) {

        }

        // Reached after the loop ends or after any exception is swallowed. Cancelled runs return
        // earlier without this log.
        Log.e("NetworkWakeup", System.currentTimeMillis() + " end");

        return null;
    }


    private Boolean isCancelled(){
        return cancelled;
    }

    public void cancel(){
        cancelled = true;
    }

    /**
     * Skips up to skipBytes within timeoutMillis using at most 5 skip calls. Each call asks for
     * the available byte count, capped by what remains and never below 1. It stops at the first
     * skip that returns 0 or less and returns the total skipped. For example, with skipBytes 1024
     * and 300 bytes available, the first pass skips 300 and the next asks for up to 724.
     */
    public static int skipInputStreamWithTimeout(
            final InputStream inputStream, final int skipBytes, final int timeoutMillis)
            throws IOException {
        long startTime = System.currentTimeMillis();
        final long maxElapsedTimeMillis = startTime + timeoutMillis;
        int bytesSkipped = 0;
        int numReadCalls = 0;
        long skipReturnVal = 0;

        while (System.currentTimeMillis() < maxElapsedTimeMillis && bytesSkipped < skipBytes &&
                numReadCalls < 5) {
            int availableAvg = Math.min( inputStream.available(),
                    skipBytes - bytesSkipped);

            if (availableAvg == 0) { //to make sure there's no infinite loop
                availableAvg = 1;
            }
            skipReturnVal = inputStream.skip(availableAvg);

            if (skipReturnVal <= 0){
                //end of stream
                break;
            }

            bytesSkipped += skipReturnVal;
            numReadCalls++;
        }
        return bytesSkipped;
    }

}
