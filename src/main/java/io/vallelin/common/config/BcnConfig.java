package io.vallelin.common.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A container class for the "bcn" config item
 */
public class BcnConfig implements Serializable {

    /**
     * Field initializers act as defaults. Gson can use the implicit no-arg constructor, so a key
     * that is missing from the JSON keeps the value set here.
     */
    @SerializedName("minVersionCode")
    protected int minVersionCode = 6501;

    /**
     * A long, unlike the int maxRunTimeSecondsCapture, so it must be read through a long getter.
     */
    @SerializedName("maxRunTimeSecondsDetect")
    protected long maxRunTimeSecondsDetect = 30L;

    /**
     * 24 hours means one send per day.
     */
    @SerializedName("hoursSend")
    protected int hoursSend = 24;

    /**
     * 240 minutes is 4 hours between scans.
     */
    @SerializedName("minutesScan")
    protected int minutesScan = 240;

    /**
     * A value of 2 allows at most one request per 30 minutes on average.
     */
    @SerializedName("maxLocationRequestsPerHour")
    protected int maxLocationRequestsPerHour = 2;

    @SerializedName("maxRunTimeSecondsCapture")
    protected int maxRunTimeSecondsCapture = 30;

    /**
     * 240 minutes is the same 4 hours as minutesScan.
     */
    @SerializedName("knownFetchIntervalMinutes")
    protected int knownFetchIntervalMinutes = 240;

    /**
     * Off by default, so beacon scanning needs the config to turn it on.
     */
    @SerializedName("beaconsEnabled")
    protected boolean beaconsEnabled = false;

    @SerializedName("forceBcnCollection")
    protected boolean forceBcnCollection = false;

    /**
     * 90 days is about three months.
     */
    @SerializedName("maxBcnKnownAgeInDays")
    protected int maxBcnKnownAgeInDays = 90;

    /**
     * Different from capturesQueryLimit (50 against 10), so the two limits must not be swapped.
     */
    @SerializedName("batchQueryLimit")
    protected int batchQueryLimit = 50;

    @SerializedName("capturesQueryLimit")
    protected int capturesQueryLimit = 10;

    /**
     * Gets the batch query limit
     *
     * @return The batch query limit
     */
    public int getBatchQueryLimit() {
        return batchQueryLimit;
    }

    /**
     * Gets the captures query limit
     *
     * @return The captures query limit
     */
    public int getCapturesQueryLimit() {
        return capturesQueryLimit;
    }

    /**
     * Gets the number of hours between sends
     *
     * @return The number of hours between sends
     */
    public int getHoursSend() {
        return hoursSend;
    }

    /**
     * Gets the interval in minutes between fetches of known beacons.
     *
     * @return the fetch interval in minutes
     */
    public int getKnownFetchIntervalMinutes() {
        return knownFetchIntervalMinutes;
    }

    /**
     * Gets the maximum age of any known in days.
     *
     * @return the maximum age of any known in days
     */
    public int getMaxBcnKnownAgeInDays() {
        return maxBcnKnownAgeInDays;
    }

    /**
     * Gets the maximum number of location requests per hour.
     *
     * @return the maximum number of location requests per hour.
     */
    public int getMaxLocationRequestsPerHour() {
        return maxLocationRequestsPerHour;
    }

    /**
     * Gets the maximum number of seconds allowed to run while capturing data.
     *
     * @return The maximum number of seconds allowed to run while capturing data.
     */
    public int getMaxRunTimeSecondsCapture() {
        return maxRunTimeSecondsCapture;
    }

    /**
     * Gets the maximum number of seconds allowed to run while detecting data.
     *
     * @return The maximum number of seconds allowed to run while detecting data.
     */
    public long getMaxRunTimeSecondsDetect() {
        return maxRunTimeSecondsDetect;
    }

    /**
     * Gets the minimum version code
     *
     * @return The minimum version code
     */
    public int getMinVersionCode() {
        return minVersionCode;
    }

    /**
     * Gets the number of minutes between scans
     *
     * @return The number of minutes between scans
     */
    public int getMinutesScan() {
        return minutesScan;
    }

    /**
     * Is beacon scanning enabled
     *
     * @return A flag indicating whether or not beacon scanning should be enabled.
     */
    public boolean isBeaconsEnabled() {
        return beaconsEnabled;
    }

    /**
     * Should we force BCN collection
     *
     * @return a flag indicating whether or not to force beacon collection
     */
    public boolean isForceBcnCollection() {
        return forceBcnCollection;
    }

    /**
     * Lists every serialized field; a new field has to be added here by hand.
     */
    @Override
    public String toString() {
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
