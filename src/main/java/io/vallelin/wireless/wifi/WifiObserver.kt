/*
 * Turns Wi-Fi scan-result broadcasts into an RxJava stream of WifiScanData. When the stream is
 * subscribed, observeWifiScanData registers a broadcast receiver, unregisters it on disposal, and
 * then runs an optional callback. observeWifiScanDataAndStartScan uses that callback to ask the
 * WifiManager for a scan, so the scan starts only once the receiver is in place. Each broadcast's
 * results are read on a background thread and emitted one access point at a time.
 */
package io.vallelin.wireless.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.support.annotation.RequiresPermission

import io.vallelin.wireless.utils.WifiUtils
import io.vallelin.wireless.utils.convert
import io.vallelin.bluetoothscanning.utils.tryOnNext
import io.reactivex.Observable
import io.reactivex.disposables.Disposables

import org.jetbrains.anko.doAsync

open class WifiObserver(val context: Context,
                        val wifiManager: WifiManager? = WifiUtils.provideWifiManager(context),
                        val scanResultsAvailableAction: String =
                                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {

    @RequiresPermission(android.Manifest.permission.CHANGE_WIFI_STATE)
    open fun observeWifiScanDataAndStartScan(includeState: Boolean = false): Observable<WifiScanData> {
        // The callback runs after registerReceiver, so results from this scan cannot arrive before
        // anyone is listening; with a null wifiManager no scan is requested.
        return observeWifiScanData(false) { wifiManager?.startScan() }
    }

    @RequiresPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
    open fun observeWifiScanData(includeState: Boolean = false,
                                 actionAfterCreate: () -> Unit = {}): Observable<WifiScanData> {

        return Observable.create { emitter ->
            val serializedEmitter = emitter.serialize()
            val wifiScanDataReceiver = object : BroadcastReceiver() {

                @RequiresPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
                override fun onReceive(context: Context, intent: Intent) {
                    // onReceive runs on the main thread, so reading scanResults happens on a
                    // background thread instead.
                    doAsync {
                        if (intent.action == scanResultsAvailableAction) {
                            // A null wifiManager emits nothing, and nothing in this stream ever
                            // completes it, so it ends only on disposal.
                            wifiManager?.let { wm ->
                                wm.scanResults.forEach {
                                    serializedEmitter.tryOnNext(it.convert(wm))
                                }
                            }
                        }
                    }
                }
            }

            context.registerReceiver(wifiScanDataReceiver,
                    IntentFilter(scanResultsAvailableAction))

            // Disposing the subscription unregisters the receiver, which pairs each
            // registerReceiver with exactly one unregister.
            emitter.setDisposable(Disposables.fromAction {
                context.unregisterReceiver(wifiScanDataReceiver)
            })

            actionAfterCreate()
        }
    }
}
