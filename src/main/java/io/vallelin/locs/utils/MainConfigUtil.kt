package io.vallelin.locs.utils

import android.content.Context
import com.google.gson.Gson
import io.vallelin.locs.BuildConfig
import io.vallelin.locs.common.config.LogConfig
import io.vallelin.locs.common.config.MainConfig
import io.vallelin.locs.common.storage.CustomPreferenceManager
import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.utils.logging.XLog
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.network.GzipRequestInterceptor
import java.util.concurrent.TimeUnit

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
            XLog.w(throwable)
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
}
