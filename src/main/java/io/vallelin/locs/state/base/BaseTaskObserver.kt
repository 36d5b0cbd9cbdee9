package io.vallelin.locs.state.base

import com.google.android.gms.tasks.Task
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Action

abstract class BaseTaskObserver<TASK_RESULT, RESULT>(
        private val timeoutMillis: Long): BaseObservable<RESULT>(),
        TaskContract<TASK_RESULT>{

    /**
     * This blocks the subscribing thread until the request task finishes or timeoutMillis passes.
     */
    override fun onObservableCreate(emitter: ObservableEmitter<RESULT>) {
        awaitTask(
                provideRequestTask(),
                timeoutMillis,
                // BaseObservable sets the removal action once this returns; setting it here too made
                // that second setDisposable dispose this one, which removed the request at once.
                {},
                {
                    // tryOnError ignores errors that arrive after disposal instead of sending them
                    // to the global handler.
                    emitter.tryOnError(it)
                }
        )
    }

    override fun provideDisposableAction(emitter: ObservableEmitter<RESULT>): Action {
        return Action {
            // The removal task is awaited on whichever thread disposes the subscription.
            val task: Task<TASK_RESULT> = provideRemovalTask()
            awaitTask(task, timeoutMillis, onError = {
                emitter.tryOnError(it)
            })
        }
    }

}
