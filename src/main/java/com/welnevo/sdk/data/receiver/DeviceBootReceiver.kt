/*
 * Handles boot broadcasts, both the standard one and two quick-boot actions. Where JobScheduler is
 * supported it schedules the keep-alive job, then it runs the SDK's boot task. If no boot task has
 * been set on the shared components, DefaultBootTask is installed, so onBoot always has a target.
 */
package com.welnevo.sdk.data.receiver

import android.content.Context
import android.content.Intent
import com.welnevo.BaseReceiver
import com.welnevo.DefaultBootTask
import com.welnevo.sdk.data.task.KeepAliveJobService

/*
 * Listens for device boot events
 */
class DeviceBootReceiver : BaseReceiver() {
    override fun onReceiveIntent(context: Context, intent: Intent) {
        intent.action
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED, KitKat_Intent_ACTION_QUICKBOOT_POWERON, HTC_QUICKBOOT_POWERON -> {
                run {
                    val sdkComponents = sdkComponents
                    if (sdkComponents.deviceSdk().supportsJobScheduler()) {
                        KeepAliveJobService.scheduleKeepAlive(context)
                    }
                    // A boot task set elsewhere is kept; only a missing one is replaced.
                    if (sdkComponents.bootTask == null) {
                        sdkComponents.bootTask = DefaultBootTask()
                    }
                    val bootTask = sdkComponents.bootTask
                    bootTask!!.onBoot()
                }
            }
            else -> intent.action
        }
    }

    companion object {
        private const val KitKat_Intent_ACTION_QUICKBOOT_POWERON = "android.intent.action.QUICKBOOT_POWERON"
        private const val HTC_QUICKBOOT_POWERON = "com.htc.intent.action.QUICKBOOT_POWERON"
    }
}
