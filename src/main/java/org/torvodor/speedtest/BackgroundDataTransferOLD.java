/*
 * Runs a network upload test by starting several POST threads to one URL and measuring how many
 * bytes have gone out. backgroundUpload picks one of several upload methods from a per-network
 * default read through NetworkInformation and shifts it every three calls, while backgroundUpload2
 * uses only the spawning variants; both reset shared state before any thread starts. Each thread
 * streams data with HttpURLConnection or Apache DefaultHttpClient until its quota is reached or
 * stopUpload sets the shared stop flag, and spawning threads each start one follower after passing
 * 80 percent. getUploadedBytes reports progress either from the TrafficStats transmit counter of
 * the app's UID since the start, or by summing the byte counters of the DataOutputStreams the
 * threads registered. Threads keep only the first error in the message fields and add every
 * started thread to uploadThreads for the liveness checks.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.torvodor.customlogs.CustomLogs;

/**
 * One instance holds the state of the current test run; its fields are set by the caller and then
 * read and written by every upload thread it starts.
 */
public class BackgroundDataTransferOLD {

    // Flag that tells the running upload threads to stop
    private Boolean uploadStopped = Boolean.valueOf(false);

    /**
     * First error seen by any thread, as fixed user-facing text; it is reset to empty at the start
     * of each run, and threads fill it only while it is still empty, so later errors never
     * overwrite it.
     */
    private String uploadErrorMessage;
    /**
     * Exception text for that same first error, set together with uploadErrorMessage.
     */
    private String uploadErrorMessagePrivate;
    /**
     * Gates all error recording in the threads; nothing in this class changes it from true.
     */
    private boolean reportErrors = true;

    /**
     * Counts runs. backgroundUpload increments it after starting threads and uses it to move the
     * method on every three runs; backgroundUpload2 increments it first and switches variant from
     * its sixth call on.
     */
    private int uploadCount = 0;

    // Upload threads, kept so their state can be checked.
    private List<Thread> uploadThreads = Collections.synchronizedList(new ArrayList<Thread>());

    /**
     * Sum of the content lengths handed to the initial threads of a run; bytes sent by spawned
     * followers are not added here.
     */
    private int plannedBytes = 0;

    /**
     * Number of initial threads requested for the current run.
     */
    private int threadCount = 0;

    /**
     * Selects how getUploadedBytes measures: true reads the UID's TrafficStats counter, false sums
     * the registered streams.
     */
    Boolean useTrafficStats = true;

    /**
     * UID whose transmitted bytes are tracked, read from the app's preferences under key UID, with
     * 0 when nothing is stored.
     */
    int uid = 0;

    final TrafficStats trafficStats = new TrafficStats();

    /**
     * TrafficStats transmit count taken at the start of a run and subtracted in getUploadedBytes,
     * so only this run's bytes are reported.
     */
    long startTxBytes = 0;


    /**
     * ****************************************************************
     * Uploads
     * **************************************************************
     */

    private ArrayList<DataOutputStream> streams = new ArrayList<>();

    // Streams registered by upload threads, counted when traffic stats are not used
    private Queue<DataOutputStream> pendingStreams = new ConcurrentLinkedQueue<>();

    /**
     * Context kept from the last backgroundUpload call; threads and getUploadedBytes use it to
     * write log entries.
     */
    Context uploadContext;

    /**
     * Background Upload:
     *
     * @param fileLength The size of the content in bytes
     * @param url        an URL to upload to
     */

    public void backgroundUpload(int fileLength, URL url, int totalThreads, final byte[] data, final int repetitions, Boolean readoutMethodTrafficstats, Context context) {

        // Everything is reset before any thread starts, because threads check uploadStopped before
        // each write and call equalsIgnoreCase on uploadErrorMessage when they fail.
        uploadThreads.clear();
        plannedBytes = 0;
        uploadStopped = false;

        uploadErrorMessage = "";
        uploadErrorMessagePrivate = "";

        // Make sure that we don't have old stuff
        streams.clear();

        // active connection
        threadCount = totalThreads;
        useTrafficStats = readoutMethodTrafficstats;
        uploadContext = context;

        // uploadCount is incremented only after the threads start, so a run made with count 0, 1
        // or 2 adds no offset to the stored method.
        startUploads(fileLength, url, totalThreads, data, repetitions, readoutMethodTrafficstats, context);
        // Increase our count for the cycle over the methods.
        uploadCount++;
    }

    /**
     * Chooses a method, starts concurrency threads with it, adds their lengths to plannedBytes
     * and, unless the URL is the fixed CF address, stores the chosen method as the network's new
     * default.
     */
    private void startUploads(int contentLength, URL url, int concurrency, final byte[] data, final int uploadChunkCount, Boolean readoutMethodTrafficstats, Context context) {

        NetworkInformation networkInformation = new NetworkInformation(context);

        // Start from the network's default method, moving on every three uploads
        int method = (int)(networkInformation.getCurrentNetworksDefaultUploadMethod() + ((int)uploadCount/3));

        // The else branch uses only methods that register their streams, which the stream-based
        // count needs; with TrafficStats the HttpClient methods, which register no stream, are
        // allowed as well.
        if(readoutMethodTrafficstats) {

            // Example: stored default 2 and uploadCount 4 give 2 + 4/3 = 3, and 3 % 4 = 3 selects
            // entity spawning.
            method = method % 4;

            // Override the value of the method for CF
            if (url.toString().equalsIgnoreCase("http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/upload_cf.php")) {
                // For the CF URL the stored default is ignored: uploadCount 7 gives (3 + 7/3) % 4
                // = 5 % 4 = 1, the HttpClient entity method.
                method = ((int) (3 + ((int) uploadCount / 3))) % 4;
            }

            // Read the UID from preferences.
            SharedPreferences prefs = context.getSharedPreferences("TorvoDorApplicationInfos", Context.MODE_PRIVATE);
            // The UID must be known before the baseline below is read.
            uid = prefs.getInt("UID", 0);

            // Remember outgoing data at beginning
            startTxBytes = trafficStats.getUidTxBytes(uid);

            for (int i = 0; i < concurrency; i++) {
                if (method == 0) {

                    new CustomLogs().addLogEntry(context, "Upload-Method0");

                    uploadThreads.add(uploadMultipartStream(contentLength, url, i, data, uploadChunkCount));
                    // Bytes planned to upload
                    plannedBytes = plannedBytes + contentLength;
                } else if (method == 1) {

                    new CustomLogs().addLogEntry(context, "Upload-Method1");

                    uploadThreads.add(uploadEntityHttpClient(contentLength, url, i, data, uploadChunkCount));
                    // Bytes planned to upload
                    plannedBytes = plannedBytes + contentLength;
                } else if (method == 2) {

                    new CustomLogs().addLogEntry(context, "Upload-Method2");

                    // Spawning methods get a tenth of the length as each thread's chunk and a
                    // tenth of the repetitions; e.g. 1,000,000 bytes and 50 repetitions give
                    // chunks of 100,000 and 5 writes of data per thread.
                    uploadThreads.add(uploadChunkedSpawning(contentLength, (int) contentLength / 10, url, i, data, (int) uploadChunkCount / 10));
                    plannedBytes = plannedBytes + contentLength;
                } else if (method == 3) {

                    new CustomLogs().addLogEntry(context, "Upload-Method3");

                    uploadThreads.add(uploadEntitySpawning(contentLength, (int) contentLength / 10, url, i, data, (int) uploadChunkCount / 10));
                    plannedBytes = plannedBytes + contentLength;

                }  else {

                    // Reached only when method is negative, since % 4 otherwise yields 0 to 3; it
                    // falls back to chunked spawning.
                    new CustomLogs().addLogEntry(context, "Upload-MethodElse");

                    uploadThreads.add(uploadChunkedSpawning(contentLength, (int) contentLength / 10, url, i, data, (int) uploadChunkCount / 10));
                    plannedBytes = plannedBytes + contentLength;

                }

            }

            // Override the value of the method for CF
            if (url.toString().equalsIgnoreCase("http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/upload_cf.php")) {
                // Do not save the method
            } else {
                // Memorize the method for the network in use
                networkInformation.setCurrentNetworksDefaultUploadMethod(method);
            }

        } else {

            // Only two options here:
            // 0: Adaptive
            // 1: Spawning
            method = (int)(method)%2;

            // Override the value of the method for CF
            if (url.toString().equalsIgnoreCase("http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/upload_cf.php")) {
                // CF example: uploadCount 4 gives (1 + 4/3) % 2 = 0, the adaptive single stream.
                method = ((int) (1 + ((int) uploadCount / 3))) % 2;
            }

            for (int i = 0; i < concurrency; i++) {

                if (method == 0) {

                    new CustomLogs().addLogEntry(context, "Upload-Method2-0");

                    // Adaptive
                    uploadThreads.add(uploadSingleStreamAdaptive(contentLength, url, i));
                    // Bytes planned to upload
                    plannedBytes = plannedBytes + contentLength;
                } else if (method == 1) {

                    new CustomLogs().addLogEntry(context, "Upload-Method2-1");

                    // Each thread gets a tenth of contentLength as its chunk, and its chain of
                    // followers covers the rest.
                    uploadThreads.add(uploadAdaptiveSpawning(contentLength, (int) contentLength / 10, url, i));
                    plannedBytes = plannedBytes + contentLength;
                } else {

                    // Reached only for a negative method; behaves like method 1.
                    new CustomLogs().addLogEntry(context, "Upload-Method2-else");

                    uploadThreads.add(uploadAdaptiveSpawning(contentLength, (int) contentLength / 10, url, i));
                    plannedBytes = plannedBytes + contentLength;
                }
            }

            // Override the value of the method for CF
            if (url.toString().equalsIgnoreCase("http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/upload_cf.php")) {
                // Do not save the method
            } else {
                // Stores 0 or 1, and the TrafficStats branch reads the same default on its next
                // run, so both branches share one value per network.
                networkInformation.setCurrentNetworksDefaultUploadMethod(method);
            }
        }
    }

    /**
     * Returns the bytes sent since the run began, using the mode chosen by the last
     * backgroundUpload or backgroundUpload2 call.
     */
    public Long getUploadedBytes() {

        Long result;

        if(useTrafficStats) {

            // Substract amount at start
            result = (trafficStats.getUidTxBytes(uid) - startTxBytes);

        } else {

            // Streams queued by threads are moved into streams here, on the caller's thread,
            // before summing.
            if(pendingStreams.peek() != null) {
                while (pendingStreams.peek() != null) {
                    streams.add(pendingStreams.poll());
                }
            }

            long bytes = 0;

            try {

                // Reads DataOutputStream's protected written counter by reflection; it counts
                // bytes written through each stream and stops at Integer.MAX_VALUE instead of
                // wrapping.
                Field writtenField = DataOutputStream.class.getDeclaredField("written");
                writtenField.setAccessible(true);

                // Streams stay in the list after their threads close them, so finished threads
                // keep contributing their counts.
                for (DataOutputStream dos : streams) {
                    bytes += writtenField.getInt(dos);
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);
            }

            result = bytes;
        }

        return result;
    }

    /**
     * True only if every tracked thread, spawned followers included, is non-null and alive; an
     * empty list gives true.
     */
    public Boolean allUploadThreadsAlive() {
        boolean all = true;

        for (int i = 0, s = uploadThreads.size(); i < s; i++) {
            if (uploadThreads.get(i) == null || !uploadThreads.get(i).isAlive())
                return false;
        }
        return all;
    }

    /**
     * True as soon as any tracked thread is alive and false for an empty list; followers are in
     * the list, so a chain counts as alive until its last thread ends.
     */
    public Boolean oneUploadThreadsAlive() {
        boolean all = false;

        for (int i = 0, s = uploadThreads.size(); i < s; i++) {
            if (uploadThreads.get(i).isAlive())
                return true;
        }
        return all;
    }

    /**
     * Only sets the shared flag; each thread checks it before every write and leaves its loop, so
     * a write already under way still completes.
     */
    public void stopUpload() {
        uploadStopped = true;
    }

    public String getUploadErrorMessage() {
        return uploadErrorMessage;
    }

    public String getUploadErrorMessagePrivate() {
        return uploadErrorMessagePrivate;
    }

    /**
     * Queues a stream so its written bytes get counted
     */
    private void registerStream(DataOutputStream streamOut) {
        // A concurrent queue lets worker threads register without touching streams, which
        // getUploadedBytes later fills from this queue.
        pendingStreams.add(streamOut);
    }

    /**
     * Uploads zero-filled buffers on one connection until contentLength bytes are written,
     * resizing the buffer after each write from how long that write took.
     */
    private Thread uploadSingleStreamAdaptive(final int contentLength, final URL url, int formerThread) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                DataOutputStream streamOut = null;
                HttpURLConnection connection;

                try {

                    // Connection set up
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", contentLength + "");
                    int chunkSize = 1024;
                    connection.setChunkedStreamingMode(chunkSize);
                    try {
                        streamOut = new DataOutputStream(connection.getOutputStream());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // On a memory problem, retry with a smaller streaming chunk
                        connection.setChunkedStreamingMode(256);
                        streamOut = new DataOutputStream(connection.getOutputStream());
                    }

                    registerStream(streamOut);

                    long tStart = System.nanoTime();
                    // New arrays are zero-filled, so the request body consists of zero bytes.
                    byte[] tData = new byte[chunkSize];

                    int written = 0;
                    while (written < contentLength && !uploadStopped) {

                        streamOut.write(tData);
                        // written counts whole buffers, so the total can pass contentLength by up
                        // to one buffer.
                        written += tData.length;

                        long timePassed = System.nanoTime() - tStart;

                        // Guards the division below when the clock shows no elapsed time.
                        if (timePassed == 0) {
                            timePassed = 1;
                        }

                        // Example: a 1024-byte write taking 1,000,000 ns gives 50,000,000 × 1024 /
                        // 1,000,000 = 51,200 bytes for the next buffer.
                        long cSize = 50000000L * tData.length / timePassed; // aim at about 50ms per write

                        // Limits the buffer to 1 KiB through 512 KiB; 20,480 bytes in 1,000,000 ns
                        // would give 1,024,000, cut to 524,288.
                        if (cSize > (512 * 1024)) {
                            cSize = (512 * 1024);
                        } else if (cSize < 1024) {
                            cSize = 1024;
                        }

                        if (cSize != tData.length) {
                            tData = new byte[(int) cSize];
                        }
                        // The timer restarts after any reallocation, so allocation time does not
                        // count toward the next write.
                        tStart = System.nanoTime();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    Log.e("Upload", "" + e);

                    new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);

                    // Only the first error across all threads is kept, since the check requires
                    // the message to be still empty.
                    if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                        uploadErrorMessagePrivate = "Exception " + e.toString();
                        uploadErrorMessage = "Connection was interupted";
                    }

                } finally {
                    // The stream is closed after normal end, stop or failure alike; errors from
                    // close are ignored.
                    if (streamOut != null) {
                        try {
                            streamOut.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
        thread.start();

        return thread;
    }

    /**
     * Writes the given data array dataRepetition times on one connection, so it sends data.length
     * × dataRepetition bytes.
     */
    private Thread uploadMultipartStream(final int contentLength, final URL url, int formerThread, final byte[] data, final int dataRepetition) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                DataOutputStream streamOut = null;
                HttpURLConnection connection;

                try {

                    // Establish the connection
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "multipart/form-data");
                    connection.setRequestProperty("Content-Length", contentLength + "");
                    int chunkSize = 1024;
                    connection.setChunkedStreamingMode(chunkSize);
                    streamOut = new DataOutputStream(connection.getOutputStream());

                    // Added straight to streams, not through the queue, and counted when
                    // getUploadedBytes runs without TrafficStats.
                    streams.add(streamOut);

                    // Multipart upload
                    int fragments = 0;
                    while (fragments < dataRepetition && !uploadStopped) {
                        streamOut.write(data);
                        fragments++;
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                    new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);

                    // Same first-error rule as the other upload threads.
                    if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                        uploadErrorMessagePrivate = "Exception " + e.toString();
                        uploadErrorMessage = "Connection was interupted";
                    }

                } finally {
                    if (streamOut != null) {
                        try {
                            streamOut.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
        thread.start();

        return thread;
    }

    /**
     * Posts through DefaultHttpClient with an entity that writes data cycles times; the response
     * that execute returns is not used.
     */
    private Thread uploadEntityHttpClient(final int contentLength, final URL url, int formerThread, final byte[] data, final int cycles) {

        Thread tmp = new Thread(new Runnable() {
            @Override
            public void run() {

                // Single-use entity: it is not repeatable and has no readable content, so the
                // client can only send it through writeTo.
                HttpEntity entity = new AbstractHttpEntity() {

                    @Override
                    public boolean isRepeatable() {
                        return false;
                    }

                    @Override
                    public long getContentLength() {
                        return contentLength;
                    }

                    @Override
                    public boolean isStreaming() {
                        return false;
                    }

                    @Override
                    public InputStream getContent() throws IOException {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public void writeTo(OutputStream outstream) throws IOException {

                        int chunkSize = contentLength / cycles;

                        int i = 0;
                        // The stop flag is checked before each write of data.
                        while (i < cycles && !uploadStopped) {
                            outstream.write(data);
                            i++;
                        }
                    }
                };

                HttpPost httppost = null;

                try {

                    // A URL that is not a valid URI leaves httppost null, which is reported below
                    // as a failed connection.
                    httppost = new HttpPost(url.toURI());

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);
                }

                if (httppost != null) {

                    httppost.setEntity(entity);

                    DefaultHttpClient client = new DefaultHttpClient();

                    // Setting the default proxy to ConnRouteParams.NO_HOST makes the client
                    // connect directly instead of through a default proxy.
                    HttpHost proxy = new HttpHost(ConnRouteParams.NO_HOST);
                    client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    try {

                        client.execute(httppost);

                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);

                        // The number in the private text tells which catch block recorded the
                        // error.
                        if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                            uploadErrorMessagePrivate = "Exception4 " + e.toString();
                            uploadErrorMessage = "Connection was interupted";
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);

                        if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                            uploadErrorMessagePrivate = "Exception5 " + e.toString();
                            uploadErrorMessage = "Connection was interupted";
                        }
                    }

                } else {

                    // Reached only when the URI could not be built.
                    if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                        uploadErrorMessagePrivate = "Can't establish a connection";
                        uploadErrorMessage = "Can't establish a connection";
                    }

                }

            }
        });

        tmp.start();

        return tmp;
    }

    /**
     * Uploads with the spawning methods
     */

    public void backgroundUpload2(int fileLength, URL url, int totalThreads, final byte[] data, final int repetitions, Boolean readoutMethodTrafficstats, Context context) {

        // Same reset as backgroundUpload, needed before threads read the stop flag and error
        // message; uploadContext is not set here, so logging uses the one from the last
        // backgroundUpload call.
        uploadThreads.clear();
        plannedBytes = 0;
        uploadStopped = false;

        uploadErrorMessage = "";
        uploadErrorMessagePrivate = "";

        // Make sure that we don't have old stuff
        streams.clear();

        // active connection
        threadCount = totalThreads;
        useTrafficStats = readoutMethodTrafficstats;
        uploadCount++;

        if(readoutMethodTrafficstats) {

            // Read the UID from preferences.
            SharedPreferences prefs = context.getSharedPreferences("TorvoDorApplicationInfos", Context.MODE_PRIVATE);
            uid = prefs.getInt("UID", 0);

            // Remember outgoing data at beginning
            startTxBytes = trafficStats.getUidTxBytes(uid);

            for (int i = 0; i < totalThreads; i++) {
                // uploadCount is incremented before this test, so calls with counts 1 to 5 use
                // chunked spawning and later calls use entity spawning.
                if (uploadCount < 6) {
                    uploadThreads.add(uploadChunkedSpawning(fileLength, (int) fileLength / 10, url, i, data, (int) repetitions / 10));
                    plannedBytes = plannedBytes + fileLength;
                } else {
                    uploadThreads.add(uploadEntitySpawning(fileLength, (int) fileLength / 10, url, i, data, (int) repetitions / 10));
                    plannedBytes = plannedBytes + fileLength;
                }
            }
        } else {

            for (int i = 0; i < totalThreads; i++) {

                // Without TrafficStats only adaptive spawning is used, which registers its streams
                // for counting.
                uploadThreads.add(uploadAdaptiveSpawning(fileLength, (int) fileLength / 10, url, i));
                plannedBytes = plannedBytes + fileLength;

            }
        }
    }

    /**
     * Posts data cycles times on one chunked connection and, after more than 80% of the cycles,
     * starts one follower with contentLength reduced by chunkSize; the chain ends at a thread
     * whose contentLength is 0 or less.
     */
    private Thread uploadChunkedSpawning(final int contentLength, final int chunkSize, final URL url, int spawnCount, final byte[] data, final int cycles) {


        final int spawnC = spawnCount;


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                DataOutputStream streamOut = null;
                HttpURLConnection connection;

                try {

                    // Connection set up
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", (chunkSize / 100) + "");
                    int streamChunkSize = 1024;
                    connection.setChunkedStreamingMode(streamChunkSize);
                    streamOut = new DataOutputStream(connection.getOutputStream());

                    streams.add(streamOut);

                    boolean spawned = false;
                    int i = 0;
                    // With cycles 0 the loop never runs, so nothing is sent and no follower
                    // starts.
                    while (i < cycles && !uploadStopped) {

                        streamOut.write(data);

                        i++;

                        // At 80%: Start a new stream, if there is content left
                        int completed = i * 100 / cycles;

                        // After passing 80% one follower thread is started by this thread.
                        if (!spawned && completed > 80 && contentLength > 0) {
                            // Example: cycles 10 spawns after the 9th write (90 > 80, while 80 is
                            // not enough); contentLength 1,000,000 and chunkSize 100,000 give
                            // followers from 900,000 down to 0, eleven threads in all, the last
                            // spawning none.
                            spawned = true;
                            // Followers go into the shared list from this worker thread, so the
                            // liveness checks see them.
                            uploadThreads.add(uploadChunkedSpawning(contentLength - chunkSize, (int) chunkSize, url, spawnC + 1, data, cycles));
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                    new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);

                    if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                        uploadErrorMessagePrivate = "Exception " + e.toString();
                        uploadErrorMessage = "Connection was interupted";
                    }

                } finally {
                    if (streamOut != null) {
                        try {
                            streamOut.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
        thread.start();

        return thread;
    }

    /**
     * HttpClient form of chunked spawning; the follower is started from inside writeTo, so it
     * begins while this request body is still being streamed.
     */
    private Thread uploadEntitySpawning(final int contentLength, final int chunkSize, final URL url, int spawnCount, final byte[] data, final int cycles) {

        final int spawnC = spawnCount;

        Thread tmp = new Thread(new Runnable() {
            @Override
            public void run() {

                HttpEntity entity = new AbstractHttpEntity() {

                    @Override
                    public boolean isRepeatable() {
                        return false;
                    }

                    @Override
                    public long getContentLength() {
                        // Each request in the chain declares chunkSize as its length, not the
                        // remaining contentLength.
                        return chunkSize;
                    }

                    @Override
                    public boolean isStreaming() {
                        return false;
                    }

                    @Override
                    public InputStream getContent() throws IOException {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public void writeTo(OutputStream outstream) throws IOException {

                        int chunkSize2 = chunkSize / cycles;
                        int i = 0;
                        long sent = 0;
                        boolean spawned = false;

                        // The stop flag is checked before each write, as in the other methods.
                        while (i < cycles && !uploadStopped) {

                            outstream.write(data);

                            sent += chunkSize2;

                            i++;

                            // At 80%: Start a new stream, if there is content left
                            int completed = i * 100 / cycles;

                            // As in the chunked version, the first cycle past 80% spawns one
                            // follower while content remains.
                            if (!spawned && completed > 80 && contentLength > 0) {
                                spawned = true;
                                // uploadThreads is a synchronized list changed here from worker
                                // threads.
                                uploadThreads.add(uploadEntitySpawning(contentLength - chunkSize, (int) chunkSize, url, spawnC + 1, data, cycles));
                            }
                        }
                    }
                };

                HttpPost httppost = null;

                try {

                    httppost = new HttpPost(url.toURI());

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);
                }

                // A null request means the URI could not be built; that is recorded as a failed
                // connection below.
                if (httppost != null) {

                    httppost.setEntity(entity);

                    DefaultHttpClient client = new DefaultHttpClient();

                    HttpHost proxy = new HttpHost(ConnRouteParams.NO_HOST);
                    client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    try {

                        client.execute(httppost);

                    } catch (ClientProtocolException e) {
                        new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);

                        // Same first-error rule as the other upload threads.
                        if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                            uploadErrorMessagePrivate = "Exception4 " + e.toString();
                            uploadErrorMessage = "Connection was interupted";
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);

                        if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                            uploadErrorMessagePrivate = "Exception5 " + e.toString();
                            uploadErrorMessage = "Connection was interupted";
                        }
                    }

                } else {

                    if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                        uploadErrorMessagePrivate = "Can't establish a connection";
                        uploadErrorMessage = "Can't establish a connection";
                    }

                }

            }
        });

        tmp.start();

        return tmp;
    }

    /**
     * Adaptive writing capped at chunkSize per thread, with a follower started once more than 80%
     * of chunkSize is written; followers keep chunkSize and lower contentLength, so 1,000,000 with
     * chunkSize 100,000 runs eleven threads, the last with contentLength 0.
     */
    private Thread uploadAdaptiveSpawning(final int contentLength, final int chunkSize, final URL url, int spawnCount) {


        final int spawnC = spawnCount;


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                DataOutputStream streamOut = null;
                HttpURLConnection connection;

                try {

                    // Connection set up
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", chunkSize + "");
                    int streamChunkSize = 1024;
                    connection.setChunkedStreamingMode(streamChunkSize);
                    streamOut = new DataOutputStream(connection.getOutputStream());

                    // Registered through the queue so getUploadedBytes can count it without
                    // TrafficStats.
                    registerStream(streamOut);

                    long tStart = System.nanoTime();
                    byte[] tData = new byte[streamChunkSize];

                    boolean spawned = false;
                    int written = 0;
                    // written counts whole buffers, so a thread can send up to one buffer more
                    // than chunkSize.
                    while (written < chunkSize && !uploadStopped) {
                        streamOut.write(tData);
                        written += tData.length;

                        // At 80%: Start a new stream, if there is content left
                        int completed = written * 100 / chunkSize;

                        // Example: chunkSize 100,000 with 1024-byte buffers gives 80,896 (80%)
                        // after 79 buffers and 81,920 (81%) after 80, so the follower starts then,
                        // unless the buffers have grown meanwhile.
                        if (!spawned && completed > 80 && contentLength > 0) {
                            spawned = true;
                            uploadThreads.add(uploadAdaptiveSpawning(contentLength - chunkSize, (int) chunkSize, url, spawnC + 1));
                        }

                        long timePassed = System.nanoTime() - tStart;

                        if (timePassed == 0) {
                            timePassed = 1;
                        }
                        // Same sizing and the same 1 KiB to 512 KiB limits as the single-stream
                        // method, so fast links reach the 80% point in few writes.
                        long cSize = 50000000L * tData.length / timePassed; // aim at about 50ms per write

                        if (cSize > (512 * 1024)) {
                            cSize = (512 * 1024);
                        } else if (cSize < 1024) {
                            cSize = 1024;
                        }

                        if (cSize != tData.length) {
                            tData = new byte[(int) cSize];
                        }
                        tStart = System.nanoTime();
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                    new CustomLogs().addLogEntry(uploadContext, "Upload-Error " + e);

                    // Same first-error rule as the other upload threads.
                    if (reportErrors && uploadErrorMessage.equalsIgnoreCase("")) {
                        uploadErrorMessagePrivate = "Exception " + e.toString();
                        uploadErrorMessage = "Connection was interupted";
                    }

                } finally {
                    if (streamOut != null) {
                        try {
                            streamOut.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
        thread.start();
        return thread;
    }

}
