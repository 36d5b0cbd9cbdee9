/*
 * Helpers for ThreadPoolExecutor: a factory for a fixed-size pool, a liveness check and a submit
 * shortcut.
 */
@file:JvmName("ThreadPoolExecutorUtils")

package io.vallelin.locs.common.utils

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

fun ThreadPoolExecutor.callAndExec(action: () -> Unit) {
    execute { action() }
}

fun ThreadPoolExecutor.isCurrentlyAlive(): Boolean {
    // Returns true only while no shutdown has been requested.
    return !this.isTerminating && !this.isShutdown && !this.isTerminated
}

fun provideThreadPoolExecutor(): ThreadPoolExecutor {
    // Core and maximum size are both twice the processor count, so 4 processors give 8 threads.
    // With the unbounded queue, extra tasks wait rather than adding threads.
    return ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors() * 2,
            Runtime.getRuntime().availableProcessors() * 2,
            5, TimeUnit.SECONDS,
            LinkedBlockingQueue()
    )
}
