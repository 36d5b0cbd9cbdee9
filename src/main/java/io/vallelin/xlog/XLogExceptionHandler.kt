/*
 * Records uncaught exceptions through LogRepository and decides whether they reach the previous
 * handler. The stack trace text is matched against the configured crash packages. A match is
 * logged as non-fatal and kept back when it also matches a suppressed package. Otherwise it is
 * logged as fatal and forwarded. Anything that does not match is only forwarded. A single shared
 * instance comes from getInstance.
 */
package io.vallelin.xlog

import android.support.annotation.VisibleForTesting
import android.util.Log

import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository

import java.lang.Thread.UncaughtExceptionHandler

open class XLogExceptionHandler(private val defaultExceptionHandler: UncaughtExceptionHandler?,
                                private val logRepository: LogRepository,
                                private val configSettings: ConfigSettings)
    : UncaughtExceptionHandler {

    companion object {
        /**
         * Volatile, together with the double check in getInstance, lets other threads see a fully
         * built instance without locking on every call.
         */
        @Volatile
        private var instance: XLogExceptionHandler? = null

        @JvmStatic
        fun getInstance(rootHandler: Thread.UncaughtExceptionHandler?,
                        logRepository: LogRepository,
                        configSettings: ConfigSettings): XLogExceptionHandler {
            // Only the first call's arguments are used; later arguments are ignored once an
            // instance exists.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = XLogExceptionHandler(rootHandler, logRepository, configSettings)
                    }
                }
            }
            return instance!!
        }
    }

    @VisibleForTesting
    fun logAndFlushException(exception: Throwable, fatal: Boolean, uncaught: Boolean) {
        logRepository.endFailedTransaction(exception, fatal, uncaught)
    }

    override fun uncaughtException(thread: Thread, exception: Throwable?) {
        // A null exception is neither logged nor forwarded.
        exception?.let {
            Log.i("XLogExceptionHandler", "defaultHandler = $defaultExceptionHandler")
            Log.i("XLogExceptionHandler", "thread = $thread, exception = $exception")

            // Check if the throwable has the package.
            val crashPackage = configSettings.crashPackage
            val packageException = isPackageException(exception, crashPackage)
            if (packageException) {
                val suppressedPackageException = isPackageException(exception, configSettings.suppressedPackages)
                if (suppressedPackageException) {
                    // A suppressed exception is logged as non-fatal and never reaches the delegate
                    // handler.
                    logAndFlushException(exception, false, true)

                } else {
                    logAndFlushException(exception, true, true)
                    // Logging comes first so the failure is recorded before the delegate handles
                    // the crash.
                    defaultExceptionHandler?.uncaughtException(thread, exception)
                }

            } else {
                defaultExceptionHandler?.uncaughtException(thread, exception)
            }
        }
    }

    @VisibleForTesting
    fun isPackageException(throwable: Throwable, targetPackage: String): Boolean {
        if (targetPackage.isNotEmpty()) {
            val exceptionString = Log.getStackTraceString(throwable)
            if (targetPackage.contains(",")) {
                // Check if it contains any of the packages given.
                val crashPackages = targetPackage.split(",")
                return crashPackages
                        .map { exceptionString.contains(it) }
                        .contains(true)

            } else {
                // Simple comma-less crash package.
                return exceptionString.contains(targetPackage)
            }
        }
        return false
    }
}
