/*
 * Declares the read-only settings contract that the SDK's components query, alongside the reset
 * behaviour inherited from Resettable. Every member is an accessor. Endpoint lists come back as
 * raw JSONArray values, which SpeedTestConfig.parseEndpoints turns into Endpoint objects.
 * getServerSelection is the only accessor declared to throw JSONException.
 * SpeedTestConfig.fromConfig reads a subset of these values into a mutable snapshot.
 */
package com.raltatia.sdk.current.common.configurations;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Config settings should be retrievable elsewhere in the SDK by implementing this interface.
 *
 */

public interface Config extends Resettable {

    String getBaseUrl();

    String getCountryCode();

    boolean isHttpsOnly();

    boolean isSecureEnabled();

    int getBatchSize();

    long getHeartbeatMs();

    int getMaxPings();

    int getPingTimeout();

    int getPortNumber();

    int getQueueSize();

    int getMaxRetries();

    long getMaxBytes();

    int getMaxRequests();

    int getMinDuration();

    int getMaxDuration();

    boolean isWifiOnly();

    boolean isUploadEnabled();

    boolean isCollectionEnabled();

    long getTimeoutMs();

    long getReportIntervalMs();

    long getIntervalMs();

    int getHeaderCount();

    boolean isLocationRequired();

    int getDurationSeconds();

    int getSamplingRate();

    long getSessionStart();

    /**
     * Callers that parse this through parseEndpoints get an empty list when it returns null.
     */
    JSONArray getDownloadEndpointsJson();

    int getServerCount();

    int getEndpointLimit();

    /**
     * SpeedTestConfig.fromConfig swallows the JSONException and records
     * ServerSelectionMethod.UNKNOWN instead.
     */
    String getServerSelection() throws JSONException;

    boolean isBackgroundAllowed();

    String getUserAgent();

    JSONArray getUploadEndpointsJson();

    JSONArray getTestEndpointsJson();

    int getSampleCount();

    int getLimit();

    int getWaitInterval();

    int getThreadCount();

    /**
     * fromConfig queries this with stages 0, 1, 2, 3, 8 and 13 to fill the speed test's per-group
     * values.
     */
    int getStageValue(int stage);

    int getMinSamples();

    int getMaxSamples();

    int getRetryCount();

    int getRetryBackoff();

    int getPayloadSize();

    boolean isCompressionEnabled();

    int getSubsetSize();

    int getChunkSize();

    boolean isProbeEnabled();

    long getStartDelayMs();

    int getMinDelay();

    int getMaxDelay();

    int getConnectTimeout();

    int getReadTimeout();

    long getUploadLimit();

    int getFrameSize();

    int getRepeatCount();

    int getBufferSize();

    boolean isTestingAllowed();

    long getWindowMs();

    int getBufferLimit();

    int getPingCount();

    int getSocketCount();

    boolean isLoggingEnabled();

    boolean isSpeedTestEnabled();

    boolean isServiceActive();

    int getMaxThreads();

    int getMaxConnections();

    int getPollInterval();

    long getLastUpdateTime();
}
