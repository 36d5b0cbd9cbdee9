package com.zalrobex.utils.async

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object SdkExecutor {
    val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
