/*
 * Helpers for a fixed-size thread pool: creation, submitting a block, and a liveness check that is
 * false once shutdown has begun.
 */
@file:JvmName("ThreadPoolExecutorUtils")

package io.vallelin.common.utils

import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

inline fun ThreadPoolExecutor.callAndExec(crossinline action: () -> Unit) {
    this@callAndExec.execute(Runnable { Callable<Unit> { action() }.call() })
}

fun ThreadPoolExecutor.isCurrentlyAlive(): Boolean = !isTerminating && !isShutdown && !isTerminated

/**
 * Core and maximum are both twice the processor count and the queue is unbounded, so an 8-core
 * device keeps 16 threads and queues extra tasks instead of rejecting them.
 */
fun provideThreadPoolExecutor() = ThreadPoolExecutor(
        Runtime.getRuntime().availableProcessors() * 2,
        Runtime.getRuntime().availableProcessors() * 2,
        5L, TimeUnit.SECONDS, LinkedBlockingQueue())
