package org.torvodor.speedtest;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Creates background data download.
 * Use backgroundDownload() to start download and getDownloadedBytes() to get the amount of downloaded data and
 * stopDownload() to stop the download.
 */

public class BackgroundDataTransferDownloadOneClient {

    /**
     * Downloaded bytes as reported by the client's read listener. Used to determine current download speed.
     * This value could be reset by {@link BackgroundDataTransferDownloadOneClient#backgroundDownload(String, int, Context) backgroundDownload} to 0.
     */
    private long downloadedBytes = 0;

    private final Dispatcher dispatcher;

    public BackgroundDataTransferDownloadOneClient() {
        dispatcher = new Dispatcher();
    }

    /**
     * Start the background data download
     *
     * @param downloadURL The server URL to download from
     * @param threads     Number of threads to download
     */
    public void backgroundDownload(String downloadURL, int threads, Context context) {
        // The total is cleared before new requests are started so readings refer to this run only.
        downloadedBytes = 0;
        startDownload(downloadURL, threads, context);
    }

    private void startDownload(String url, int numDownloads, Context context) {
        dispatcher.setMaxRequests(numDownloads);
        dispatcher.setMaxRequestsPerHost(numDownloads);
        OkHttpClientWithProgress.ReadListener listener = new OkHttpClientWithProgress.ReadListener() {
            @Override
            public void onBytesRead(long diff) {
                // The listener value replaces the total instead of adding to it, so it must
                // already be cumulative.
                downloadedBytes = diff;
            }
        };
        OkHttpClient client;
        OkHttpClientWithProgress progressClient = new OkHttpClientWithProgress();
        // All requests share this client and its dispatcher, so stopDownload cancels them
        // together.
        client = progressClient.newClientWithProgress(dispatcher, listener);

        enqueueRequests(client, url, listener);
    }

    /**
     * Get currently downloaded and counted bytes. The returned value should be used to determine the download speed.
     *
     * @return Downloaded bytes since {@link BackgroundDataTransferDownloadOneClient#backgroundDownload(String, int, Context) backgroundDownload} started or last reset
     */
    public Long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Stop the background download and all threads
     */
    public void stopDownload() {
        dispatcher.cancelAll();
    }

    /**
     * add 100 downloads to the dispatcher queue of OkHttp
     */

    private void enqueueRequests(OkHttpClient client, String mUrl, OkHttpClientWithProgress.ReadListener listener) {
        String url;
        // A fixed 100 requests are queued regardless of numDownloads; the dispatcher limit decides
        // how many run at once, and no more are started after these finish.
        int num_requests = 100;
        for (int i = 0; i < num_requests; i++) {
            try {
                // A random query string makes each URL unique so responses are not served from a
                // cache.
                url = mUrl + "?" + Math.random();
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //Process the response
                        response.body().string();

                    }
                });
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
    }
}
