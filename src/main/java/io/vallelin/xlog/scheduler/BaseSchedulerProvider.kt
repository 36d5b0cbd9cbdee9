package io.vallelin.xlog.scheduler

import io.reactivex.Scheduler

/**
 * Lets callers swap real schedulers for test ones without changing the Rx chains.
 */
interface BaseSchedulerProvider {
    fun computation(): Scheduler
    fun io(): Scheduler
    fun main(): Scheduler
}
