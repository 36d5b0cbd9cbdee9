/*
 * Carries tuning values for beacon detection, capture, scanning and upload, and is meant to be
 * filled from JSON by Gson. Field initializers supply the defaults, so a key absent from the JSON
 * keeps its default value. It implements Serializable, so Java serialization can persist or pass
 * it whole. Callers read values through getters only, and toString prints every field. RestrictTo
 * limits its use to the library group.
 */
package io.vallelin.locs.common.config;

import android.support.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * BcnConfig : class that contains configuration options for Beacons
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BcnConfig implements Serializable {

    @Deprecated
    @SerializedName("minVersionCode")
    protected int minVersionCode = 6501;

    /**
     * 3600 seconds divided by 120 gives 30. This value is a long, while the capture run time below
     * is an int.
     */
    @Deprecated
    @SerializedName("maxRunTimeSecondsDetect")
    protected long maxRunTimeSecondsDetect = TimeUnit.HOURS.toSeconds(1) / 120; // 30 seconds

    /**
     * The units differ by field: hours here, minutes for the scan and known-fetch intervals, and
     * seconds for the run times.
     */
    @SerializedName("hoursSend")
    protected int hoursSend = 24; // every 24 hours

    @SerializedName("minutesScan")
    protected int minutesScan = 240; // every 4 hours

    @Deprecated
    @SerializedName("maxLocationRequestsPerHour")
    protected int maxLocationRequestsPerHour = 2; // 2 location requests per hour

    /**
     * Seconds, with the same 30-second default as the detect limit.
     */
    @SerializedName("maxRunTimeSecondsCapture")
    protected int maxRunTimeSecondsCapture = 30;

    @SerializedName("knownFetchIntervalMinutes")
    protected int knownFetchIntervalMinutes = 240;

    /**
     * False by default, so beacons stay off unless the deserialized data sets the key to true.
     */
    @SerializedName("beaconsEnabled")
    protected boolean beaconsEnabled = false;

    @SerializedName("forceBcnCollection")
    protected boolean forceBcnCollection = false;

    @SerializedName("maxBcnKnownAgeInDays")
    protected int maxBcnKnownAgeInDays = 90; // 90 days

    /**
     * The default row caps are 50 per batch query and 10 per captures query. The getters return
     * whatever was deserialized, so a zero or negative value passes through unchanged.
     */
    @SerializedName("batchQueryLimit")
    protected int batchQueryLimit = 50;

    @SerializedName("capturesQueryLimit")
    protected int capturesQueryLimit = 10;

    public int getBatchQueryLimit() {
        return batchQueryLimit;
    }

    public int getCapturesQueryLimit() {
        return capturesQueryLimit;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public int getHoursSend() {
        return hoursSend;
    }

    public int getMinutesScan() {
        return minutesScan;
    }

    public boolean isBeaconsEnabled() {
        return beaconsEnabled;
    }

    public int getMaxLocationRequestsPerHour() {
        return maxLocationRequestsPerHour;
    }

    public int getKnownFetchIntervalMinutes() {
        return knownFetchIntervalMinutes;
    }

    public long getMaxRunTimeSecondsDetect() {
        return maxRunTimeSecondsDetect;
    }

    public int getMaxRunTimeSecondsCapture() {
        return maxRunTimeSecondsCapture;
    }

    public boolean isForceBcnCollection() {
        return forceBcnCollection;
    }

    public int getMaxBcnKnownAgeInDays() {
        return maxBcnKnownAgeInDays;
    }

    @Override
    public String toString() {
        // Lists every field, the deprecated ones included, in declaration order, so log output
        // shows the full effective configuration.
        return "BcnConfig{" +
                "minVersionCode=" + minVersionCode +
                ", maxRunTimeSecondsDetect=" + maxRunTimeSecondsDetect +
                ", hoursSend=" + hoursSend +
                ", minutesScan=" + minutesScan +
                ", maxLocationRequestsPerHour=" + maxLocationRequestsPerHour +
                ", maxRunTimeSecondsCapture=" + maxRunTimeSecondsCapture +
                ", knownFetchIntervalMinutes=" + knownFetchIntervalMinutes +
                ", beaconsEnabled=" + beaconsEnabled +
                ", forceBcnCollection=" + forceBcnCollection +
                ", maxBcnKnownAgeInDays=" + maxBcnKnownAgeInDays +
                ", batchQueryLimit=" + batchQueryLimit +
                ", capturesQueryLimit=" + capturesQueryLimit +
                '}';
    }
}
