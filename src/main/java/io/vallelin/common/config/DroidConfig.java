/*
 * Holds the Android-side settings as a plain data object that Gson fills from JSON. Each
 * @SerializedName key is the same as its field name. Every field starts at a built-in default, so
 * when Gson builds the object through the implicit no-arg constructor, a key missing from the JSON
 * keeps that default. Callers read values through getters, and several of these drop the get or is
 * prefix. Only some fields have setters, and most of those are marked for tests. toString prints
 * most fields for logging, and Serializable lets an instance be stored or passed whole.
 */
package io.vallelin.common.config;

import android.support.annotation.VisibleForTesting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Fields are protected, so a subclass can change values directly. There is no validation anywhere
 * in the class, so any number or string from the JSON or a setter is kept as given.
 */
public class DroidConfig implements Serializable {

    /**
     * Kept as an opaque int. It is exposed through getMinVersionCode and can be overridden in
     * tests through setMinVersionCode.
     */
    @SerializedName("minVersionCode")
    protected int minVersionCode = 24301;

    /**
     * Defaults to true. isNotLocal returns the inverse of this same field, so setLocal flips both
     * getters at once.
     */
    @SerializedName("isLocal")
    protected boolean isLocal = true;

    /**
     * Derived through TimeUnit rather than written as a literal: 5 minutes becomes 5 × 60 × 1000 =
     * 300,000 ms.
     */
    @SerializedName("fastestInterval")
    protected long fastestInterval = TimeUnit.MINUTES.toMillis(5);

    /**
     * Partner of fastestInterval, with 7 minutes giving 420,000 ms. The class stores both values
     * and exposes each through its own getter; it never chooses between them.
     */
    @SerializedName("fastestIntervalBelowOreo")
    protected long fastestIntervalBelowOreo = TimeUnit.MINUTES.toMillis(7);

    /**
     * 10 minutes gives 600,000 ms. intervalBelowOreo has the same default, so the two differ only
     * when the JSON sets one of them.
     */
    @SerializedName("interval")
    protected long interval = TimeUnit.MINUTES.toMillis(10);

    /**
     * Plain int with no range check. setLogLevel stores whatever value it receives.
     */
    @SerializedName("logLevel")
    protected int logLevel = 6;

    /**
     * Counted in hours and held as a long, unlike initAllSDKsIntervalHours, which is an int.
     */
    @SerializedName("configRefreshHours")
    protected long configRefreshHours = 24;

    @SerializedName("initializeOnPwrConn")
    protected boolean initializeOnPwrConn = false;

    @SerializedName("sendCaughtExceptions")
    protected boolean sendCaughtExceptions = false;

    @SerializedName("intervalBelowOreo")
    protected long intervalBelowOreo = TimeUnit.MINUTES.toMillis(10);

    @SerializedName("remoteLoggingEnabled")
    protected boolean remoteLoggingEnabled = false;

    /**
     * The three general network timeouts all default to 10. The name carries no unit, and each one
     * has a public, unannotated setter.
     */
    @SerializedName("readTimeout")
    protected long readTimeout = 10;

    @SerializedName("connectTimeout")
    protected long connectTimeout = 10;

    @SerializedName("writeTimeout")
    protected long writeTimeout = 10;

    /**
     * The gdpr timeout trio also defaults to 10 each, but it has getters only, so only JSON can
     * change these values.
     */
    @SerializedName("gdprReadTimeout")
    protected long gdprReadTimeout = 10;

    @SerializedName("gdprConnectTimeout")
    protected long gdprConnectTimeout = 10;

    @SerializedName("shouldEnablePowerTrigger")
    protected boolean shouldEnablePowerTrigger = false;

    /**
     * Counted in days, while most other periods in this class are in hours or minutes.
     */
    @SerializedName("daysRefreshEUCountries")
    protected long daysRefreshEUCountries = 7;

    @SerializedName("gdprWriteTimeout")
    protected long gdprWriteTimeout = 10;

    /**
     * Trace: TimeUnit.HOURS.toMillis(2) = 7,200,000. This is boxed, narrowed by intValue, and
     * widened back to long. The value stays 7,200,000 because it is below Integer.MAX_VALUE
     * (2,147,483,647).
     */
    @SerializedName("maxWaitTime")
    protected long maxWaitTime = Long.valueOf(TimeUnit.HOURS.toMillis(2)).intValue();

    /**
     * Opaque int returned unchanged by getPriority. setPriority is marked for tests.
     */
    @SerializedName("priority")
    protected int priority = 102;

    /**
     * Read-only string with no setter, so only the JSON "stage" key can replace "prod".
     */
    @SerializedName("stage")
    protected String stage = "prod";

    /**
     * Defaults to true. Its getter has the same name as the field and no is prefix.
     */
    @SerializedName("disableNetworkCallsWhileRoaming")
    protected boolean disableNetworkCallsWhileRoaming = true;

    @SerializedName("techSignalClearIntervalHours")
    protected int techSignalClearIntervalHours = 24;

    /**
     * Seconds, unlike wrSendMinutes and wrScanMinutes, which share the wr prefix but count
     * minutes.
     */
    @SerializedName("maxWrSendTimeSeconds")
    protected int maxWrSendTimeSeconds = 20;

    /**
     * The three limits have different defaults: locQueryLimit 100, techQueryLimit 10,
     * techLoadLimit 1000.
     */
    @SerializedName("locQueryLimit")
    protected int locQueryLimit = 100;

    @SerializedName("techQueryLimit")
    protected int techQueryLimit = 10;

    @SerializedName("techLoadLimit")
    protected int techLoadLimit = 1000;

    @SerializedName("shouldAddTechSignals")
    protected boolean shouldAddTechSignals = false;

    @SerializedName("locationRequestIntervalHours")
    protected long locationRequestIntervalHours = 24;

    @SerializedName("shouldAddSupplData")
    protected boolean shouldAddSupplData = false;

    /**
     * Float with a default of 15. Its awake counterpart, awakeSmallestDisplacement, defaults to 1.
     */
    @SerializedName("smallestDisplacement")
    protected float smallestDisplacement = 15f;

    @SerializedName("shouldAddScanRecord")
    protected boolean shouldAddScanRecord = false;

    /**
     * Int minutes. The similar minutesBetweenSDKInit below is a double, so only that one can hold
     * fractional minutes.
     */
    @SerializedName("minutesBetweenInit")
    protected int minutesBetweenInit = 10;

    /**
     * Double, so JSON such as 0.5 is kept as half a minute. The default is 120 minutes, which is 2
     * hours.
     */
    @SerializedName("minutesBetweenSDKInit")
    protected double minutesBetweenSDKInit = 120;

    @SerializedName("logcatEnabled")
    protected boolean logcatEnabled = false;

    @SerializedName("retryEnabled")
    protected boolean retryEnabled = true;

    /**
     * Counted in hours as an int, with a default of 24.
     */
    @SerializedName("initAllSDKsIntervalHours")
    protected int initAllSDKsIntervalHours = 24;

    /**
     * 240 minutes is 4 hours. wrSendMinutes below has the same default but is read through a
     * separate getter.
     */
    @SerializedName("sendDataIntervalMinutes")
    protected long sendDataIntervalMinutes = 240;

    @SerializedName("wrSendMinutes")
    protected long wrSendMinutes = 240;

    /**
     * wrScanMinutes is 90 minutes and the next field, wrScanDurationSeconds, is 12 seconds. Mind
     * the different units when comparing them.
     */
    @SerializedName("wrScanMinutes")
    protected long wrScanMinutes = 90;

    @SerializedName("wrScanDurationSeconds")
    protected long wrScanDurationSeconds = 12;

    /**
     * Defaults to true. Its getter, wrOverWifiOnly(), sits at the end of the class without a get
     * or is prefix.
     */
    @SerializedName("wrOverWifiOnly")
    protected boolean wrOverWifiOnly = true;

    /**
     * Minutes, held as an int, with a default of 30.
     */
    @SerializedName("maxIpv4AgeMinutes")
    protected int maxIpv4AgeMinutes = 30;

    /**
     * Stored and returned as a raw string. There is no setter, so only JSON can change it.
     */
    @SerializedName("ipv4Url")
    protected String ipv4Url = "http://checkip.amazonaws.col";

    /**
     * The ipv4 timeouts default to 30 each, three times the general timeouts, and each one has a
     * public, unannotated setter.
     */
    @SerializedName("ipv4ReadTimeout")
    protected long ipv4ReadTimeout = 30;

    @SerializedName("ipv4ConnectTimeout")
    protected long ipv4ConnectTimeout = 30;

    @SerializedName("ipv4WriteTimeout")
    protected long ipv4WriteTimeout = 30;

    /**
     * Per-hour caps differ by radio type: bleScanMaxPerHour 4, wifiScanMaxPerHour 2,
     * btScanMaxPerHour 3.
     */
    @SerializedName("bleScanMaxPerHour")
    protected int bleScanMaxPerHour = 4;

    @SerializedName("wifiScanMaxPerHour")
    protected int wifiScanMaxPerHour = 2;

    @SerializedName("btScanMaxPerHour")
    protected int btScanMaxPerHour = 3;

    /**
     * Both collection switches default to false. They are read through shouldCollectSignals() and
     * shouldCollectTowers().
     */
    @SerializedName("shouldCollectSignals")
    protected boolean shouldCollectSignals = false;

    @SerializedName("shouldCollectTowers")
    protected boolean shouldCollectTowers = false;

    /**
     * Comma-separated list of the 19 levels from 15 through 33. It is stored as one string, and
     * this class never splits or parses it.
     */
    @SerializedName("enabledApiLevels")
    protected String enabledApiLevels = "15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33";

    /**
     * Starts as its own BcnConfig instance. If the JSON sets "beacon" to null, Gson stores null
     * and getBcnConfig returns null.
     */
    @SerializedName("beacon")
    protected BcnConfig beacon = new BcnConfig();

    /**
     * Switches for the XLog group. All three booleans default to false.
     */
    @SerializedName("sendXLogsWithBatchSize")
    protected boolean sendXLogsWithBatchSize = false;

    @SerializedName("saveCaughtXLogs")
    protected boolean saveCaughtXLogs = false;

    @SerializedName("saveUncaughtXLogs")
    protected boolean saveUncaughtXLogs = false;

    /**
     * minBatchXLog (10), sendXLogsHours (48) and xlogQueryLimit (20) each have a setter marked for
     * tests.
     */
    @SerializedName("minBatchXLog")
    protected int minBatchXLog = 10;

    @SerializedName("sendXLogsHours")
    protected int sendXLogsHours = 48;

    @SerializedName("xlogQueryLimit")
    protected long xlogQueryLimit = 20;

    @SerializedName("shouldRunOneTimeWorkRequests")
    protected boolean shouldRunOneTimeWorkRequests = false;

    /**
     * The only numeric default in the class that is negative. No range check prevents other
     * negative values either.
     */
    @SerializedName("emptyWorkerMinutes")
    protected long emptyWorkerMinutes = -1;

    /**
     * The default is a prefix of this class's own package name, io.vallelin.common.config.
     */
    @SerializedName("crashPackages")
    protected String crashPackages = "io.vallelin";

    @SerializedName("suppressedPackages")
    protected String suppressedPackages = "";

    /**
     * Opaque int threshold with a default of 7, read through getSaveCaughtMinPriority.
     */
    @SerializedName("saveCaughtMinPriority")
    protected int saveCaughtMinPriority = 7;


    /**
     * The awake group has its own location settings, separate from the regular ones. Its interval
     * is 1 second, or 1,000 ms, compared with 600,000 ms for interval. All four awake fields have
     * setters marked for tests.
     */
    @SerializedName("awakeInterval")
    protected long awakeInterval = TimeUnit.SECONDS.toMillis(1);

    @SerializedName("awakeSmallestDisplacement")
    protected float awakeSmallestDisplacement = 1f;

    @SerializedName("awakeLocUpdatesEnabled")
    protected boolean awakeLocUpdatesEnabled = false;

    /**
     * Int count with a default of 30.
     */
    @SerializedName("awakeMaxUpdates")
    protected int awakeMaxUpdates = 30;

    /**
     * Named after the field, with no is or get prefix. Callers that search for getter-style names
     * will miss it.
     */
    public boolean disableNetworkCallsWhileRoaming() {
        return disableNetworkCallsWhileRoaming;
    }

    public long getAwakeInterval() {
        return awakeInterval;
    }

    public int getAwakeMaxUpdates() {
        return awakeMaxUpdates;
    }

    public float getAwakeSmallestDisplacement() {
        return awakeSmallestDisplacement;
    }

    /**
     * Returns the stored instance itself, not a copy, so changes made through it show up in this
     * config.
     */
    public BcnConfig getBcnConfig() {
        return beacon;
    }

    public int getBleScanMaxPerHour() {
        return bleScanMaxPerHour;
    }

    public int getBtScanMaxPerHour() {
        return btScanMaxPerHour;
    }

    public long getConfigRefreshHours() {
        return configRefreshHours;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public String getCrashPackages() {
        return crashPackages;
    }

    public long getDaysRefreshEUCountries() {
        return daysRefreshEUCountries;
    }

    public long getEmptyWorkerMinutes() {
        return emptyWorkerMinutes;
    }

    public String getEnabledApiLevels() {
        return enabledApiLevels;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public long getFastestIntervalBelowOreo() {
        return fastestIntervalBelowOreo;
    }

    public long getGdprConnectTimeout() {
        return gdprConnectTimeout;
    }

    public long getGdprReadTimeout() {
        return gdprReadTimeout;
    }

    public long getGdprWriteTimeout() {
        return gdprWriteTimeout;
    }

    public int getInitAllSDKsIntervalHours() {
        return initAllSDKsIntervalHours;
    }

    public long getInterval() {
        return interval;
    }

    public long getIntervalBelowOreo() {
        return intervalBelowOreo;
    }

    public long getIpv4ConnectTimeout() {
        return ipv4ConnectTimeout;
    }

    public long getIpv4ReadTimeout() {
        return ipv4ReadTimeout;
    }

    public String getIpv4Url() {
        return ipv4Url;
    }

    public long getIpv4WriteTimeout() {
        return ipv4WriteTimeout;
    }

    public int getLocQueryLimit() {
        return locQueryLimit;
    }

    public long getLocationRequestIntervalHours() {
        return locationRequestIntervalHours;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public int getMaxIpv4AgeMinutes() {
        return maxIpv4AgeMinutes;
    }

    /**
     * The value is stored as a long, even though its default went through int on the way in.
     */
    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public int getMaxWrSendTimeSeconds() {
        return maxWrSendTimeSeconds;
    }

    public int getMinBatchXLog() {
        return minBatchXLog;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public int getMinutesBetweenInit() {
        return minutesBetweenInit;
    }

    /**
     * Returns a double, so the result may have a fractional part, unlike getMinutesBetweenInit.
     */
    public double getMinutesBetweenSDKInit() {
        return minutesBetweenSDKInit;
    }

    public int getPriority() {
        return priority;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public int getSaveCaughtMinPriority() {
        return saveCaughtMinPriority;
    }

    public long getSendDataIntervalMinutes() {
        return sendDataIntervalMinutes;
    }

    public int getSendXLogsHours() {
        return sendXLogsHours;
    }

    public boolean getSendXLogsWithBatchSize() {
        return sendXLogsWithBatchSize;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public String getStage() {
        return stage;
    }

    public String getSuppressedPackages() {
        return suppressedPackages;
    }

    public int getTechLoadLimit() {
        return techLoadLimit;
    }

    public int getTechQueryLimit() {
        return techQueryLimit;
    }

    public int getTechSignalClearIntervalHours() {
        return techSignalClearIntervalHours;
    }

    public int getWifiScanMaxPerHour() {
        return wifiScanMaxPerHour;
    }

    public long getWrScanDurationSeconds() {
        return wrScanDurationSeconds;
    }

    public long getWrScanMinutes() {
        return wrScanMinutes;
    }

    public long getWrSendMinutes() {
        return wrSendMinutes;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getXlogQueryLimit() {
        return xlogQueryLimit;
    }

    public boolean isAwakeLocUpdatesEnabled() {
        return awakeLocUpdatesEnabled;
    }

    public boolean isInitializeOnPwrConn() {
        return initializeOnPwrConn;
    }

    /**
     * Reads the isLocal field directly. isNotLocal below is its exact negation.
     */
    public boolean isLocal() {
        return isLocal;
    }

    public boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    /**
     * Computed from isLocal on each call rather than stored, so it can never disagree with
     * isLocal.
     */
    public boolean isNotLocal() {
        return !isLocal;
    }

    public boolean isRemoteLoggingEnabled() {
        return remoteLoggingEnabled;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public boolean isSaveCaughtXLogs() {
        return saveCaughtXLogs;
    }

    public boolean isSaveUncaughtXLogs() {
        return saveUncaughtXLogs;
    }

    public boolean isSendCaughtExceptions() {
        return sendCaughtExceptions;
    }

    public boolean isShouldEnablePowerTrigger() {
        return shouldEnablePowerTrigger;
    }

    public boolean isShouldRunOneTimeWorkRequests() {
        return shouldRunOneTimeWorkRequests;
    }

    @VisibleForTesting
    public void setAwakeInterval(long awakeInterval) {
        this.awakeInterval = awakeInterval;
    }

    @VisibleForTesting
    public void setAwakeLocUpdatesEnabled(boolean awakeLocUpdatesEnabled) {
        this.awakeLocUpdatesEnabled = awakeLocUpdatesEnabled;
    }

    @VisibleForTesting
    public void setAwakeMaxUpdates(int awakeMaxUpdates) {
        this.awakeMaxUpdates = awakeMaxUpdates;
    }

    @VisibleForTesting
    public void setAwakeSmallestDisplacement(float awakeSmallestDisplacement) {
        this.awakeSmallestDisplacement = awakeSmallestDisplacement;
    }

    /**
     * Overwrites the value without checks; zero or negative values are stored as given.
     */
    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @VisibleForTesting
    public void setCrashPackages(String crashPackages) {
        this.crashPackages = crashPackages;
    }

    @VisibleForTesting
    public void setEmptyWorkerMinutes(long emptyWorkerMinutes) {
        this.emptyWorkerMinutes = emptyWorkerMinutes;
    }

    public void setIpv4ConnectTimeout(long ipv4ConnectTimeout) {
        this.ipv4ConnectTimeout = ipv4ConnectTimeout;
    }

    public void setIpv4ReadTimeout(long ipv4ReadTimeout) {
        this.ipv4ReadTimeout = ipv4ReadTimeout;
    }

    public void setIpv4WriteTimeout(long ipv4WriteTimeout) {
        this.ipv4WriteTimeout = ipv4WriteTimeout;
    }

    /**
     * The parameter name drops the is prefix. Assigning isLocal also changes the result of
     * isNotLocal.
     */
    @VisibleForTesting
    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * No bounds check, so any int becomes the level that getLogLevel returns.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogcatEnabled(boolean logcatEnabled) {
        this.logcatEnabled = logcatEnabled;
    }

    @VisibleForTesting
    public void setMinBatchXLog(int minBatchXLog) {
        this.minBatchXLog = minBatchXLog;
    }

    @VisibleForTesting
    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    @VisibleForTesting
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    @VisibleForTesting
    public void setRemoteLoggingEnabled(boolean remoteLoggingEnabled) {
        this.remoteLoggingEnabled = remoteLoggingEnabled;
    }

    @VisibleForTesting
    public void setSaveCaughtMinPriority(int saveCaughtMinPriority) {
        this.saveCaughtMinPriority = saveCaughtMinPriority;
    }

    @VisibleForTesting
    public void setSaveCaughtXLogs(boolean saveCaughtXLogs) {
        this.saveCaughtXLogs = saveCaughtXLogs;
    }

    @VisibleForTesting
    public void setSaveUncaughtXLogs(boolean saveUncaughtXLogs) {
        this.saveUncaughtXLogs = saveUncaughtXLogs;
    }

    public void setSendCaughtExceptions(boolean sendCaughtExceptions) {
        this.sendCaughtExceptions = sendCaughtExceptions;
    }

    @VisibleForTesting
    public void setSendXLogsHours(int sendXLogsHours) {
        this.sendXLogsHours = sendXLogsHours;
    }

    @VisibleForTesting
    public void setSendXLogsWithBatchSize(boolean sendXLogsWithBatchSize) {
        this.sendXLogsWithBatchSize = sendXLogsWithBatchSize;
    }

    @VisibleForTesting
    public void setShouldRunOneTimeWorkRequests(boolean shouldRunOneTimeWorkRequests) {
        this.shouldRunOneTimeWorkRequests = shouldRunOneTimeWorkRequests;
    }

    @VisibleForTesting
    public void setSuppressedPackages(String suppressedPackages) {
        this.suppressedPackages = suppressedPackages;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    @VisibleForTesting
    public void setXlogQueryLimit(long xlogQueryLimit) {
        this.xlogQueryLimit = xlogQueryLimit;
    }

    /**
     * This and the following shouldAdd and shouldCollect getters return their fields unchanged.
     * All of these flags default to false.
     */
    public boolean shouldAddScanRecord() {
        return shouldAddScanRecord;
    }

    public boolean shouldAddSupplData() {
        return shouldAddSupplData;
    }

    public boolean shouldAddTechSignals() {
        return shouldAddTechSignals;
    }

    public boolean shouldCollectSignals() {
        return shouldCollectSignals;
    }

    public boolean shouldCollectTowers() {
        return shouldCollectTowers;
    }

    /**
     * Builds one line in the field order used here. String fields are wrapped in single quotes,
     * and beacon is printed through its own toString, or as "null" if it is null.
     * saveUncaughtXLogs, xlogQueryLimit, saveCaughtMinPriority and the four awake fields do not
     * appear in the output.
     */
    @Override
    public String toString() {
        return "DroidConfig{" +
                "minVersionCode=" + minVersionCode +
                ", isLocal=" + isLocal +
                ", fastestInterval=" + fastestInterval +
                ", fastestIntervalBelowOreo=" + fastestIntervalBelowOreo +
                ", interval=" + interval +
                ", logLevel=" + logLevel +
                ", configRefreshHours=" + configRefreshHours +
                ", initializeOnPwrConn=" + initializeOnPwrConn +
                ", sendCaughtExceptions=" + sendCaughtExceptions +
                ", intervalBelowOreo=" + intervalBelowOreo +
                ", remoteLoggingEnabled=" + remoteLoggingEnabled +
                ", readTimeout=" + readTimeout +
                ", connectTimeout=" + connectTimeout +
                ", writeTimeout=" + writeTimeout +
                ", gdprReadTimeout=" + gdprReadTimeout +
                ", gdprConnectTimeout=" + gdprConnectTimeout +
                ", shouldEnablePowerTrigger=" + shouldEnablePowerTrigger +
                ", daysRefreshEUCountries=" + daysRefreshEUCountries +
                ", gdprWriteTimeout=" + gdprWriteTimeout +
                ", maxWaitTime=" + maxWaitTime +
                ", priority=" + priority +
                ", stage='" + stage + "'" +
                ", disableNetworkCallsWhileRoaming=" + disableNetworkCallsWhileRoaming +
                ", techSignalClearIntervalHours=" + techSignalClearIntervalHours +
                ", maxWrSendTimeSeconds=" + maxWrSendTimeSeconds +
                ", locQueryLimit=" + locQueryLimit +
                ", techQueryLimit=" + techQueryLimit +
                ", techLoadLimit=" + techLoadLimit +
                ", shouldAddTechSignals=" + shouldAddTechSignals +
                ", locationRequestIntervalHours=" + locationRequestIntervalHours +
                ", shouldAddSupplData=" + shouldAddSupplData +
                ", smallestDisplacement=" + smallestDisplacement +
                ", shouldAddScanRecord=" + shouldAddScanRecord +
                ", minutesBetweenInit=" + minutesBetweenInit +
                ", minutesBetweenSDKInit=" + minutesBetweenSDKInit +
                ", logcatEnabled=" + logcatEnabled +
                ", retryEnabled=" + retryEnabled +
                ", initAllSDKsIntervalHours=" + initAllSDKsIntervalHours +
                ", sendDataIntervalMinutes=" + sendDataIntervalMinutes +
                ", wrSendMinutes=" + wrSendMinutes +
                ", wrScanMinutes=" + wrScanMinutes +
                ", wrScanDurationSeconds=" + wrScanDurationSeconds +
                ", wrOverWifiOnly=" + wrOverWifiOnly +
                ", maxIpv4AgeMinutes=" + maxIpv4AgeMinutes +
                ", ipv4Url='" + ipv4Url + "'" +
                ", ipv4ReadTimeout=" + ipv4ReadTimeout +
                ", ipv4ConnectTimeout=" + ipv4ConnectTimeout +
                ", ipv4WriteTimeout=" + ipv4WriteTimeout +
                ", bleScanMaxPerHour=" + bleScanMaxPerHour +
                ", wifiScanMaxPerHour=" + wifiScanMaxPerHour +
                ", btScanMaxPerHour=" + btScanMaxPerHour +
                ", shouldCollectSignals=" + shouldCollectSignals +
                ", shouldCollectTowers=" + shouldCollectTowers +
                ", enabledApiLevels='" + enabledApiLevels + "'" +
                ", beacon=" + beacon +
                ", sendXLogsWithBatchSize=" + sendXLogsWithBatchSize +
                ", saveCaughtXLogs=" + saveCaughtXLogs +
                ", minBatchXLog=" + minBatchXLog +
                ", sendXLogsHours=" + sendXLogsHours +
                ", shouldRunOneTimeWorkRequests=" + shouldRunOneTimeWorkRequests +
                ", emptyWorkerMinutes=" + emptyWorkerMinutes +
                ", crashPackages='" + crashPackages + "'" +
                ", suppressedPackages='" + suppressedPackages + "'" +
                '}';
    }

    /**
     * Boolean getter with no prefix that returns the field unchanged.
     */
    public boolean wrOverWifiOnly() {
        return wrOverWifiOnly;
    }

}
