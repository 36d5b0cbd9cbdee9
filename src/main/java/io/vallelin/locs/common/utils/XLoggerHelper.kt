/*
 * Initializes or reinitializes the XLogger with settings from MainConfigUtil under a lock on this
 * object; the remote-only entry point skips setup when the android config is local.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.data.ConfigSettings

object XLoggerHelper {

    fun initializeWithRemoteConfigOnly(context: Context) {
        val mainConfig = MainConfigUtil.provideMainConfig(context)

        if (mainConfig.android.isNotLocal()) {
            val xLoggerSettings = MainConfigUtil
                .provideXLoggerSettings(context, mainConfig)

            initialize(context, xLoggerSettings)
        }
    }

    fun initialize(
        context: Context,
        xLoggerSettings: ConfigSettings = MainConfigUtil.provideXLoggerSettings(context)
    ) {
        // The initialized check is made before the lock is taken; either branch then calls into
        // XLogger while holding it.
        if (XLogger.isNotInitialized()) {
            synchronized(this) {
                XLogger.initializeIfNeeded(context, xLoggerSettings)
            }
        } else {
            synchronized(this) {
                XLogger.get().reInitialize(context, xLoggerSettings)
            }
        }
    }

}
