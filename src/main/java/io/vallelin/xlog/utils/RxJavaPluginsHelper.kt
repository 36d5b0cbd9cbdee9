/*
 * Installs and removes a ValleLinRxJavaPluginsErrorHandler in RxJavaPlugins' single global
 * error-handler slot. Setup first restores whatever handler the installed one had captured. It
 * then creates a new one whose default constructor argument reads nonValleLinErrorHandler. As a
 * result, the new handler chains to the pre-XLog handler rather than to an earlier XLog one.
 */
package io.vallelin.xlog.utils

import android.util.Log
import io.vallelin.xlog.ValleLinRxJavaPluginsErrorHandler
import io.vallelin.xlog.data.ConfigSettings
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

object RxJavaPluginsHelper {

    val valleLinErrorHandler: ValleLinRxJavaPluginsErrorHandler?
        get() {
            val errorHandler = RxJavaPlugins.getErrorHandler()
            return if (errorHandler is ValleLinRxJavaPluginsErrorHandler) {
                errorHandler
            } else {
                null
            }
        }

    val nonValleLinErrorHandler: Consumer<in Throwable>?
        get() {
            return if (!currentErrorHandlerIsValleLin())
                RxJavaPlugins.getErrorHandler()
            else
                null
        }

    fun currentErrorHandlerIsValleLin(): Boolean {
        return RxJavaPlugins.getErrorHandler() is ValleLinRxJavaPluginsErrorHandler
    }

    /**
     * Does nothing unless the installed global handler is a ValleLinRxJavaPluginsErrorHandler.
     */
    fun resetRxJavaPluginsErrorHandlers() {
        valleLinErrorHandler?.let {
            // A captured null clears the global slot, so RxJava falls back to its default error
            // behavior.
            RxJavaPlugins.setErrorHandler(it.existingErrorHandler)
        }
    }

    @Synchronized
    fun setupRxJavaErrorHandler(configSettings: ConfigSettings): ValleLinRxJavaPluginsErrorHandler? {

        resetRxJavaPluginsErrorHandlers()

        var errorHandler: ValleLinRxJavaPluginsErrorHandler? = null

        if (configSettings.replaceErrorHandler) {
            try {
                errorHandler = ValleLinRxJavaPluginsErrorHandler(configSettings)
                RxJavaPlugins.setErrorHandler(errorHandler)
            } catch (ex: IllegalStateException) {
                Log.e("RxJavaPluginsHelper", "RxJavaPlugins.lockdown as been set to true")
                errorHandler = null
            }
        }

        // Null when replacement is disabled or the plugins are locked down.
        return errorHandler
    }
}
