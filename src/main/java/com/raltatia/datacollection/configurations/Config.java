package com.raltatia.datacollection.configurations;

/**
 * The settings of the downloaded (or bundled) data-collection config.
 */
public interface Config {
    int getServerLatencyThreshold(int netType);

    int getPingTimeout();

    int getDownloadThreads();

    int getUploadThreads();

    int getDownloadDurationBg();

    int getDownloadDurationFg();

    int getUploadDurationBg();

    int getUploadDurationFg();

    int getDownloadTimeout();

    int getUploadTimeout();

    int getTargetDtDeltaInterval();

    int getMinimumWifiScanIntervalMs();

    boolean isWifiScanEnabled();

    boolean isSpeedOneshotEnabled();

    int getSpeedOneshotDelayMs();

    int getCoreDelayStandard();

    int getCorePeriodStandard();

    int getSpeedCellDelay();

    int getSpeedCellPeriod();

    int getSpeedWifiDelay();

    int getSpeedWifiPeriod();

    boolean isCoreEnabled();

    boolean isCoreSessionEnabled();

    boolean isSpeedCellEnabled();

    boolean isSpeedWifiEnabled();

    int getTestLength();

    int getMinBufferMs();

    int getMaxBufferMs();

    int getBufferForPlaybackMs();

    int getBufferForPlaybackAfterRebufferMs();

    int getNumPings();

    int getPingWaitTime();

    int getPingMaxDuration();

    boolean isJobSchedulerEnabled();

    int getMetaId();

    int getConfigId();

    String getCohortId();

    long getLocationExpirationDurationMs();

    int getLocationNumUpdates();

    long getLocationUpdateIntervalMs();

    long getLocationUpdateFastestIntervalMs();

    int getLocationPowerBalancedProbability();
}
