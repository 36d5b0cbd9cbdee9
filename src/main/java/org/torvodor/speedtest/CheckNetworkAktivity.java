/*
 * Decides whether the device was network-idle by busy-waiting for a time window and comparing the
 * total received and sent byte counts from TrafficStats against one threshold, returning early
 * with false if cancel() has been called.
 */
package org.torvodor.speedtest;

import android.net.TrafficStats;

public class CheckNetworkAktivity {

    boolean cancelled = false;

    protected Boolean checkNetworkActivity(Long seconds, Long bytes) {
            if (seconds == null) {
                seconds = 20L;
            }
            // bytes to check for download
            Long sizeInBytesDL = seconds * 10000L;
            // Converted to milliseconds only after the threshold is derived, so the default of 20
            // s gives a 200000 byte threshold and a 20000 ms window.
            seconds = seconds * 1000L;
            if (bytes != null) {
                sizeInBytesDL = bytes;
            }
            long checkingTimeStart = System.currentTimeMillis();
            long rxBytesStart = TrafficStats.getTotalRxBytes();
            long txBytesStart = TrafficStats.getTotalTxBytes();
            // Spins without sleeping, polling the cancel flag until the window ends.
            while (System.currentTimeMillis() < (checkingTimeStart + seconds)) {
                if (isCancelled()) {
                    return false;
                }
            }
            long rxBytesEnd = TrafficStats.getTotalRxBytes();
            long txBytesEnd = TrafficStats.getTotalTxBytes();
            long deltaBytesDL = rxBytesEnd - rxBytesStart;
            long deltaBytesUL = txBytesEnd - txBytesStart;
            // true if both download and upload stayed below the threshold
            return (deltaBytesDL < sizeInBytesDL && deltaBytesUL < sizeInBytesDL);
    }

    private Boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
