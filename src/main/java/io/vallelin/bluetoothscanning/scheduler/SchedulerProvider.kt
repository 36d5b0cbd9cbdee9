/*
 * Production schedulers: RxJava's shared computation and I/O pools, and Android's main-thread
 * scheduler, which posts work to the main looper.
 */
package io.vallelin.bluetoothscanning.scheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProvider : BaseSchedulerProvider {
    override fun computation(): Scheduler = Schedulers.computation()
    override fun io(): Scheduler = Schedulers.io()
    override fun main(): Scheduler = AndroidSchedulers.mainThread()
}
