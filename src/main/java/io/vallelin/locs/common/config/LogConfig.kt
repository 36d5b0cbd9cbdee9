/*
 * Holds the logging and crash-reporting settings and their defaults. It is read from JSON by Gson,
 * which maps each field through a @SerializedName key kept as a constant in the companion object.
 * Every property except cleanupMaxAgeDays is a var whose setter is marked for test use only.
 * Several properties are kept but deprecated.
 */
package io.vallelin.locs.common.config

import android.support.annotation.VisibleForTesting
import android.util.Log
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor on
 * the JVM. Gson can then build the object through it, and keys missing from the JSON keep these
 * defaults instead of becoming zero, false or null.
 */
data class LogConfig(
        @set:VisibleForTesting
        @SerializedName(BATCH_MIN)
        @Deprecated(message = "We're no longer use this.")
        var batchMin: Int = 10,

        @set:VisibleForTesting
        @SerializedName(CRASH_PACKAGES)
        var crashPackages: String = "io.vallelin",

        @set:VisibleForTesting
        @SerializedName(LOG_LEVEL)
        @Deprecated(message = "We need to remove the counterpart from XLoggerSettings before removing this.")
        var logLevel: Int = Log.ERROR,

        @set:VisibleForTesting
        @SerializedName(LOGCAT_ENABLED)
        var logcatEnabled: Boolean = false,

        @set:VisibleForTesting
        @SerializedName(REMOTE_LOG_ENABLED)
        @Deprecated(message = "We need to remove the counterpart from XLoggerSettings before removing this.")
        var remoteLogEnabled: Boolean = false,

        @set:VisibleForTesting
        @SerializedName(RETRY_ENABLED)
        var retryEnabled: Boolean = true,

        @set:VisibleForTesting
        @SerializedName(SAVE_CAUGHT_MIN_PRIORITY)
        var saveCaughtMinPriority: Int = Log.ASSERT,

        @set:VisibleForTesting
        @SerializedName(SEND_CAUGHT_MIN_PRIORITY)
        var sendCaughtMinPriority: Int = Log.ASSERT,

        @set:VisibleForTesting @SerializedName(SAVE_CAUGHT)
        var saveCaught: Boolean = false,

        @set:VisibleForTesting
        @SerializedName(SAVE_UNCAUGHT)
        var saveUncaught: Boolean = false,

        @set:VisibleForTesting
        @SerializedName(SEND_CAUGHT)
        var sendCaught: Boolean = false,

        @SerializedName(CLEANUP_MAX_AGE_DAYS)
        val cleanupMaxAgeDays: Int = 7,

        @set:VisibleForTesting
        @SerializedName(SEND_WITH_BATCH_SIZE)
        @Deprecated(message = "We're no longer use this.")
        var sendWithBatchSize: Boolean = false,

        @set:VisibleForTesting
        @SerializedName(SUPPRESSED_PACKAGES)
        var suppressedPackages: String = ALL_SUPPRESSED_PACKAGES
) {
    // The JSON key names are decoupled from the property names. Renaming a Kotlin property leaves
    // the wire format alone, but editing one of these strings changes which JSON key is read and
    // written.
    companion object {
        private const val BATCH_MIN                = "batchMin"
        /**
         * This key backs cleanupMaxAgeDays, the only read-only property. Its value is fixed once
         * Gson or the constructor sets it, defaulting to 7.
         */
        private const val CLEANUP_MAX_AGE_DAYS     = "cleanupMaxAgeDays"
        private const val CRASH_PACKAGES           = "crashPackages"
        private const val LOG_LEVEL                = "logLevel"
        private const val LOGCAT_ENABLED           = "logcatEnabled"
        private const val REMOTE_LOG_ENABLED       = "remoteLogEnabled"
        private const val RETRY_ENABLED            = "retryEnabled"
        private const val SAVE_CAUGHT              = "saveCaught"
        private const val SAVE_CAUGHT_MIN_PRIORITY = "saveCaughtMinPriority"
        private const val SAVE_UNCAUGHT            = "saveUncaught"
        private const val SEND_CAUGHT              = "sendCaught"
        private const val SEND_CAUGHT_MIN_PRIORITY = "sendCaughtMinPriority"
        private const val SEND_WITH_BATCH_SIZE     = "sendWithBatchSize"
        /**
         * suppressedPackages defaults to ALL_SUPPRESSED_PACKAGES below. Inside that string, the
         * escaped dollar sign keeps the nested class separator literal rather than starting a
         * Kotlin string template.
         */
        private const val SUPPRESSED_PACKAGES      = "suppressedPackages"

        // Comma-separated default list of suppressed packages.
        @VisibleForTesting
        const val ALL_SUPPRESSED_PACKAGES: String = "androidx.work.impl.background.systemjob.SystemJobScheduler.schedule," +
                "com.android.server.job.JobSchedulerService.scheduleAsPackage," +
                "io.reactivex.internal.operators.observable.ObservableCreate\$CreateEmitter"
    }
}
