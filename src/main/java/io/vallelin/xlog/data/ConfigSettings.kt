/*
 * Holds the logging library's settings as one immutable value: batching bounds, flush interval,
 * flags for logcat, remote sending, retries and crash saving, plus the Timber tree, OkHttp
 * interceptors and optional timeouts. As a data class it gets equals, hashCode, copy and
 * componentN from its constructor properties. gzipInterceptor is the only parameter without a
 * default, so every construction must pass it.
 */
package io.vallelin.xlog.data

import timber.log.Timber
import java.io.Serializable
import okhttp3.Interceptor

/**
 * copy changes chosen settings and keeps the rest, e.g. copy(batchMax = 20) still has batchMin 2
 * and logBatchMax 100.
 */
data class ConfigSettings(val crashPackage: String = "",
                          val sdkVersion: String = "",
                          val logLevel: Int = 0,
                          val batchMin: Int = 2,
                          val batchMax: Int = 10,
                          val flushInterval: Long = 0L,
                          val logcatEnabled: Boolean = false,
                          val remoteLogEnabled: Boolean = false,
                          val retryEnabled: Boolean = false,
                          val install_id: String = "",
                          val logBatchMin: Int = 20,
                          val logBatchMax: Int = 100,
                          val sendCaughtExceptions: Boolean = false,
                          val sendXLogsWithBatchSize: Boolean = false,
                          val saveUncaughtXLogs: Boolean = false,
                          val saveCaughtXLogs: Boolean = false,
                          val saveCaughtMinPriority: Int = 6,
                          val releaseTree: Timber.Tree? = null,
                          val replaceErrorHandler: Boolean = false,
                          val suppressedPackages: String = "",
                          val exceptionApiKey: String = "",
                          val interceptors: List<Interceptor> = emptyList(),
                          val gzipInterceptor: Interceptor,
                          val timeoutSettings: TimeoutSettings? = null
) : Serializable {

    /**
     * Replaces the generated toString, so a property added to the constructor shows up here only
     * if it is also added by hand.
     */
    override fun toString(): String {
        // Templates call toString on releaseTree, the interceptor list, gzipInterceptor and
        // timeoutSettings, and print "null" for a null tree or timeouts; single quotes make
        // surrounding spaces in string values visible.
        return "ConfigSettings(crashPackage='$crashPackage', sdkVersion='$sdkVersion', logLevel=$logLevel, " +
                "batchMin=$batchMin, batchMax=$batchMax, flushInterval=$flushInterval, " +
                "logcatEnabled=$logcatEnabled, remoteLogEnabled=$remoteLogEnabled, retryEnabled=$retryEnabled, " +
                "install_id='$install_id', logBatchMin=$logBatchMin, logBatchMax=$logBatchMax, " +
                "sendCaughtExceptions=$sendCaughtExceptions, sendXLogsWithBatchSize=$sendXLogsWithBatchSize, " +
                "saveUncaughtXLogs=$saveUncaughtXLogs, saveCaughtXLogs=$saveCaughtXLogs, " +
                "saveCaughtMinPriority=$saveCaughtMinPriority, releaseTree=$releaseTree, " +
                "replaceErrorHandler=$replaceErrorHandler, suppressedPackages='$suppressedPackages', " +
                "exceptionApiKey='$exceptionApiKey', interceptors=$interceptors, " +
                "gzipInterceptor=$gzipInterceptor, timeoutSettings=$timeoutSettings)"
    }
}
