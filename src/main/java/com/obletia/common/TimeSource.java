package com.obletia.common;

/**
 * The clock of the SDK: every timestamp it writes (feedback, locations) comes from here.
 */
public class TimeSource {
    public static long now() {
        return System.currentTimeMillis();
    }
}
