package com.talvato.android.quinoa.lib.components;

import android.os.SystemClock;

/**
 * Turns a sensor event's timestamp (nanoseconds since boot, the elapsed-realtime clock) into
 * wall-clock milliseconds.
 */
public class SensorTimestampConverter {

    public long convertNanosTimestampToMillis(long timestampNanos) {
        long bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return bootTimeMillis + timestampNanos / 1000000L;
    }
}
