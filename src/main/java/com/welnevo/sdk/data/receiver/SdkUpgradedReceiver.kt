/*
 * After this app's package is replaced, builds a Bundle with ExecutionType.POKE_SDK_AFTER_UPGRADE.
 * It hands the Bundle to JobSchedulerTaskExecutorService when JobScheduler is supported, or starts
 * TaskSdkService with it otherwise. Any other action is ignored.
 */
package com.welnevo.sdk.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welnevo.ExecutionType
import com.welnevo.SdkVoyager
import com.welnevo.TaskBundles
import com.welnevo.sdk.data.task.JobSchedulerTaskExecutorService
import com.welnevo.sdk.data.task.TaskSdkService

/**
 * After the app package is upgraded, the SDK is poked again
 */
class SdkUpgradedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.toString()
        intent.toString()
        // ACTION_MY_PACKAGE_REPLACED is sent only for the app's own package, so upgrades of other
        // apps never reach this branch.
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
            val sdkVoyager = SdkVoyager
            sdkVoyager.bundleFactory()

            val bundle = Bundle()
            TaskBundles.putExecutionType(bundle, ExecutionType.POKE_SDK_AFTER_UPGRADE)
            // Initialization must come before deviceSdk() is read from SdkVoyager.
            sdkVoyager.initialize(context.applicationContext)
            if (sdkVoyager.deviceSdk().supportsJobScheduler()) {
                JobSchedulerTaskExecutorService.scheduleTask(context, bundle)
                return
            }
            val intent1 = Intent(context, TaskSdkService::class.java)
            intent1.putExtras(bundle)
            context.startService(intent1)
        }
    }
}
