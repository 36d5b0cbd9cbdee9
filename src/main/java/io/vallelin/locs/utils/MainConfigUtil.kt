package io.vallelin.locs.utils

import android.content.Context
import com.google.gson.Gson
import io.vallelin.locs.BuildConfig
import io.vallelin.locs.common.config.LogConfig
import io.vallelin.locs.common.config.MainConfig
import io.vallelin.locs.common.storage.CustomPreferenceManager
import io.vallelin.locs.work.settings.CollectCapturesWorkSettings
import io.vallelin.locs.work.settings.FetchSendWorkSettings
import io.vallelin.locs.work.settings.LocWorkSettings
import io.vallelin.locs.work.settings.StartupWorkSettings
import io.vallelin.locs.work.settings.TechSignalWorkSettings
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.networkmodule.NetworkSettings
import timber.log.Timber
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.network.GzipRequestInterceptor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.MINUTES
import java.util.concurrent.TimeUnit.SECONDS

/**
 * The main config stored in the SDK's preferences (defaults when none is stored or it does not
 * parse), and the settings of XLogger and of the network library made from it.
 */
object MainConfigUtil {

    const val KEY_MAIN_CONFIG = "xm.mainConfig"

    @JvmStatic
    fun provideMainConfig(context: Context): MainConfig {
        val json = CustomPreferenceManager.getDefaultSharedPreferences(context)
            .getString(KEY_MAIN_CONFIG, null) ?: return MainConfig()
        return try {
            Gson().fromJson(json, MainConfig::class.java) ?: MainConfig()
        } catch (throwable: Throwable) {
            Timber.w(throwable)
            MainConfig()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun provideXLoggerSettings(context: Context,
                               mainConfig: MainConfig = provideMainConfig(context)): ConfigSettings {
        val android = mainConfig.android
        return ConfigSettings(
            crashPackage = BuildConfig.crashPackage,
            sdkVersion = BuildConfig.VERSION_NAME,
            logLevel = android.logLevel,
            logcatEnabled = android.isLogcatEnabled,
            remoteLogEnabled = android.isRemoteLoggingEnabled,
            retryEnabled = android.isRetryEnabled,
            logBatchMin = android.minBatchXLog,
            sendCaughtExceptions = android.isSendCaughtExceptions,
            sendXLogsWithBatchSize = android.sendXLogsWithBatchSize,
            saveUncaughtXLogs = android.isSaveUncaughtXLogs,
            saveCaughtXLogs = android.isSaveCaughtXLogs,
            saveCaughtMinPriority = android.saveCaughtMinPriority,
            suppressedPackages = LogConfig().suppressedPackages,
            gzipInterceptor = GzipRequestInterceptor())
    }

    /**
     * The config's timeouts are in seconds. The IPv4 URL stays the network library's own (the
     * config's default names an outside host).
     */
    @JvmStatic
    @JvmOverloads
    fun provideNetworkSettings(context: Context,
                               mainConfig: MainConfig = provideMainConfig(context)): NetworkSettings {
        val android = mainConfig.android
        return NetworkSettings(
            stage = android.stage,
            connectTimeoutMillis = TimeUnit.SECONDS.toMillis(android.connectTimeout),
            readTimeoutMillis = TimeUnit.SECONDS.toMillis(android.readTimeout),
            writeTimeoutMillis = TimeUnit.SECONDS.toMillis(android.writeTimeout),
            daysRefreshEUCountries = android.daysRefreshEUCountries)
    }

    /**
     * The work scheduling settings of the config (minutes, hours and seconds made milliseconds).
     */
    @JvmStatic
    @JvmOverloads
    fun provideWorkSettings(context: Context,
                            mainConfig: MainConfig = provideMainConfig(context)): WorkSettings {
        val android = mainConfig.android
        val bcn = android.bcnConfig
        val sendDataEventMillis = MINUTES.toMillis(android.sendDataIntervalMinutes)
        return WorkSettings(
            sendDataEventMillis = sendDataEventMillis,
            configRefreshEventMillis = HOURS.toMillis(android.configRefreshHours),
            initSdksEventMillis = HOURS.toMillis(android.initAllSDKsIntervalHours.toLong()),
            emptyWorkerMillis = MINUTES.toMillis(android.emptyWorkerMinutes),
            shouldCollectSignals = android.shouldCollectSignals(),
            wrSendEventMillis = MINUTES.toMillis(android.wrSendMinutes),
            collectTechEventMillis = MINUTES.toMillis(android.wrScanMinutes),
            schedLocReqEventMillis = android.interval,
            collectCapturesEventMillis = MINUTES.toMillis(bcn.minutesScan.toLong()),
            fetchUmmEventMillis = MINUTES.toMillis(bcn.knownFetchIntervalMinutes.toLong()),
            sendCaptEventMillis = HOURS.toMillis(bcn.hoursSend.toLong()),
            sendXLogsEventMillis = HOURS.toMillis(android.sendXLogsHours.toLong()),
            beaconsEnabled = bcn.isBeaconsEnabled,
            enqueueOneTimeWorkRequests = android.isShouldRunOneTimeWorkRequests,
            wrEnabled = android.shouldAddTechSignals(),
            initEventMillis = MINUTES.toMillis(android.minutesBetweenInit.toLong()),
            bcnMinVersionCode = bcn.minVersionCode,
            isLocal = android.isLocal,
            priority = android.priority,
            initializeOnPwrConn = android.isInitializeOnPwrConn,
            collectCapturesWorkSettings = CollectCapturesWorkSettings(
                maxLoadFromDb = bcn.capturesQueryLimit.toLong(),
                periodMinutes = bcn.minutesScan.toLong(),
                maxLocReqPerHour = bcn.maxLocationRequestsPerHour,
                forceBcnCollection = bcn.isForceBcnCollection),
            fetchSendWorkSettings = FetchSendWorkSettings(
                sendDataEventMillis = sendDataEventMillis,
                disableNetworkCallsWhileRoaming = android.disableNetworkCallsWhileRoaming()),
            locWorkSettings = LocWorkSettings(
                intervalMillis = android.interval,
                fastestIntervalMillis = android.fastestInterval,
                maxWaitTimeMillis = android.maxWaitTime,
                priority = android.priority,
                smallestDisplacement = android.smallestDisplacement,
                locQueryLimit = android.locQueryLimit),
            techSignalWorkSettings = TechSignalWorkSettings(
                scanDurationMillis = SECONDS.toMillis(android.wrScanDurationSeconds),
                collectTechSignals = android.shouldAddTechSignals(),
                maxWifiScansPerHour = android.wifiScanMaxPerHour,
                maxBleScansPerHour = android.bleScanMaxPerHour,
                maxBtClassicScansPerHour = android.btScanMaxPerHour,
                wrSendOverWifiOnly = android.wrOverWifiOnly(),
                maxWrSendEventMillis = SECONDS.toMillis(android.maxWrSendTimeSeconds.toLong()),
                addScanRecord = android.shouldAddScanRecord(),
                includeState = android.isIncludeState),
            startupWorkSettings = StartupWorkSettings(
                minutesBetweenInit = android.minutesBetweenInit,
                minutesBetweenSDKInit = android.minutesBetweenSDKInit))
    }
}
