package com.raltatia.sdk.current.common.measurements.speedtest;

import android.os.SystemClock;

import java.util.TimerTask;

/**
 * Runs once the start delay of a test has passed: the measured time starts here, unless the test
 * had already completed when it was started.
 */
public class TestStartTimeTask extends TimerTask {
    public final BaseSpeedTest test;
    public final boolean completed;

    public TestStartTimeTask(BaseSpeedTest test, boolean completed) {
        this.test = test;
        this.completed = completed;
    }

    @Override
    public void run() {
        if (!completed) {
            test.testStartTime = SystemClock.elapsedRealtime();
        }
    }
}
