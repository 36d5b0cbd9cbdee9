package com.welnevo.sdk.data.task

import android.os.Bundle
import com.welnevo.ExecutionType
import com.welnevo.PendingTaskQueue
import com.welnevo.SdkVoyager

/** Runs a started service's task on the SDK executor; it stays in the pending queue until done. */
class TaskExecutorImpl(private val voyager: SdkVoyager) {

    fun execute(executionType: ExecutionType?, callback: ExtrasCallback) {
        executionType ?: return
        if (voyager.pendingTaskQueue == null) {
            voyager.pendingTaskQueue = PendingTaskQueue()
        }
        val queue = voyager.pendingTaskQueue!!
        queue.tasks.add(executionType)
        voyager.executor().execute {
            try {
                TaskRunner.run(
                    voyager.context(),
                    callback.extras.getLong("TASK_ID", executionType.id.toLong()),
                    executionType.name,
                    TaskRunner.TYPE_EXECUTION,
                    ""
                )
            } finally {
                queue.tasks.remove(executionType)
            }
        }
    }

    class ExtrasCallback(val extras: Bundle)
}
