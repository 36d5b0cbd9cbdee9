/*
 * A fixed-size thread pool with an unbounded queue, shared through one lazily created instance.
 */
package io.vallelin.locs.initialize

import android.support.annotation.VisibleForTesting

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The default size is the processor count minus one, clamped to 2..4. For example, 8 cores gives 4
 * threads and 2 cores gives 2.
 */
internal open class ValleLinWorkManagerExecutor(
    nThreads: Int = Runtime.getRuntime().availableProcessors()
        .minus(1).coerceAtMost(4).coerceAtLeast(2)
) : ThreadPoolExecutor(
    /*corePoolSize = */ nThreads,
    /*maximumPoolSize = */ nThreads,
    /*keepAliveTime = */ 0,
    /*unit = */ TimeUnit.MILLISECONDS,
    /*workQueue = */ LinkedBlockingQueue()) {

    @VisibleForTesting
    fun removeAndPurge() {
        // This removes only queued tasks that have not started. Running tasks continue.
        queue.forEach {
            remove(it)
        }
        purge()
    }

    companion object {
        internal val valleLinWorkManagerExecutor by lazy { ValleLinWorkManagerExecutor() }
    }
}
