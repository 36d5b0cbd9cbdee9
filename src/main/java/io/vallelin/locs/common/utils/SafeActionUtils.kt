/*
 * Wrappers that run a block and turn selected failures into logs or callbacks. One guards against
 * every Throwable, and the other only against the three task-waiting exceptions, reporting success
 * as a boolean.
 */
@file:JvmName("SafeActionUtils")

package io.vallelin.locs.common.utils

import timber.log.Timber
import io.reactivex.ObservableEmitter

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

// Helper methods for safely performing code actions

fun tryCatchThrowable(debug: Boolean = false,
                      action: () -> Unit) {
    // With debug on, the action runs unguarded, so its exceptions propagate.
    if (debug) {
        action()
    } else {
        try {
            action()
        } catch (e: Throwable) {
            Timber.Forest.w(e)
        }
    }
}

fun <T> tryCatchTasksAwait(emitter: ObservableEmitter<T>, action: () -> Unit): Boolean {

    return tryCatchTasksAwait(
            action, { emitter.tryOnError(it) }
    )
}

fun tryCatchTasksAwait(action: () -> Unit, onError: (Throwable) -> Unit): Boolean {

    // Only these three exception types are caught, and any other exception propagates to the
    // caller.
    return try {
        action()
        true
    } catch (e: ExecutionException) {
        onError(e)
        false
    } catch (e: InterruptedException) {
        onError(e)
        false
    } catch (e: TimeoutException) {
        onError(e)
        false
    }
}
