/*
 * Builds a fixed pool with twice the processor count for both core and max size and an unbounded
 * queue. It also checks whether the pool still accepts work and submits lambdas.
 */
@file:JvmName("ThreadPoolExecutorUtils")

package io.vallelin.wireless.utils

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal fun ThreadPoolExecutor.callAndExec(action: () -> Unit) {
    execute { action() }
}

internal fun ThreadPoolExecutor.isCurrentlyAlive() = !isTerminating && !isShutdown && !isTerminated

internal fun provideThreadPoolExecutor() = ThreadPoolExecutor(
        Runtime.getRuntime().availableProcessors() * 2,
        Runtime.getRuntime().availableProcessors() * 2,
        5, TimeUnit.SECONDS,
        LinkedBlockingQueue())
