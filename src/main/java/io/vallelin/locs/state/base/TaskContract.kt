/*
 * Gives implementers a blocking helper that waits for a task up to timeoutMillis and reports the
 * outcome through callbacks.
 */
package io.vallelin.locs.state.base

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.vallelin.locs.common.utils.tryCatchTasksAwait
import java.util.concurrent.TimeUnit

interface TaskContract<TASK: Any?>{

    fun awaitTask(task: Task<TASK>,
                  timeoutMillis: Long,
                  onSuccess: () -> Unit = {},
                  onError: (Throwable) -> Unit = {}) {
        tryCatchTasksAwait({
            Tasks.await(task, timeoutMillis, TimeUnit.MILLISECONDS)
            // A task that completes without success is reported to onError with a new Throwable.
            if (task.isSuccessful) onSuccess() else onError(Throwable("Task failed $task"))
        }, {
            onError(it)
        })
    }

    fun provideRemovalTask(): Task<TASK>

    fun provideRequestTask(): Task<TASK>

}
