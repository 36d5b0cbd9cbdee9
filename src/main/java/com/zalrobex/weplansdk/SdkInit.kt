package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

/**
 * Sets the SDK up once per process: clock and database.
 */
object SdkInit {
    @Volatile
    var isInitialized: Boolean = false
        private set

    @Synchronized
    fun initialize(context: Context) {
        if (isInitialized) return
        WeplanDateUtils.init(context)
        SdkRepositories[context]
        isInitialized = true
        Logger.info("Sdk initialized")
    }
}
