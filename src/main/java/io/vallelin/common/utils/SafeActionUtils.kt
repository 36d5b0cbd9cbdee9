/*
 * Wrappers that run a block and turn exceptions into results: one reports await-style failures to
 * an RxJava emitter, the other logs and swallows everything.
 */
@file:JvmName("SafeActionUtils")

package io.vallelin.common.utils

import io.vallelin.xlog.XLog
import io.reactivex.ObservableEmitter

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

/**
 * Returns false after forwarding an ExecutionException, InterruptedException or TimeoutException
 * to the emitter; any other exception propagates to the caller.
 */
inline fun <T> tryCatchTasksAwait(emitter: ObservableEmitter<T>, action: () -> Unit): Boolean {
    return try {
        action()
        true
    } catch (exception: ExecutionException) {
        emitter.tryOnError(exception)
        false
    } catch (exception: InterruptedException) {
        emitter.tryOnError(exception)
        false
    } catch (exception: TimeoutException) {
        emitter.tryOnError(exception)
        false
    }
}

inline fun tryCatchThrowable(action: () -> Unit) {
    try {
        action()
    } catch (throwable: Throwable) {
        XLog.w(throwable)
    }
}
