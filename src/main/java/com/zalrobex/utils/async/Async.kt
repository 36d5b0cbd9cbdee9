package com.zalrobex.utils.async

import android.os.Looper
import com.zalrobex.utils.logger.Logger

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
