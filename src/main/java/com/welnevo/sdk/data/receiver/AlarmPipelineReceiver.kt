/*
 * Reacts to the SDK's alarm-pipeline broadcasts by asking for a task reschedule, through
 * JobScheduler or by starting TaskSdkService. Until ConsentGate is initialized, a broadcast only
 * tries to initialize it from the stored secret and GDPR consent flag, then stops. A reschedule
 * therefore happens only on a later broadcast, once the gate is up. One Bundle carrying
 * ExecutionType.RESCHEDULE_TASKS feeds both delivery paths.
 */
package com.welnevo.sdk.data.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.welnevo.BaseReceiver
import com.welnevo.ConsentGate
import com.welnevo.ExecutionType
import com.welnevo.FilteredReceiver
import com.welnevo.SdkVoyager
import com.welnevo.TaskBundles
import com.welnevo.sdk.data.task.JobSchedulerTaskExecutorService
import com.welnevo.sdk.data.task.TaskSdkService

/**
 * Triggers a task reschedule when the alarm pipeline fires
 */
class AlarmPipelineReceiver : BaseReceiver(), FilteredReceiver {
    /**
     * The filter holds only ACTION; ACTION_LONG_RUNNING is handled below but is not added here.
     */
    override val intentFilter: IntentFilter
        get() {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ACTION)
            return intentFilter
        }

    override fun onReceiveIntent(context: Context, intent: Intent) {
        intent.action
        val action = intent.action
        when (action) {
            ACTION, ACTION_LONG_RUNNING -> {
                // Without stored consent or without a secret, the gate stays uninitialized and the
                // broadcast ends with no effect.
                if (!ConsentGate.initialized.get()) {
                    val storage = sdkComponents.keyValueRepository()
                    val secret = storage.keyValueStore.getString("sdk_secret", null)
                    val consentPolicy = sdkComponents.consentRepository()
                    if (consentPolicy.keyValueStore.getBoolean("gdpr_consent_given") && secret != null) {
                        ConsentGate.initialize(context, secret)
                    }
                    // Returns even after initializing the gate, so this broadcast itself never
                    // reschedules.
                    return
                }

                val sdkVoyager = SdkVoyager
                sdkVoyager.bundleFactory()

                val bundle = Bundle()
                TaskBundles.putExecutionType(bundle, ExecutionType.RESCHEDULE_TASKS)
                // Initialization must come before deviceSdk() reads from SdkVoyager.
                sdkVoyager.initialize(context.applicationContext)
                // Devices that support JobScheduler get a job; all others fall back to a started
                // service carrying the same extras.
                if (sdkVoyager.deviceSdk().supportsJobScheduler()) {
                    JobSchedulerTaskExecutorService.scheduleTask(context, bundle)
                    return
                }
                val intent1 = Intent(context, TaskSdkService::class.java)
                intent1.putExtras(bundle)
                context.startService(intent1)
            }
            else -> intent.action
        }
    }

    companion object {
        const val ACTION = "com.welnevo.sdk.data.receiver.ALARM_PIPELINE"
        private const val ACTION_LONG_RUNNING = "com.welnevo.sdk.data.receiver.LONG_RUNNING_ALARM_PIPELINE"
    }
}
