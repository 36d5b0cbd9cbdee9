/*
 * Holds the state and control flow shared by speed tests of the three kinds in TestType. startTest
 * binds a result object, resets counters, flags and the timer, then schedules a start task.
 * isDataTransferLimitReached and hasExceededTime check the byte caps and time limits. finishTest
 * runs once per test: it records durations and bytes into the result, interrupts the registered
 * threads, cancels the timer and reports to the listener.
 */
package com.raltatia.sdk.current.common.measurements.speedtest;

import android.content.Context;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.raltatia.sdk.current.common.configurations.SpeedTestConfig;
import com.raltatia.sdk.current.common.network.IpHostDetector;
import com.raltatia.sdk.current.common.network.TrafficStatsDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseSpeedTest {
    public static Random RANDOM = new Random();
    public SpeedMeasurementResult result;

    public TestListener listener;
    public int connections;
    @VisibleForTesting
    public SpeedTestConfig config;

    /**
     * This flag is volatile because timer tasks and other threads read it. finishTest sets it so
     * that later calls do nothing until startTest clears it.
     */
    public volatile boolean finished = false;

    public long testStartTime;
    public long testEndTime;
    public long timeLimit;
    /**
     * Holds timeLimit plus one second of grace, the threshold that hasExceededTime compares
     * elapsed values against.
     */
    public long timeoutWithGrace;

    public AtomicBoolean downloadCompleted = new AtomicBoolean(false);
    public AtomicBoolean uploadCompleted = new AtomicBoolean(false);
    public AtomicBoolean latencyCompleted = new AtomicBoolean(false);

    /**
     * Access goes through the synchronized methods addThread, interruptThreads and
     * hasRunningThreads.
     */
    public List<Thread> threads = new ArrayList<>();

    public CyclicBarrier barrier;

    public long latency;
    public long pingInterval;

    public Boolean trafficStatsSupported;
    public TrafficStatsDetector trafficStatsDetector;
    public Timer timer;
    public TimerTask timerTask;

    public boolean useDataCapping;
    /**
     * Bytes handed to buffers are counted apart from bytes transferred. Which of the two caps an
     * upload depends on the result's upload measurement type.
     */
    public long totalBytesBuffered;
    public long totalBytesTransferred;
    public AtomicBoolean dataLimitReached = new AtomicBoolean(false);

    public long downloadByteLimit;
    public long uploadByteLimit;

    public interface TestListener {
        void onTestEnded(SpeedMeasurementResult speedMeasurementResult);

        void onTestError(SpeedMeasurementResult speedMeasurementResult);

        void onTestProgress(SpeedMeasurementResult speedMeasurementResult);

        void onTestCompleted(SpeedMeasurementResult speedMeasurementResult);
    }

    /**
     * finishTest picks result fields by ordinal, with 0 as UPLOAD and 1 as DOWNLOAD, so reordering
     * these constants would swap the stored result strings.
     */
    public enum TestType {
        UPLOAD,
        DOWNLOAD,
        LATENCY
    }

    /**
     * The time limit is capped at 15000 and 1000 is added for grace: 20000 gives 15000 and 16000,
     * and 8000 gives 8000 and 9000. Both byte limits are config values times 1000, with the
     * download cap taken from getUploadLimit and the upload cap from getMaxBytes.
     */
    public BaseSpeedTest(long timeLimit, int connections, @NonNull SpeedTestConfig speedTestConfig, boolean useDataCapping) {
        this.useDataCapping = useDataCapping;
        long min = Math.min(timeLimit, 15000L);
        this.timeLimit = min;
        this.connections = connections;
        this.config = speedTestConfig;
        this.timeoutWithGrace = min + 1000L;
        this.trafficStatsDetector = new TrafficStatsDetector();
        downloadByteLimit = this.config.getUploadLimit() * 1000L;
        uploadByteLimit = this.config.getMaxBytes() * 1000L;
    }

    /**
     * Running on THREAD_POOL_EXECUTOR lets the lookup run alongside other AsyncTasks instead of
     * waiting in the serial default queue.
     */
    @VisibleForTesting
    public void detectIpHost(String host, IpHostDetector.IpHostDetectorListener ipHostDetectorListener) {
        new IpHostDetector.IpHostDetectorTask(ipHostDetectorListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{host});
    }

    public synchronized boolean hasRunningThreads() {
        return !this.threads.isEmpty();
    }

    /**
     * The result is always false without data capping, and always false for LATENCY. Download
     * compares totalBytesTransferred with downloadByteLimit when config.uploadLimit is positive.
     * Upload compares buffered bytes, or transferred bytes when the upload measurement type has
     * ordinal 1, with uploadByteLimit when config.maxBytes is positive. Example: uploadLimit 500
     * gives a limit of 500000, so 499999 bytes gives false and 500000 gives true.
     */
    public boolean isDataTransferLimitReached(TestType testType) {
        StringBuilder sb = new StringBuilder();
        sb.append("isDataTransferLimitReached called for ");
        sb.append(testType);
        sb.append(" (useDataCapping= ");
        sb.append(this.useDataCapping);
        sb.append(")");
        if (!this.useDataCapping) {
            return false;
        }
        boolean limitReached = testType == TestType.DOWNLOAD && this.config.uploadLimit > 0L;
        if (limitReached) {
            long transferred = this.totalBytesTransferred;
            long limit = this.downloadByteLimit;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("   mTotalBytesTransferred: ");
            sb2.append(transferred);
            sb2.append(" bytes (limit: ");
            sb2.append(limit);
            sb2.append(" bytes)");
            String transferredMessage = sb2.toString();
            if (transferred >= limit) {
                limitReached = true;
            } else {
                limitReached = false;
            }
        }
        if (testType == TestType.UPLOAD && this.config.maxBytes > 0L) {
            long bytes = this.totalBytesBuffered;
            long limit = this.uploadByteLimit;
            StringBuilder sb4 = new StringBuilder();
            sb4.append("   mTotalBytesBuffered: ");
            sb4.append(this.totalBytesBuffered);
            sb4.append(" bytes (limit: ");
            sb4.append(limit);
            sb4.append(" bytes)");
            String bufferedMessage = sb4.toString();
            // Reading result here needs startTest to have bound a result first.
            if (this.result.uploadMeasurementType.ordinal() == 1) {
                bytes = this.totalBytesTransferred;
            }
            if (bytes >= limit) {
                limitReached = true;
            } else {
                limitReached = false;
            }
        }
        String summary = "Has " + testType + " reached limit: " + limitReached;
        return limitReached;
    }

    public abstract String buildResultString();

    public abstract void populateResult(SpeedMeasurementResult speedMeasurementResult, Context context);

    public void notifyTestEnded() {
        TestListener testListener = this.listener;
        if (testListener != null) {
            testListener.onTestEnded(this.result);
        }
    }

    /**
     * A cancelled Timer drops its pending tasks and accepts no new ones, so a fresh Timer replaces
     * it each time.
     */
    public final void resetTimer() {
        Timer currentTimer = this.timer;
        if (currentTimer != null) {
            currentTimer.cancel();
        }
        this.timer = new Timer();
    }

    /**
     * The probe runs once per instance and shares the detector's cached answer. The UID counters
     * return -1 (TrafficStats.UNSUPPORTED) when the platform cannot report them, and both the
     * receive and transmit counters must be available.
     */
    @VisibleForTesting
    public boolean isTrafficStatsSupported() {
        if (this.trafficStatsSupported == null) {
            TrafficStatsDetector detector = this.trafficStatsDetector;
            if (detector.supported == null) {
                detector.supported = new AtomicBoolean(TrafficStats.getUidRxBytes(detector.uid) != -1L
                        && TrafficStats.getUidTxBytes(detector.uid) != -1L);
            }
            this.trafficStatsSupported = detector.supported.get();
            StringBuilder sb = new StringBuilder();
            sb.append("TrafficStats monitoring supported?: ");
            sb.append(this.trafficStatsSupported);
        }
        return this.trafficStatsSupported.booleanValue();
    }

    /**
     * Synchronized so that concurrent callers adding bytes do not lose updates.
     */
    public synchronized void addBytesTransferred(long bytes) {
        this.totalBytesTransferred += bytes;
    }

    /**
     * The task calls finishTest on the timer's thread, where the finished flag stops a second
     * trigger from repeating the work.
     */
    public TimerTask createTimeoutTask(final TestType testType) {
        return new TimerTask() {
            public void run() {
                BaseSpeedTest.this.finishTest(testType);
            }
        };
    }

    /**
     * Only the first call after startTest does anything. LATENCY records no duration or bytes and
     * gets no result string.
     */
    @VisibleForTesting
    public void finishTest(TestType testType) {
        if (!this.finished) {
            this.finished = true;
            if (testType == TestType.DOWNLOAD) {
                // Durations are elapsedRealtime minus testStartTime, so they rely on testStartTime
                // having been set after startTest zeroed it.
                this.result.setDownloadDuration(SystemClock.elapsedRealtime() - this.testStartTime);
                this.result.setDownloadBytes(this.totalBytesTransferred);
            } else if (testType == TestType.UPLOAD) {
                this.result.setUploadDuration(SystemClock.elapsedRealtime() - this.testStartTime);
                this.result.setUploadBytes(this.totalBytesTransferred);
                this.result.setUploadBufferedDuration(SystemClock.elapsedRealtime() - this.testStartTime);
                this.result.setUploadBufferedBytes(this.totalBytesBuffered);
            }
            interruptThreads();
            // Threads are interrupted and the timer is cancelled before the listener is told, so
            // no pending timeout fires afterwards. onTestEnded runs before the result string is
            // stored, and onTestCompleted runs after it.
            resetTimer();
            notifyTestEnded();
            String resultString = buildResultString();
            int ordinal = testType.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    this.result.downloadResultString = resultString;
                }
            } else {
                this.result.uploadResultString = resultString;
            }
            TestListener testListener = this.listener;
            if (testListener != null) {
                testListener.onTestCompleted(this.result);
            }
        }
    }

    public synchronized long getLatency() {
        return this.latency;
    }

    public synchronized void setLatency(long latency) {
        this.latency = latency;
    }

    /**
     * Returns false before any result is bound, and for LATENCY. Example: with timeoutWithGrace at
     * 16000, an elapsed value of 16000 is within the limit and 16001 exceeds it.
     */
    public boolean hasExceededTime(TestType testType) {
        long elapsed;
        boolean exceeded = false;
        if (this.result == null) {
            return false;
        }
        if (testType == TestType.DOWNLOAD) {
            return this.result.downloadElapsed > this.timeoutWithGrace;
        }
        if (testType == TestType.UPLOAD) {
            // When TrafficStats works, the upload elapsed value is checked. Otherwise the buffer
            // elapsed value is checked.
            if (isTrafficStatsSupported()) {
                elapsed = this.result.uploadElapsed;
            } else {
                elapsed = this.result.uploadBufferElapsed;
            }
            if (elapsed > this.timeoutWithGrace) {
                exceeded = true;
            }
            return exceeded;
        }
        return false;
    }

    /**
     * Clearing the list after interrupting means hasRunningThreads then reports false, and later
     * addThread calls start from an empty list.
     */
    public synchronized void interruptThreads() {
        for (Thread thread : this.threads) {
            thread.interrupt();
        }
        this.threads.clear();
    }

    public synchronized void addThread(Thread thread) {
        if (thread != null) {
            this.threads.add(thread);
        }
    }

    /**
     * Cancelling the earlier timer before scheduling means timeouts left from a previous run
     * cannot finish this one. For DOWNLOAD the completion flag is downloadCompleted. For other
     * types it is downloadCompleted when TrafficStats is supported, otherwise uploadCompleted.
     * Calling isTrafficStatsSupported here also runs the one-time probe.
     */
    @VisibleForTesting
    public void startTest(TestType testType, SpeedMeasurementResult speedMeasurementResult) {
        this.result = speedMeasurementResult;
        if (testType == TestType.DOWNLOAD) {
            speedMeasurementResult.downloadConnections = this.connections;
        }
        if (testType == TestType.UPLOAD) {
            this.result.uploadConnections = this.connections;
        }
        this.finished = false;
        this.downloadCompleted = new AtomicBoolean(false);
        this.uploadCompleted = new AtomicBoolean(false);
        this.latencyCompleted = new AtomicBoolean(false);
        this.testStartTime = 0;
        this.totalBytesTransferred = 0;
        this.totalBytesBuffered = 0;
        resetTimer();
        boolean completed = testType == TestType.DOWNLOAD
                ? this.downloadCompleted.get()
                : isTrafficStatsSupported() ? this.downloadCompleted.get() : this.uploadCompleted.get();
        int i = testType == TestType.DOWNLOAD ? this.config.pingCount : this.config.packetSize;
        // The start delay passed to Timer.schedule, in milliseconds, is config.pingCount for
        // DOWNLOAD and config.packetSize for the other types.
        this.timer.schedule(new TestStartTimeTask(this, completed), i);
    }
}
