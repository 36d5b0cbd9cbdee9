/*
 * Maps each BaseSchedulerProvider role to an RxJava scheduler: the shared io pool, the CPU-bound
 * computation pool, and the Android main thread.
 */
package io.vallelin.wireless.scheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Allow providing different types of [Scheduler]s.
 */

class SchedulerProvider : BaseSchedulerProvider {

  override fun io(): Scheduler {
    return Schedulers.io()
  }

  override fun computation(): Scheduler {
    return Schedulers.computation()
  }

  override fun main(): Scheduler? {
    return AndroidSchedulers.mainThread()
  }
}
