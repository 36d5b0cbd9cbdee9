package com.zalrobex.sdk.core.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.sdk.core.domain.controller.sampling.SdkSamplingController
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.SdkRepositories
import com.zalrobex.weplansdk.WorkMode

/**
 * Turns the SDK on or off: the "<package>.zalrobex.weplansdk.sdk" action with the "enable" extra.
 */
class SdkReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != buildAction(context)) return
        val enable = intent.getBooleanExtra(EXTRA_ENABLE, true)
        doAsync {
            if (enable) enableSdk(context) else disableSdk(context)
        }
    }

    companion object {
        private const val KEY_ENABLED = "sdk_enabled"
        private const val EXTRA_ENABLE = "enable"

        fun buildAction(context: Context): String = context.applicationInfo.packageName + ".zalrobex.weplansdk.sdk"

        fun isSdkEnabled(context: Context): Boolean =
            SdkRepositories[context].preferences().getBooleanPreference(KEY_ENABLED, false)

        /**
         * Marks the SDK enabled and schedules its sampling job.
         */
        fun enableSdk(context: Context) {
            SdkRepositories[context].preferences().saveBooleanPreference(KEY_ENABLED, true)
            SdkSamplingController.startScheduler(context)
            Logger.info("Sdk enabled")
        }

        fun disableSdk(context: Context) {
            SdkRepositories[context].preferences().saveBooleanPreference(KEY_ENABLED, false)
            Logger.info("Sdk disabled")
        }

        /**
         * Tells the host the mode the SDK works in now.
         */
        fun syncWorkMode(context: Context) {
            HostReceiver.notifyWorkMode(context, WorkMode.current())
        }
    }
}
