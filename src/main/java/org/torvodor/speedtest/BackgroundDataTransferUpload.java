package org.torvodor.speedtest;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.speedspotapi.R;

/**
 * Creates background data upload.
 * Use backgroundUpload() to start upload and getUploadedBytes() to get the amount of uploaded bytes and
 * stopUpload() to stop the upload.
 */

public class BackgroundDataTransferUpload {


    /**
     * Shared analytics singleton used to report upload exceptions.
     */
    final SpeedTestAnalyticsEvents analytics = SpeedTestAnalyticsEvents.INSTANCE;

    /**
     * All started threads
     */
    private List<Thread> uploadThreads;

    /**
     * All started uploadCalls (= running uploads)
     */
    private List<Call> uploadCalls;

    /**
     * All RequestBodies created by the threads
     */
    private List<CountingFileRequestBody> requestBodies;

    /**
     * app wide UID
     */
    private int uid;

    /**
     * Sent bytes of the app at start
     */
    long startTxBytes;

    /**
     * Use TrafficStats instead of individual request bodies
     */
    Boolean useTrafficStats;

    /**
     * If true, upload will be stopped and no more data will be uploaded
     */
    boolean stopped = false;
    private String uploadErrorMessage;
	private String privateUploadErrorMessage;
    Context context;

    /**
     * Inittalize variables
     */
    public BackgroundDataTransferUpload() {
        uploadThreads = new ArrayList<>();
        uploadCalls = new CopyOnWriteArrayList<>();
        requestBodies = new CopyOnWriteArrayList<>();
        uid = android.os.Process.myUid();
        startTxBytes = 0;
    }

    /**
     * Start the multiple uploads
     *
     * @param contentLength amount of bytes to upload in every thread
     * @param uploadURL     The URL of server to upload to
     * @param numUploads    numer of threads to start
     * @param buffer        Buffer to upload (will be the same for every upload thread)
     * @param bufferSize    the size of the buffer
     * @param adaptiveChunks If true, uploaded bytes are read from TrafficStats and the chunk size stays fixed. If false, the bytes are counted by the request bodies and the chunk size is adapted to the available bandwidth
     */
    public void backgroundUpload(int contentLength, String uploadURL, int numUploads, final byte[] buffer, int bufferSize, final Boolean adaptiveChunks, Context context) {
        uploadThreads.clear();
        uploadErrorMessage = "";
		privateUploadErrorMessage = "";
        // outputStreams, requestBodies and uploadCalls are cleared, so the byte sum covers only
        // bodies from this run.
        outputStreams.clear();
        requestBodies.clear();
        uploadCalls.clear();
        // Upload bytes are read from TrafficStats when adaptiveChunks is true, otherwise summed
        // from the request bodies.
        useTrafficStats = adaptiveChunks;
        this.context = context;
        stopped = false;

        startUploadThreads(contentLength, uploadURL, numUploads, buffer, bufferSize, adaptiveChunks, context);
    }

    private void startUploadThreads(int contentLength, String uploadURL, int numUploads, final byte[] buffer, int bufferSize, final Boolean adaptiveChunks, Context context) {
        Thread thread;
        // The app's sent-byte counter at start is the baseline subtracted in getUploadedBytes.
        startTxBytes = TrafficStats.getUidTxBytes(uid);
        for (int i = 0; i < numUploads; i++) {
            // The flag is inverted here: the request bodies adapt their chunk size only when
            // adaptiveChunks is false.
            thread = startUploadThread(contentLength, uploadURL, buffer, bufferSize, !adaptiveChunks);
            uploadThreads.add(thread);
        }
    }

    /**
     * Get currently uploaded bytes. The result will be 0 if upload is not started (backgroundUpload was not called yet)
     *
     * @return uploaded bytes at this time
     */
    public Long getUploadedBytes() {
        Long totalBytes = 0L;
        // useTrafficStats is null until backgroundUpload runs; then the body sum (0) is returned.
        if (Boolean.TRUE.equals(useTrafficStats)) {
            // TrafficStats counts all traffic of this app UID, so unrelated uploads of the app are
            // included.
            return TrafficStats.getUidTxBytes(uid) - startTxBytes;
        } else {
            // Upload threads add bodies concurrently, so a snapshot copy is iterated instead of
            // the live list.
            List<CountingFileRequestBody> clonedRequestBodies = new ArrayList<>(requestBodies);
            if (clonedRequestBodies.size() > 0) {
                // get total transferred data from every upload stream
                for (CountingFileRequestBody requestBody : clonedRequestBodies) {
                    if (requestBody != null) {
                        totalBytes = totalBytes + requestBody.getTotalTransferredData();
                    }
                }
            }
            return totalBytes;
        }
    }

    /**
     * True if at least one upload thread is still running; false when none were started.
     */
    public Boolean oneUploadThreadsAlive() {
        int uploadThreadCount = uploadThreads.size();
        for (int i = 0; i < uploadThreadCount; i++) {
            if (uploadThreads.get(i).isAlive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if no thread has ended; also true when no threads were started.
     */
    public Boolean allUploadThreadsAlive() {
        int uploadThreadCount = uploadThreads.size();
        for (int i = 0; i < uploadThreadCount; i++) {
            if (!uploadThreads.get(i).isAlive()) {
                return false;
            }
        }
        return true;
    }

    public void interruptThreads() {
        // The stop request is repeated three times so bodies added by threads during the first
        // pass are also reached.
        for (int i = 0; i < 3; i++) {
            try {
                List<CountingFileRequestBody> clonedRequestBodies = new ArrayList<>(requestBodies);
                if (clonedRequestBodies.size() > 0) {
                    // stop every upload stream
                    for (CountingFileRequestBody requestBody : clonedRequestBodies) {
                        if (requestBody != null) {
                            requestBody.stopUpload();
                        }
                    }
                }

            } catch (java.lang.Exception e) {
                }
        }
    }

    /**
     * Stop all upload threads
     */
    public void stopUpload() {
        stopped = true;
        // Calls are cancelled three times with 5 ms pauses to reach calls added by threads still
        // starting.
        for (int i = 0; i < 3; i++) {
            try {
                for (Call call : uploadCalls) {
                    if (call != null) {
                        call.cancel();
                    }
                }
            } catch (java.lang.Exception e) {
            }
            SystemClock.sleep(5);
        }
    }
    public String getUploadErrorMessage() {
        return uploadErrorMessage;
    }
	
	public String getUploadErrorMessagePrivate() {
        return privateUploadErrorMessage;
    }

    /**
     * thread creation with OkHttp library
     * @param uploadSize The amount of data
     * @param url The URL to upload to
     * @param buffer Bytearray to upload
     * @param bufferSize Size of the buffer in bytes
     * @param adaptiveChunks Chunk size is adapted to current network conditions
     * @return The created thread
     */
    private Thread startUploadThread(final int uploadSize, final String url, final byte[] buffer, final int bufferSize, final boolean adaptiveChunks) {
        Thread uploadThread;
        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The random query string makes each upload URL distinct.
                    URL mURL = new URL(url + "?" + Math.random());
                    // Every thread uses its own client, so its calls are cancelled only through
                    // uploadCalls.
                    OkHttpClient client = new OkHttpClient();
                    //create new request body
                    CountingFileRequestBody requestBody = new CountingFileRequestBody(buffer, "multipart/form-data", null, uploadSize, bufferSize, adaptiveChunks);
                    requestBodies.add(requestBody);
                    //create multipart form data request
                    Request request = new Request.Builder()
                            .url(mURL)
                            .post(requestBody)
                            .build();
                    Call call = null;
                    try {
                        call = client.newCall(request);
                        uploadCalls.add(call);
                        call.execute().close();
                    } catch (IOException e) {
                        // Exceptions caused by cancelling during stop are not reported.
                        if (!stopped) {
                            e.printStackTrace();
                            analytics.createEvent(R.string.AnalyticsCategoryRunningSpeedtest, "Upload", "ExceptionOkHttp " + e.toString());
                        }
                    } catch(IndexOutOfBoundsException e) {
						e.printStackTrace();
						analytics.createEvent(R.string.AnalyticsCategoryRunningSpeedtest, "Upload", "IndexOutOfBoundsException " + e.toString());
						if (call != null) {
							call.cancel();
						}
					}
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });
        // Daemon threads do not keep the process alive after the test.
        uploadThread.setDaemon(true);
        uploadThread.start();
        return uploadThread;
    }

    private ArrayList<DataOutputStream> outputStreams = new ArrayList<>();
    private Queue<DataOutputStream> pendingStreams = new LinkedList<>();
}
