/*
 * Groups the RxJava schedulers for Bluetooth Classic, BLE and Wi-Fi, with one observing and one
 * subscribing scheduler for each technology.
 */
package io.vallelin.locs.work.workers.tech

import io.reactivex.Scheduler

data class TechSchedulers(val btClassicObserve: Scheduler,
                          val btClassicSubscribe: Scheduler,
                          val bleObserve: Scheduler,
                          val bleSubscribe: Scheduler,
                          val wifiObserve: Scheduler,
                          val wifiSubscribe: Scheduler
)
