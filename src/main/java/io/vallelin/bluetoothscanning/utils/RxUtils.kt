/*
 * Emitter helpers that skip delivery once the subscriber has disposed and log any exception thrown
 * during delivery under "btscanner" instead of rethrowing it.
 */
package io.vallelin.bluetoothscanning.utils

import android.util.Log

import io.reactivex.ObservableEmitter

fun <T> ObservableEmitter<T>.tryCatchOnError(throwable: Throwable) {
    try {
        // tryOnError returns false rather than failing when the error cannot be delivered.
        if (!isDisposed) tryOnError(throwable)
    } catch (e: Throwable) {
        Log.e("btscanner", "tryCatchOnError: $e")
    }
}

fun <T : Any> ObservableEmitter<T>.tryOnNext(value: T) {
    try {
        if (!isDisposed) onNext(value)
    } catch (e: Throwable) {
        Log.e("btscanner", "tryOnNext: $e")
    }
}
