/*
 * Supplies the trampoline scheduler for io, computation and main, so scheduled work runs on the
 * calling thread in queue order.
 */
package io.vallelin.wireless.scheduler

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

class ImmediateSchedulerProvider : BaseSchedulerProvider {

  override fun io(): Scheduler {
    return Schedulers.trampoline()
  }

  override fun computation(): Scheduler {
    return Schedulers.trampoline()
  }

  override fun main(): Scheduler {
    return Schedulers.trampoline()
  }
}
