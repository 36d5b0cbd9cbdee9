package org.torvodor.speedtest;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Response;

/**
 * Creates background data download.
 * Use backgroundDownload() to start download and getDownloadedBytes() to get the amount of downloaded data and
 * stopDownload() to stop the download.
 */

public class BackgroundDataTransferDownload {

    private final Dispatcher  dispatcher;
    private final ConnectionPool connectionPool;

    /**
     * Count number of created calls
     */
    private int callCount = 0;

    /**
     * URL of the server to download from
     */
    private String downloadUrl = null;

    /**
     * If true, download will be stopped and no more data will be downloaded
     */
    boolean stopped = false;


    final OkHttpCallWithProgress.ProgressListener progressListener;
    /**
     * Downloaded bytes via current active threads. Used to determine current download speed.
     * This value could be reset by {@link BackgroundDataTransferDownload#backgroundDownload(String, int, Context) backgroundDownload} to 0.
     */
    private long downloadedBytes = 0;

    public BackgroundDataTransferDownload() {
        dispatcher = new Dispatcher();
        // The pool keeps at most 5 idle connections and drops any left idle for more than one
        // second.
        connectionPool = new ConnectionPool(5, 1000, TimeUnit.MILLISECONDS);
        progressListener = new OkHttpCallWithProgress.ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done, int call, Response response) {
                // A finished call starts a replacement while a URL is set and the download is not
                // stopped, so the number of calls in flight stays constant until stopDownload.
                if (done && downloadUrl != null && !stopped) {
                    enqueueDownload(downloadUrl, progressListener);
                } else if (!done) {
                    // Adds bytesRead to the running total; if the wrapper reports a cumulative
                    // count rather than a per-read delta, this sum overcounts.
                    synchronized (BackgroundDataTransferDownload.this) {
                        downloadedBytes = downloadedBytes + bytesRead;
                    }
                }
            }
        };
    }

    /**
     * Start the background data download
     *
     * @param downloadURL The server URL to download from
     * @param threads     Number of threads to download
     */
    public void backgroundDownload(String downloadURL, int threads, Context context) {
        downloadedBytes = 0;
        downloadUrl = downloadURL;
        stopped = false;
        // The dispatcher runs at most this many calls at once, so the extra queued calls wait
        // until a running one ends.
        dispatcher.setMaxRequests(threads);
        dispatcher.setMaxRequestsPerHost(threads);
        // The caller must pass a positive thread count; the dispatcher rejects a limit below one.
        enqueueDownloads(downloadURL, progressListener, threads);
    }

    /**
     * Get currently downloaded and counted bytes. The returned value should be used to determine the download speed.
     *
     * @return Downloaded bytes since {@link BackgroundDataTransferDownload#backgroundDownload(String, int, Context) backgroundDownload} started or last reset
     */
    public Long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Stop the background download and all threads
     */
    public void stopDownload() {
        stopped = true;
        dispatcher.cancelAll();
    }

    /**
     * Create new multiple download calls with progress listener
     * @param url URL to call
     * @param listener ProgressListener
     * @param numberOfDownloads Amount of threads to start downloading
     */
    private void enqueueDownloads(String url, OkHttpCallWithProgress.ProgressListener listener, int numberOfDownloads) {
        if (!stopped) {
            // Four calls beyond the thread count are queued so a finished call is immediately
            // followed by one already waiting.
            for (int i = 0; i < numberOfDownloads+4; i++) {
                enqueueDownload(url, listener);
            }
        }
    }

    /**
     * Enqueue a single download with listener
     * @param url URL to call
     * @param listener ProgressListener
     */
    private void enqueueDownload(String url, OkHttpCallWithProgress.ProgressListener listener) {
        // get stream with progress
        if (!stopped) {
            try {
                Call requestForProgress;
                // callCount is handed to each call as its index and is incremented only after the
                // call was enqueued.
                requestForProgress = new OkHttpCallWithProgress().getCallWithProgress(url, listener, callCount, dispatcher, connectionPool);
                requestForProgress.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Reading the body to the end drives the progress listener; the
                            // content itself is discarded.
                            response.body().string();
                        } catch (Exception e) {
                            // ignored
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
                callCount++;
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }
}
