/*
 * Builds and holds the app-wide scanners, status updater, scheduler provider and repositories from
 * one context and thread pool, and exposes them through a single shared instance. Each member is
 * created lazily on first access. Reading a repository property first builds the scanner or
 * updater property it wraps.
 */
package io.vallelin.wireless.module

import android.content.Context

import io.vallelin.wireless.ble.BleScanner
import io.vallelin.wireless.discovery.BtDiscoveryScanner
import io.vallelin.wireless.scanning.BleRepository
import io.vallelin.wireless.scanning.BtDiscoveryRepository
import io.vallelin.wireless.scanning.BtStatusRepository
import io.vallelin.wireless.scanning.WifiRepository
import io.vallelin.wireless.scheduler.BaseSchedulerProvider
import io.vallelin.wireless.scheduler.SchedulerProvider
import io.vallelin.wireless.status.BluetoothStatusUpdater
import io.vallelin.wireless.wifi.WifiObserver

import java.util.concurrent.ThreadPoolExecutor

class AppModule(val context: Context, val threadPoolExecutor: ThreadPoolExecutor) {

    companion object {

        /**
         * Volatile lets a thread that reads INSTANCE outside the lock see a fully published
         * instance.
         */
        @Volatile
        private var INSTANCE: AppModule? = null

        // Double-checked singleton; later arguments are ignored once an instance exists
        @JvmStatic
        @Synchronized fun get(context: Context, threadPoolExecutor: ThreadPoolExecutor) = INSTANCE ?: synchronized(AppModule::class.java) {

            // The check is repeated inside the lock so that two threads racing past the first
            // check create only one instance.
            INSTANCE ?: AppModule(context, threadPoolExecutor).also { INSTANCE = it }

        }
    }

    val bleScanner by lazy { BleScanner(context) }
    val wifiObserver by lazy { WifiObserver(context) }
    val btDiscoveryScanner by lazy { BtDiscoveryScanner(context) }

    val schedulerProvider: BaseSchedulerProvider by lazy { SchedulerProvider() }

    /**
     * This is the only member that receives the thread pool.
     */
    val btStatusUpdater by lazy { BluetoothStatusUpdater(context, threadPoolExecutor) }

    val bleRepository by lazy { BleRepository(bleScanner) }
    val btDiscoveryRepository by lazy { BtDiscoveryRepository(btDiscoveryScanner) }
    val btStatusRepository by lazy { BtStatusRepository(btStatusUpdater) }
    val wifiRepository by lazy { WifiRepository(wifiObserver) }

}
