/*
 * Builds and installs the XLogger from a DroidConfig, creating it on first call and rebuilding it
 * on later calls. initializeWithRemoteConfigOnly fetches the config and only proceeds when it is
 * not local, while provideLoggerBuilder copies each config setting into an XLogger.Builder
 * together with the application context, the cached SDK version, a manifest API key and the
 * installation id.
 */
package io.vallelin.common.utils

import android.content.Context

import io.vallelin.common.config.DroidConfig
import io.vallelin.xlog.XLogger

object XLoggerHelper {

    /**
     * Initializes XLog (Logger), or reinitializes it if it is already initialized
     *
     * @param context preferably application context
     * @param droidConfig the android configuration used to build the logger
     */
    fun initialize(context: Context, droidConfig: DroidConfig = MainConfigFetch.getConfig(context).android) {
        // The default droidConfig is fetched only when the caller omits it; an already initialized
        // logger is reinitialized with a fresh builder rather than built again.
        if(!XLogger.isInitialized) {
            synchronized(this) {
                provideLoggerBuilder(context, droidConfig).build().init()
            }
        } else {
            synchronized(this) {
                XLogger.getInstance()
                    .reinitialize(builder = provideLoggerBuilder(context, droidConfig))
            }
        }
    }

    /**
     * Initializes XLog (Logger) only if remote configuration exists
     *
     * @param context preferably application context
     */
    fun initializeWithRemoteConfigOnly(context: Context) {
        with(MainConfigFetch.getConfig(context).android) {
            if (isNotLocal) {
                initialize(context, this)
            }
        }
    }

    /**
     * Getting the installation id may generate and store one as a side effect; a missing manifest
     * key becomes an empty API key.
     */
    fun provideLoggerBuilder(context: Context, droidConfig: DroidConfig) = XLogger.Builder()
        .setLogLevel(droidConfig.logLevel)
        .setApplication(context.applicationContext)
        .setCrashPackage(droidConfig.crashPackages)
        .setSuppressedPackages(droidConfig.suppressedPackages)
        .setSdkVersion(getSdkVersion())
        .setExceptionApiKey(
            MyManifestUtils.getValueWithKey(context, "io.xmode.ApiKey") ?: ""
        )
        .setInstall_id(InstallationIdUtils.currentInstallIdAndGenerateIfNeeded(context))
        .setRemoteLogEnabled(droidConfig.isRemoteLoggingEnabled)
        .setRetryEnabled(droidConfig.isRetryEnabled)
        .setLogcatEnabled(droidConfig.isLogcatEnabled)
        .setSendCaughtExceptions(droidConfig.isSendCaughtExceptions)
        .setSendXLogsWithBatchSize(droidConfig.sendXLogsWithBatchSize)
        .setSaveCaughtMinPriority(droidConfig.saveCaughtMinPriority)
        .setSaveCaughtXLogs(droidConfig.isSaveCaughtXLogs)
        .setSaveUncaughtXLogs(droidConfig.isSaveUncaughtXLogs)
        .setBatchMinimum(droidConfig.minBatchXLog)

}
