/*
 * Serves as a global RxJava error consumer: each non-null error's localized message is logged at
 * error level through XLogger, then passed on to the handler captured at construction.
 */
package io.vallelin.xlog

import android.util.Log
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.utils.RxJavaPluginsHelper
import io.reactivex.functions.Consumer

class ValleLinRxJavaPluginsErrorHandler(
    val configSettings: ConfigSettings,
    val existingErrorHandler: Consumer<in Throwable>? = RxJavaPluginsHelper.nonValleLinErrorHandler,
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        throwable?.let {
            XLogger.get().logRepository.printLn(Log.ERROR, "XLog Swallowing: " , throwable.localizedMessage)
            try {
                // Not forwarding to another instance of this class keeps one error from being
                // logged twice.
                if (existingErrorHandler !is ValleLinRxJavaPluginsErrorHandler) {
                    existingErrorHandler?.accept(throwable)
                }
            } catch (ex: Throwable) {
            }
        }

    }
}
