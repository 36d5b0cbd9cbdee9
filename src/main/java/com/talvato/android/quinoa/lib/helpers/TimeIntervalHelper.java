package com.talvato.android.quinoa.lib.helpers;

import android.os.SystemClock;

/** Lets through one call per interval: hasPassed() is true on the first call and then once the interval has passed. */
public class TimeIntervalHelper {

    private final long intervalMs;
    private long lastPassedMs = -1;

    public TimeIntervalHelper(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public synchronized boolean hasPassed() {
        long now = SystemClock.elapsedRealtime();
        if (lastPassedMs >= 0 && now - lastPassedMs < intervalMs) {
            return false;
        }
        lastPassedMs = now;
        return true;
    }

    public long getIntervalMs() {
        return intervalMs;
    }
}
