package com.welnevo.sdk.data.task

import android.content.ContentValues
import android.content.Context
import com.welnevo.ExecutionType
import com.welnevo.SdkDatabaseHelper
import com.welnevo.SdkVoyager
import com.welnevo.UriTableMapper
import com.welnevo.sdk.domain.SdkRegistrar

/**
 * Runs one SDK task by name and records the run in the SDK's provider.
 */
object TaskRunner {
    const val TYPE_EXECUTION = "execution"

    fun run(context: Context, taskId: Long, taskName: String, taskType: String, args: String) {
        SdkVoyager.initialize(context.applicationContext)
        val secret = SdkVoyager.keyValueRepository().keyValueStore.getString("sdk_secret", null)
        val result = when (taskName) {
            ExecutionType.POKE_SDK_AFTER_UPGRADE.name ->
                if (secret != null && SdkRegistrar.register(context, secret)) "registered" else "not registered"
            ExecutionType.RESCHEDULE_TASKS.name -> {
                if (SdkVoyager.deviceSdk().supportsJobScheduler()) {
                    KeepAliveJobService.scheduleKeepAlive(context)
                }
                "rescheduled"
            }
            else -> "unknown task"
        }
        val values = ContentValues()
        values.put("task_id", taskId)
        values.put("task_name", taskName)
        values.put("task_type", taskType)
        values.put("result", result)
        values.put("run_at", System.currentTimeMillis())
        context.contentResolver.insert(UriTableMapper.uri(context, SdkDatabaseHelper.TABLE_TASK_RUNS), values)
    }
}
