/*
 * Installs XLogExceptionHandler as the JVM-wide default uncaught-exception handler, wrapping the
 * handler passed in so crashes are logged through LogRepository before being handed on.
 */
package io.vallelin.xlog

import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.data.LogRepository

class CrashManager(private val logRepository: LogRepository,
                   private val remoteConfig: RemoteConfig,
                   private val currentExceptionHandler: Thread.UncaughtExceptionHandler?) {

    fun register() {
        // Install the XLog handler unless it is already the current one.
        if (currentExceptionHandler != null) {
            // If the given handler is already an XLogExceptionHandler, nothing changes, which
            // keeps the handler from wrapping itself.
            if (currentExceptionHandler !is XLogExceptionHandler) {
                // getInstance returns the first instance ever built, so a later call reuses that
                // instance's original delegate and settings.
                Thread.setDefaultUncaughtExceptionHandler(
                        XLogExceptionHandler.getInstance(currentExceptionHandler,
                                logRepository,
                                remoteConfig.configSettings)
                )

            } else return

        } else {
            // With no existing handler, the XLog handler gets a null delegate, so crashes are only
            // logged.
            Thread.setDefaultUncaughtExceptionHandler(
                    XLogExceptionHandler.getInstance(currentExceptionHandler,
                            logRepository, remoteConfig.configSettings)
            )
        }
    }
}
