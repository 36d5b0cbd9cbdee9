package com.zalrobex.sdk.core.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.WorkMode

/**
 * Work-mode events from the SDK to the host app ("<package>.zalrobex.weplansdk.workmode").
 */
class HostReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != buildAction(context)) return
        val workMode = WorkMode.fromValue(intent.getStringExtra(EXTRA_WORK_MODE))
        Logger.info("Sdk work mode: $workMode")
    }

    companion object {
        private const val EXTRA_WORK_MODE = "workMode"

        fun buildAction(context: Context): String = context.applicationInfo.packageName + ".zalrobex.weplansdk.workmode"

        fun notifyWorkMode(context: Context, workMode: WorkMode) {
            context.sendBroadcast(Intent(buildAction(context)).apply {
                setPackage(context.packageName)
                putExtra(EXTRA_WORK_MODE, workMode.toPropertyValue())
            })
        }
    }
}
