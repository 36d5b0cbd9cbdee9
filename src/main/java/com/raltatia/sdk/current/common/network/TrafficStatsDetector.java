package com.raltatia.sdk.current.common.network;

import android.os.Process;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether TrafficStats counts this app's bytes; BaseSpeedTest fills supported on first use.
 */
public class TrafficStatsDetector {
    public final int uid = Process.myUid();
    public AtomicBoolean supported;
}
