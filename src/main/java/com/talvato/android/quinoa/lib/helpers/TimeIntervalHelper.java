package com.talvato.android.quinoa.lib.helpers;

import android.os.SystemClock;

/**
 * Lets a reading through once per interval: hasPassed is true on the first call and then once the
 * interval has gone by since the last call that returned true.
 */
public class TimeIntervalHelper {

    private final long intervalMs;
    private long lastPassedAt = -1;

    public TimeIntervalHelper(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public synchronized boolean hasPassed() {
        long now = SystemClock.elapsedRealtime();
        if (lastPassedAt < 0 || now - lastPassedAt >= intervalMs) {
            lastPassedAt = now;
            return true;
        }
        return false;
    }

    public long getIntervalMs() {
        return intervalMs;
    }
}
