package com.zalrobex.weplansdk

import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import com.zalrobex.utils.logger.Logger

/**
 * Runs the SDK's sync every hour through WorkManager (Nougat or newer).
 */
class SdkWorkManager private constructor(private val context: Context) {

    private fun workManager(): WorkManager = try {
        WorkManager.getInstance(context)
    } catch (e: IllegalStateException) {
        WorkManager.initialize(context, Configuration.Builder().build())
        WorkManager.getInstance(context)
    }

    fun start() {
        try {
            val request = SdkPlatformBuilders.periodicSync(1)
            workManager().enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        } catch (e: Throwable) {
            // Also a library that fails to link (LinkageError): the SDK runs on without its
            // periodic work.
            Logger.error(e, "Error starting sdk work")
        }
    }

    companion object {
        private const val WORK_NAME = "zalrobex_sdk_sync"
        operator fun get(context: Context): SdkWorkManager = SdkWorkManager(context.applicationContext ?: context)
    }
}
