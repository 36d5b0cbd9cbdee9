package com.talvato.android.quinoa.lib;

/**
 * Time units, each with its length in microseconds.
 */
public enum TimeConstants {
    MICROSECOND(1L),
    MILLISECOND(1000L),
    SECOND(1000L * 1000L),
    MINUTE(60L * 1000L * 1000L),
    HOUR(60L * 60L * 1000L * 1000L),
    DAY(24L * 60L * 60L * 1000L * 1000L);

    private final long micros;

    TimeConstants(long micros) {
        this.micros = micros;
    }

    /** The given count of this unit in milliseconds; MICROSECOND.numMs(ms) gives microseconds. */
    public long numMs(long count) {
        if (this == MICROSECOND) {
            return count * MILLISECOND.micros;
        }
        return count * micros / MILLISECOND.micros;
    }

    /** The given count of this unit in seconds. */
    public long asSeconds(long count) {
        return count * micros / SECOND.micros;
    }

    /** The given number of seconds in this unit. */
    public long fromSeconds(long seconds) {
        return seconds * SECOND.micros / micros;
    }
}
