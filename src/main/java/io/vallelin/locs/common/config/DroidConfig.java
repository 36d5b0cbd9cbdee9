/*
 * Holds the Android-side settings of the configuration as one flat object whose fields are bound
 * to JSON keys through Gson's @SerializedName and preset by their initializers. Gson builds the
 * object through the implicit no-arg constructor, so keys present in the JSON overwrite the
 * presets and absent keys keep them; every initializer is therefore the fallback value. Callers
 * read values through getters. Only some fields have setters, and most of those are marked
 * @VisibleForTesting. The two nested objects, beacon and inMemConfig, are handed out by reference
 * rather than copied, and toString writes out every field for logging.
 */
package io.vallelin.locs.common.config;

import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Implementing Serializable lets a config tree go through Java serialization, which also requires
 * the nested BcnConfig and InMemConfig types to be serializable; the RestrictTo scope makes lint
 * flag use from outside the library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DroidConfig implements Serializable {

    /**
     * An int preset that a JSON minVersionCode value replaces as a whole; getMinVersionCode
     * returns it unchanged, and a test setter can override it.
     */
    @SerializedName("minVersionCode")
    protected int minVersionCode = 24301;

    /**
     * Starts true, so a config built without this key reports isLocal until the JSON or setLocal
     * changes it; isNotLocal derives its result from this one field.
     */
    @SerializedName("isLocal")
    protected boolean isLocal = true;

    /**
     * The interval fields hold milliseconds built with TimeUnit: 5 minutes is 5 × 60,000 = 300,000
     * ms here.
     */
    @SerializedName("fastestInterval")
    protected long fastestInterval =
            TimeUnit.MINUTES.toMillis(5);

    /**
     * Stored apart from fastestInterval with its own preset of 7 minutes, 7 × 60,000 = 420,000 ms,
     * so each getter can return a different value.
     */
    @SerializedName("fastestIntervalBelowOreo")
    protected long fastestIntervalBelowOreo =
            TimeUnit.MINUTES.toMillis(7);

    /**
     * Both interval and intervalBelowOreo default to 10 minutes, 600,000 ms, so the pair only
     * differs once the JSON sets them apart.
     */
    @SerializedName("interval")
    protected long interval =
            TimeUnit.MINUTES.toMillis(10);

    @SerializedName("intervalBelowOreo")
    protected long intervalBelowOreo =
            TimeUnit.MINUTES.toMillis(10);

    /**
     * Defaults to android.util.Log.ERROR, which is 6 among the Log priority constants; setLogLevel
     * can replace it after loading.
     */
    @SerializedName("logLevel")
    protected int logLevel = Log.ERROR;

    /**
     * Counted in hours, unlike the millisecond intervals above; 24 means one day.
     */
    @SerializedName("configRefreshHours")
    protected long configRefreshHours = 24;

    @SerializedName("initializeOnPwrConn")
    protected boolean initializeOnPwrConn = false;

    @SerializedName("sendCaughtExceptions")
    protected boolean sendCaughtExceptions = false;

    @SerializedName("remoteLoggingEnabled")
    protected boolean remoteLoggingEnabled = false;


    /**
     * The three general network timeouts each default to 10. Unlike most fields here, they have
     * plain public setters, so they can be changed after the config is loaded.
     */
    @SerializedName("readTimeout")
    protected long readTimeout = 10L;

    @SerializedName("connectTimeout")
    protected long connectTimeout = 10L;

    @SerializedName("writeTimeout")
    protected long writeTimeout = 10L;


    /**
     * A second timeout trio with the same default of 10, kept separate from the general ones and
     * exposed only through getters.
     */
    @SerializedName("gdprReadTimeout")
    protected long gdprReadTimeout = 10L;

    @SerializedName("gdprConnectTimeout")
    protected long gdprConnectTimeout = 10L;

    @SerializedName("gdprWriteTimeout")
    protected long gdprWriteTimeout = 10L;


    /**
     * Although deprecated, the field is still bound to its JSON key and still read by
     * isShouldEnablePowerTrigger, so payloads that carry it go on filling it.
     */
    @SerializedName("shouldEnablePowerTrigger")
    @Deprecated
    protected boolean shouldEnablePowerTrigger = false;

    /**
     * Counted in days: 7 means one week.
     */
    @SerializedName("daysRefreshEUCountries")
    protected long daysRefreshEUCountries = 7L;


    /**
     * Two hours in milliseconds: 2 × TimeUnit.HOURS.toMillis(1) = 2 × 3,600,000 = 7,200,000 ms.
     */
    @SerializedName("maxWaitTime")
    protected long maxWaitTime =  2 * TimeUnit.HOURS.toMillis(1L);

    /**
     * A plain int preset of 102 that the JSON can replace; setPriority overrides it for tests.
     */
    @SerializedName("priority")
    protected int priority = 102;

    /**
     * A free-form String defaulting to "prod"; nothing in this class restricts it to a fixed set
     * of values.
     */
    @SerializedName("stage")
    protected String stage = "prod";

    @SerializedName("disableNetworkCallsWhileRoaming")
    protected boolean disableNetworkCallsWhileRoaming = true;

    /**
     * An hour count, not milliseconds: 24 is one day.
     */
    @SerializedName("techSignalClearIntervalHours")
    protected int techSignalClearIntervalHours = 24;

    /**
     * Counted in seconds, 20 by default, whereas the related send and scan periods below are in
     * minutes.
     */
    @SerializedName("maxWrSendTimeSeconds")
    protected int maxWrSendTimeSeconds = 20;

    /**
     * The query and load limits are counts, not times: 100, 10 and 1000 by default.
     */
    @SerializedName("locQueryLimit")
    protected int locQueryLimit = 100;

    @SerializedName("techQueryLimit")
    protected int techQueryLimit = 10;

    @SerializedName("techLoadLimit")
    protected int techLoadLimit = 1000;

    @SerializedName("shouldAddTechSignals")
    protected boolean shouldAddTechSignals = false;

    /**
     * A long hour count that defaults to 24, the same span as techSignalClearIntervalHours but
     * held in a wider type.
     */
    @SerializedName("locationRequestIntervalHours")
    protected long locationRequestIntervalHours = 24L;


    @SerializedName("shouldAddSupplData")
    protected boolean shouldAddSupplData = false;

    /**
     * The only float setting here, preset to 15f.
     */
    @SerializedName("smallestDisplacement")
    protected float smallestDisplacement = 15f;


    @SerializedName("shouldAddScanRecord")
    protected boolean shouldAddScanRecord = false;


    @SerializedName("minutesBetweenInit")
    protected int minutesBetweenInit = 10;

    /**
     * Unlike the int minutesBetweenInit, this is a double, so the JSON can give fractional minutes
     * such as 0.5; the default 120.00 equals two hours.
     */
    @SerializedName("minutesBetweenSDKInit")
    protected double minutesBetweenSDKInit = 120.00D;


    @SerializedName("logcatEnabled")
    protected boolean logcatEnabled = false;

    @SerializedName("retryEnabled")
    protected boolean retryEnabled = true;


    /**
     * An int hour count defaulting to 24, one day.
     */
    @SerializedName("initAllSDKsIntervalHours")
    protected int initAllSDKsIntervalHours = 24;


    /**
     * sendDataIntervalMinutes and wrSendMinutes both default to 240 minutes, four hours.
     */
    @SerializedName("sendDataIntervalMinutes")
    protected long sendDataIntervalMinutes = 240L;


    @SerializedName("wrSendMinutes")
    protected long wrSendMinutes = 240L;

    /**
     * The scan settings mix units: wrScanMinutes is in minutes (90) and wrScanDurationSeconds is
     * in seconds (12), so reading one as the other is off by a factor of 60.
     */
    @SerializedName("wrScanMinutes")
    protected long wrScanMinutes = 90L;

    @SerializedName("wrScanDurationSeconds")
    protected long wrScanDurationSeconds = 12L;

    /**
     * Defaults to true, unlike most boolean switches in this class, which start false.
     */
    @SerializedName("wrOverWifiOnly")
    protected boolean wrOverWifiOnly = true;


    /**
     * An age in minutes, 30 by default.
     */
    @SerializedName("maxIpv4AgeMinutes")
    protected int maxIpv4AgeMinutes = 30;

    /**
     * A default endpoint string; a JSON ipv4Url replaces it and getIpv4Url returns whichever value
     * is set.
     */
    @SerializedName("ipv4Url")
    protected String ipv4Url = "http://checkip.amazonaws.com";

    /**
     * This timeout trio defaults to 30 each, three times the general ones, and like them it has
     * public setters.
     */
    @SerializedName("ipv4ReadTimeout")
    protected long ipv4ReadTimeout = 30L;

    @SerializedName("ipv4ConnectTimeout")
    protected long ipv4ConnectTimeout = 30L;

    @SerializedName("ipv4WriteTimeout")
    protected long ipv4WriteTimeout = 30L;


    /**
     * Per-hour caps held as ints: 4, 2 and 3 by default for the three scan kinds.
     */
    @SerializedName("bleScanMaxPerHour")
    protected int bleScanMaxPerHour = 4;

    @SerializedName("wifiScanMaxPerHour")
    protected int wifiScanMaxPerHour = 2;

    @SerializedName("btScanMaxPerHour")
    protected int btScanMaxPerHour = 3;


    /**
     * Both collection switches start false, so nothing they guard is turned on unless the JSON
     * turns it on.
     */
    @SerializedName("shouldCollectSignals")
    protected boolean shouldCollectSignals = false;

    @SerializedName("shouldCollectTowers")
    protected boolean shouldCollectTowers = false;


    /**
     * A single comma-separated String, not a list. The default names 19 levels, 15 through 33
     * inclusive, with no spaces. Readers must split and parse it themselves, and a JSON value
     * replaces the whole string rather than merging with it.
     */
    @SerializedName("enabledApiLevels")
    protected String enabledApiLevels =
            "15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33";


    /**
     * Built eagerly, so getBcnConfig returns a usable object when the JSON has no beacon key; an
     * explicit JSON null still sets the field to null, because Gson assigns null to non-primitive
     * fields.
     */
    @SerializedName("beacon")
    protected BcnConfig beacon = new BcnConfig();


    /**
     * The three log switches all default to false.
     */
    @SerializedName("sendXLogsWithBatchSize")
    protected boolean sendXLogsWithBatchSize = false;

    @SerializedName("saveCaughtXLogs")
    protected boolean saveCaughtXLogs = false;

    @SerializedName("saveUncaughtXLogs")
    protected boolean saveUncaughtXLogs = false;

    /**
     * minBatchXLog is a count (10), sendXLogsHours is a period in hours (48, two days), and
     * xlogQueryLimit is a long count (20).
     */
    @SerializedName("minBatchXLog")
    protected int minBatchXLog = 10;

    @SerializedName("sendXLogsHours")
    protected int sendXLogsHours = 48;

    @SerializedName("xlogQueryLimit")
    protected long xlogQueryLimit = 20L;


    /**
     * Defaults to false; it has a getter and a test setter, and no JSON-independent way to change
     * it in production.
     */
    @SerializedName("shouldRunOneTimeWorkRequests")
    protected boolean shouldRunOneTimeWorkRequests = false;

    /**
     * Defaults to -1, the only negative preset in this class, so readers of getEmptyWorkerMinutes
     * must handle a value below zero.
     */
    @SerializedName("emptyWorkerMinutes")
    protected long emptyWorkerMinutes = -1L;


    /**
     * Both package settings are single Strings, not lists. crashPackages holds one package prefix
     * by default, and suppressedPackages defaults to an empty String rather than null.
     */
    @SerializedName("crashPackages")
    protected String crashPackages = "io.vallelin";

    @SerializedName("suppressedPackages")
    protected String suppressedPackages = "";


    /**
     * A plain int threshold, 7 by default, with a test setter.
     */
    @SerializedName("saveCaughtMinPriority")
    protected int saveCaughtMinPriority = 7;


    /**
     * The only public field in the class, so callers can read or replace it directly, bypassing
     * getInMemConfig and setInMemConfig.
     */
    @SerializedName("inMemConfig")
    public InMemConfig inMemConfig = new InMemConfig();


    /**
     * The two switches for api-call tracking and state inclusion both start false and have plain
     * public setters.
     */
    @SerializedName("trackApiCalls")
    protected boolean trackApiCalls = false;


    @SerializedName("includeState")
    protected boolean includeState = false;


    public boolean isSaveCaughtXLogs() {
        return saveCaughtXLogs;
    }

    /**
     * Setter for instrumented testing with {@link  io.vallelin.locs.common.config.DroidConfig}.
     */
    @VisibleForTesting
    public void setSaveCaughtXLogs(boolean saveCaughtXLogs) {
        this.saveCaughtXLogs = saveCaughtXLogs;
    }


    public boolean isSaveUncaughtXLogs() {
        return saveUncaughtXLogs;
    }

    /**
     * Setter for instrumented testing with {@link  io.vallelin.locs.common.config.DroidConfig}.
     */
    @VisibleForTesting
    public void setSaveUncaughtXLogs(boolean saveUncaughtXLogs) {
        this.saveUncaughtXLogs = saveUncaughtXLogs;
    }


    public int getSaveCaughtMinPriority() {
        return saveCaughtMinPriority;
    }

    /**
     * Setter for instrumented testing with {@link  io.vallelin.locs.common.config.DroidConfig}.
     */
    @VisibleForTesting
    public void setSaveCaughtMinPriority(int saveCaughtMinPriority) {
        this.saveCaughtMinPriority = saveCaughtMinPriority;
    }


    public long getEmptyWorkerMinutes() {
        return emptyWorkerMinutes;
    }

    /**
     * Setter for instrumented testing with {@link  io.vallelin.locs.common.config.DroidConfig}.
     */
    @VisibleForTesting
    public void setEmptyWorkerMinutes(long emptyWorkerMinutes) {
        this.emptyWorkerMinutes = emptyWorkerMinutes;
    }


    /**
     * Setter for instrumented testing with {@link  io.vallelin.locs.common.config.DroidConfig}.
     */
    @VisibleForTesting
    public void setPriority(int priority) {
        this.priority = priority;
    }




    public long getXlogQueryLimit() {
        return xlogQueryLimit;
    }

    /**
     * Setter for instrumented testing with {@link  io.vallelin.locs.common.config.DroidConfig}.
     */
    @VisibleForTesting
    public void setXlogQueryLimit(long xlogQueryLimit) {
        this.xlogQueryLimit = xlogQueryLimit;
    }


    public boolean isLocal() {
        return isLocal;
    }


    /**
     * Derived rather than stored: it negates isLocal, so the two getters always return opposite
     * values.
     */
    public boolean isNotLocal() {
        return ! isLocal;
    }


    public long getSendDataIntervalMinutes() {
        return sendDataIntervalMinutes;
    }


    /**
     * Returns milliseconds, as built by the field's TimeUnit initializer, unless the JSON supplied
     * another number.
     */
    public long getFastestInterval() {
        return fastestInterval;
    }

    public long getFastestIntervalBelowOreo() {
        return fastestIntervalBelowOreo;
    }


    public long getIntervalBelowOreo() {
        return intervalBelowOreo;
    }

    public long getInterval() {
        return interval;
    }


    public long getMaxWaitTime() {
        return maxWaitTime;
    }


    public int getPriority() {
        return priority;
    }


    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }


    /**
     * Returns the beacon field itself, so changes made through the result show up in this config
     * and in its toString.
     */
    public BcnConfig getBcnConfig() {
        return beacon;
    }

    public long getWrSendMinutes() {
        return wrSendMinutes;
    }


    public long getWrScanMinutes() {
        return wrScanMinutes;
    }

    public boolean shouldCollectSignals() {
        return shouldCollectSignals;
    }

    public boolean shouldCollectTowers() {
        return shouldCollectTowers;
    }


    public int getBtScanMaxPerHour() {
        return btScanMaxPerHour;
    }


    public int getBleScanMaxPerHour() {
        return bleScanMaxPerHour;
    }


    public int getWifiScanMaxPerHour() {
        return wifiScanMaxPerHour;
    }



    public String getStage() {
        return stage;
    }


    /**
     * Returns the raw comma-separated text; no splitting or number parsing happens here.
     */
    public String getEnabledApiLevels() {
        return enabledApiLevels;
    }





    public String getIpv4Url() {
        return ipv4Url;
    }


    public long getReadTimeout() {
        return readTimeout;
    }


    public long getConnectTimeout() {
        return connectTimeout;
    }


    public long getWriteTimeout() {
        return writeTimeout;
    }


    public long getGdprReadTimeout() {
        return gdprReadTimeout;
    }


    public long getGdprConnectTimeout() {
        return gdprConnectTimeout;
    }


    public long getGdprWriteTimeout() {
        return gdprWriteTimeout;
    }


    public int getMaxIpv4AgeMinutes() {
        return maxIpv4AgeMinutes;
    }


    public int getMinutesBetweenInit() {
        return minutesBetweenInit;
    }


    public boolean shouldAddTechSignals() {
        return shouldAddTechSignals;
    }


    public boolean shouldAddSupplData() {
        return shouldAddSupplData;
    }


    public int getTechSignalClearIntervalHours() {
        return techSignalClearIntervalHours;
    }


    public int getMaxWrSendTimeSeconds() {
        return maxWrSendTimeSeconds;
    }


    public int getLocQueryLimit() {
        return locQueryLimit;
    }


    public int getTechQueryLimit() {
        return techQueryLimit;
    }


    public int getTechLoadLimit() {
        return techLoadLimit;
    }


    public boolean shouldAddScanRecord() {
        return shouldAddScanRecord;
    }


    public boolean disableNetworkCallsWhileRoaming() {
        return disableNetworkCallsWhileRoaming;
    }


    public boolean wrOverWifiOnly() {
        return wrOverWifiOnly;
    }


    public long getLocationRequestIntervalHours() {
        return locationRequestIntervalHours;
    }


    public long getDaysRefreshEUCountries() {
        return daysRefreshEUCountries;
    }


    public double getMinutesBetweenSDKInit() {
        return minutesBetweenSDKInit;
    }


    /**
     * Still reads the deprecated field, which keeps its default of false unless the JSON sets it.
     */
    public boolean isShouldEnablePowerTrigger() {
        return shouldEnablePowerTrigger;
    }


    public int getInitAllSDKsIntervalHours() {
        return initAllSDKsIntervalHours;
    }


    public boolean isInitializeOnPwrConn() {
        return initializeOnPwrConn;
    }

    /**
     * The timeout setters accept any long, including zero or negative values; no range check is
     * made.
     */
    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public long getIpv4ReadTimeout() {
        return ipv4ReadTimeout;
    }


    public void setIpv4ReadTimeout(long ipv4ReadTimeout) {
        this.ipv4ReadTimeout = ipv4ReadTimeout;
    }


    public long getIpv4ConnectTimeout() {
        return ipv4ConnectTimeout;
    }

    public void setIpv4ConnectTimeout(long ipv4ConnectTimeout) {
        this.ipv4ConnectTimeout = ipv4ConnectTimeout;
    }


    public long getIpv4WriteTimeout() {
        return ipv4WriteTimeout;
    }

    public void setIpv4WriteTimeout(long ipv4WriteTimeout) {
        this.ipv4WriteTimeout = ipv4WriteTimeout;
    }


    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Stores any int; nothing checks that it is one of the Log priority constants.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }


    public boolean isSendCaughtExceptions() {
        return sendCaughtExceptions;
    }


    public void setSendCaughtExceptions(boolean sendCaughtExceptions) {
        this.sendCaughtExceptions = sendCaughtExceptions;
    }



    /**
     * Setter for instrumented testing only
     */
    @VisibleForTesting
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }


    public boolean isRemoteLoggingEnabled() {
        return remoteLoggingEnabled;
    }


    /**
     * Setter for instrumented testing with {@link DroidConfig}
     */
    @VisibleForTesting
    public void setRemoteLoggingEnabled(boolean remoteLoggingEnabled) {
        this.remoteLoggingEnabled = remoteLoggingEnabled;
    }


    public boolean isLogcatEnabled() {
        return logcatEnabled;
    }


    public void setLogcatEnabled(boolean logcatEnabled) {
        this.logcatEnabled = logcatEnabled;
    }


    public boolean isRetryEnabled() {
        return retryEnabled;
    }


    public long getWrScanDurationSeconds() {
        return wrScanDurationSeconds;
    }


    public long getConfigRefreshHours() {
        return configRefreshHours;
    }


    /**
     * A boolean getter that uses a get prefix instead of is; it returns sendXLogsWithBatchSize
     * unchanged.
     */
    public boolean getSendXLogsWithBatchSize() {
        return sendXLogsWithBatchSize;
    }


    /**
     * Setter for instrumented testing with {@link DroidConfig}
     */
    @VisibleForTesting
    public void setSendXLogsWithBatchSize(boolean sendXLogsWithBatchSize) {
        this.sendXLogsWithBatchSize = sendXLogsWithBatchSize;
    }


    public int getMinBatchXLog() {
        return minBatchXLog;
    }


    /**
     * Setter for instrumented testing with {@link DroidConfig}
     */
    @VisibleForTesting
    public void setMinBatchXLog(int minBatchXLog) {
        this.minBatchXLog = minBatchXLog;
    }


    public int getSendXLogsHours() {
        return sendXLogsHours;
    }

    /**
     * Setter for instrumented testing with {@link DroidConfig}
     */
    @VisibleForTesting
    public void setSendXLogsHours(int sendXLogsHours) {
        this.sendXLogsHours = sendXLogsHours;
    }


    public boolean isShouldRunOneTimeWorkRequests() {
        return shouldRunOneTimeWorkRequests;
    }


    @VisibleForTesting
    public void setShouldRunOneTimeWorkRequests(
            boolean shouldRunOneTimeWorkRequests) {
        this.shouldRunOneTimeWorkRequests = shouldRunOneTimeWorkRequests;
    }


    public int getMinVersionCode() {
        return minVersionCode;
    }

    /**
     * Setter for instrumented testing with {@link DroidConfig}
     */
    @VisibleForTesting
    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public String getCrashPackages() {
        return crashPackages;
    }

    /**
     * Setter for instrumented testing with {@link DroidConfig}
     */
    @VisibleForTesting
    public void setCrashPackages(String crashPackages) {
        this.crashPackages = crashPackages;
    }



    public String getSuppressedPackages() {
        return suppressedPackages;
    }

    /**
     * Setter for instrumented testing with {@link DroidConfig}
     */
    @VisibleForTesting
    public void setSuppressedPackages(String suppressedPackages) {
        this.suppressedPackages = suppressedPackages;
    }


    public void setIncludeState(boolean includeState) {
        this.includeState = includeState;
    }

    public boolean isIncludeState() {
        return includeState;
    }

    /**
     * checks if tracking of api calls dispatched from sdk
     */
    public boolean isTrackingApiCalls() {
        // The getter name differs from the field: isTrackingApiCalls reads trackApiCalls.
        return trackApiCalls;
    }

    /**
     * setter for tracking api calls
     */
    public void setTrackApiCalls(boolean trackApiCalls) {
        this.trackApiCalls = trackApiCalls;
    }


    /**
     * Returns the same instance that the public field holds, so writes through either path are
     * shared.
     */
    public InMemConfig getInMemConfig() {
        return inMemConfig;
    }

    /**
     * Setter for instrumented testing with {@link DroidConfig}
     */
    @VisibleForTesting
    public void setInMemConfig(InMemConfig inMemConfig) {
        this.inMemConfig = inMemConfig;
    }
    
    
    
    @Override
    public String toString() {
        // Builds one line of name=value pairs in field declaration order. String fields are
        // wrapped in single quotes, and a null String or nested object is written as "null" by
        // StringBuilder.append.
        final StringBuilder sb = new StringBuilder("DroidConfig{");
        sb.append("minVersionCode=").append(minVersionCode);
        sb.append(", isLocal=").append(isLocal);
        sb.append(", fastestInterval=").append(fastestInterval);
        sb.append(", fastestIntervalBelowOreo=").append(fastestIntervalBelowOreo);
        sb.append(", interval=").append(interval);
        sb.append(", intervalBelowOreo=").append(intervalBelowOreo);
        sb.append(", logLevel=").append(logLevel);
        sb.append(", configRefreshHours=").append(configRefreshHours);
        sb.append(", initializeOnPwrConn=").append(initializeOnPwrConn);
        sb.append(", sendCaughtExceptions=").append(sendCaughtExceptions);
        sb.append(", remoteLoggingEnabled=").append(remoteLoggingEnabled);
        sb.append(", readTimeout=").append(readTimeout);
        sb.append(", connectTimeout=").append(connectTimeout);
        sb.append(", writeTimeout=").append(writeTimeout);
        sb.append(", gdprReadTimeout=").append(gdprReadTimeout);
        sb.append(", gdprConnectTimeout=").append(gdprConnectTimeout);
        sb.append(", gdprWriteTimeout=").append(gdprWriteTimeout);
        sb.append(", shouldEnablePowerTrigger=").append(shouldEnablePowerTrigger);
        sb.append(", daysRefreshEUCountries=").append(daysRefreshEUCountries);
        sb.append(", maxWaitTime=").append(maxWaitTime);
        sb.append(", priority=").append(priority);
        sb.append(", stage='").append(stage).append('\'');
        sb.append(", disableNetworkCallsWhileRoaming=")
                .append(disableNetworkCallsWhileRoaming);
        sb.append(", techSignalClearIntervalHours=")
                .append(techSignalClearIntervalHours);
        sb.append(", maxWrSendTimeSeconds=").append(maxWrSendTimeSeconds);
        sb.append(", locQueryLimit=").append(locQueryLimit);
        sb.append(", techQueryLimit=").append(techQueryLimit);
        sb.append(", techLoadLimit=").append(techLoadLimit);
        sb.append(", shouldAddTechSignals=").append(shouldAddTechSignals);
        sb.append(", locationRequestIntervalHours=")
                .append(locationRequestIntervalHours);
        sb.append(", shouldAddSupplData=").append(shouldAddSupplData);
        sb.append(", smallestDisplacement=").append(smallestDisplacement);
        sb.append(", shouldAddScanRecord=").append(shouldAddScanRecord);
        sb.append(", minutesBetweenInit=").append(minutesBetweenInit);
        sb.append(", minutesBetweenSDKInit=").append(minutesBetweenSDKInit);
        sb.append(", logcatEnabled=").append(logcatEnabled);
        sb.append(", retryEnabled=").append(retryEnabled);
        sb.append(", initAllSDKsIntervalHours=").append(initAllSDKsIntervalHours);
        sb.append(", sendDataIntervalMinutes=").append(sendDataIntervalMinutes);
        sb.append(", wrSendMinutes=").append(wrSendMinutes);
        sb.append(", wrScanMinutes=").append(wrScanMinutes);
        sb.append(", wrScanDurationSeconds=").append(wrScanDurationSeconds);
        sb.append(", wrOverWifiOnly=").append(wrOverWifiOnly);
        sb.append(", maxIpv4AgeMinutes=").append(maxIpv4AgeMinutes);
        sb.append(", ipv4Url='").append(ipv4Url).append('\'');
        sb.append(", ipv4ReadTimeout=").append(ipv4ReadTimeout);
        sb.append(", ipv4ConnectTimeout=").append(ipv4ConnectTimeout);
        sb.append(", ipv4WriteTimeout=").append(ipv4WriteTimeout);
        sb.append(", bleScanMaxPerHour=").append(bleScanMaxPerHour);
        sb.append(", wifiScanMaxPerHour=").append(wifiScanMaxPerHour);
        sb.append(", btScanMaxPerHour=").append(btScanMaxPerHour);
        sb.append(", shouldCollectSignals=").append(shouldCollectSignals);
        sb.append(", shouldCollectTowers=").append(shouldCollectTowers);
        sb.append(", enabledApiLevels='").append(enabledApiLevels).append('\'');
        // Appending beacon and, further down, inMemConfig uses their own toString output.
        sb.append(", beacon=").append(beacon);
        sb.append(", sendXLogsWithBatchSize=").append(sendXLogsWithBatchSize);
        sb.append(", saveCaughtXLogs=").append(saveCaughtXLogs);
        sb.append(", saveUncaughtXLogs=").append(saveUncaughtXLogs);
        sb.append(", minBatchXLog=").append(minBatchXLog);
        sb.append(", sendXLogsHours=").append(sendXLogsHours);
        sb.append(", xlogQueryLimit=").append(xlogQueryLimit);
        sb.append(", shouldRunOneTimeWorkRequests=").append(shouldRunOneTimeWorkRequests);
        sb.append(", emptyWorkerMinutes=").append(emptyWorkerMinutes);
        sb.append(", crashPackages='").append(crashPackages).append('\'');
        sb.append(", suppressedPackages='").append(suppressedPackages).append('\'');
        sb.append(", saveCaughtMinPriority=").append(saveCaughtMinPriority);
        sb.append(", inMemConfig=").append(inMemConfig);
        sb.append(", trackApiCalls=").append(trackApiCalls);
        sb.append(", includeState=").append(includeState);
        sb.append('}');
        return sb.toString();
    }



}
