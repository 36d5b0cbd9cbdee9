package com.raltatia.sdk.current.common.measurements.speedtest;

/**
 * What one speed test measured. The durations set here are the elapsed times that the test compares
 * with its time limit.
 */
public class SpeedMeasurementResult {

    /** BUFFER counts the bytes written to the socket; TRAFFIC_STATS the bytes the system sent. */
    public enum UploadMeasurementType {
        BUFFER, TRAFFIC_STATS
    }

    public UploadMeasurementType uploadMeasurementType = UploadMeasurementType.BUFFER;
    public int downloadConnections;
    public int uploadConnections;
    public long downloadElapsed;
    public long downloadBytes;
    public long uploadElapsed;
    public long uploadBytes;
    public long uploadBufferElapsed;
    public long uploadBufferedBytes;
    public String downloadResultString;
    public String uploadResultString;

    public void setDownloadDuration(long duration) {
        downloadElapsed = duration;
    }

    public void setDownloadBytes(long bytes) {
        downloadBytes = bytes;
    }

    public void setUploadDuration(long duration) {
        uploadElapsed = duration;
    }

    public void setUploadBytes(long bytes) {
        uploadBytes = bytes;
    }

    public void setUploadBufferedDuration(long duration) {
        uploadBufferElapsed = duration;
    }

    public void setUploadBufferedBytes(long bytes) {
        uploadBufferedBytes = bytes;
    }
}
