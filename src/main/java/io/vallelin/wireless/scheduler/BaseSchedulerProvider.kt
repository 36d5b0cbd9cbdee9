package io.vallelin.wireless.scheduler

import io.reactivex.Scheduler

/**
 * The schedulers the scanners use, so tests can swap them (ImmediateSchedulerProvider).
 */
interface BaseSchedulerProvider {
    fun io(): Scheduler
    fun computation(): Scheduler
    fun main(): Scheduler?
}
