package com.zalrobex.utils.async

import android.os.Handler
import android.os.Looper
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Background work for the SDK: doAsync runs a block on a shared pool, and uiThread inside it runs
 * a block on the main looper with the same receiver.
 */
class AsyncContext<T> internal constructor(val receiver: T)

internal object SdkExecutor {
    val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}

fun <T> T.doAsync(task: AsyncContext<T>.() -> Unit) {
    val context = AsyncContext(this)
    SdkExecutor.executor.submit {
        try {
            context.task()
        } catch (t: Throwable) {
            Logger.error(t, "Error in async task")
        }
    }
}

fun <T> AsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val value = receiver
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(value)
    } else {
        SdkExecutor.mainHandler.post { f(value) }
    }
    return true
}
