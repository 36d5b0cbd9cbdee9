/*
 * Turns Android classic Bluetooth discovery into an RxJava Observable of BluetoothScanData. Each
 * subscription can start discovery and then registers a receiver for ACTION_FOUND. Each
 * found-device intent is converted to scan data and optionally enriched with state and profiles
 * through the helper before it is emitted. Disposing the subscription unregisters the receiver and
 * cancels discovery. init gives the helper the default adapter and reports back once it is ready.
 */
package io.vallelin.wireless.discovery

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.annotation.VisibleForTesting
import android.util.Log
import io.vallelin.wireless.ble.BluetoothStateAndProfileHelper
import io.vallelin.wireless.bt.BluetoothScanData
import io.vallelin.wireless.scanning.ScannerRequest
import io.vallelin.wireless.status.WirelessState
import io.vallelin.wireless.utils.extractBluetoothScanData
import io.vallelin.bluetoothscanning.utils.tryCatchOnError
import io.vallelin.bluetoothscanning.utils.tryOnNext
import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import org.jetbrains.anko.doAsync

open class BtDiscoveryScanner(
        val context: Context,
        @VisibleForTesting
        val stateAndProfileHelper: BluetoothStateAndProfileHelper = BluetoothStateAndProfileHelper(context)
) {

    val TAG = "BtDiscoveryScanner"

    fun init(onReady: (discoveryScanner: BtDiscoveryScanner) -> Unit) =
            stateAndProfileHelper
                    .init(BluetoothAdapter.getDefaultAdapter(),
                            {
                                // onReady gets this scanner once the helper is ready. A failure is
                                // only logged under TAG and onReady is not called.
                                onReady(this)
                            },
                            { Log.e(TAG, "", it) })

    open fun observeBtDiscoveryScanData(scannerRequest: ScannerRequest) = Observable.create<BluetoothScanData> { emitter ->

        try {
            // When startScan is false, nothing is started and the receiver only picks up discovery
            // begun elsewhere. A null adapter skips the check, and any throwable raised here is
            // caught, so in both cases the receiver is still registered.
            if (scannerRequest.startScan) {
                BluetoothAdapter
                        .getDefaultAdapter()?.apply {
                    // If startDiscovery returns false, the error is emitted and no receiver is
                    // registered.
                    if (!startDiscovery()) {
                        emitter.tryCatchOnError(Throwable("BtAdapter is not enabled or is null."))
                        return@create
                    }
                }
            }
        } catch (t: Throwable) { }

        // onNext is called from doAsync background threads that may overlap. Serializing keeps the
        // emissions in sequence, as the Rx emitter contract requires.
        val serializedEmitter = emitter.serialize()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Extracting the data and querying the helper happen off the thread that runs
                // onReceive.
                doAsync {
                    when (intent.action) {
                        BluetoothDevice.ACTION_FOUND -> intent.extractBluetoothScanData(WirelessState.DISCOVERED)
                                .apply {
                                    val device = this?.device

                                    // Intents that yield no data or no device are dropped without
                                    // any emission.
                                    if (this != null && device != null) {
                                        // When includeState is true, the helper adds connection
                                        // state and profiles. Otherwise the item goes out
                                        // unchanged with the DISCOVERED state.
                                        serializedEmitter.tryOnNext(when (scannerRequest.includeState) {
                                            true -> stateAndProfileHelper.addStateAndProfiles(this, device)
                                            else -> this
                                        })
                                    }
                                }
                    }
                }
            }
        }
        context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))

        emitter.setDisposable(
                Disposables.fromAction {
                    context.unregisterReceiver(receiver)
                    // Discovery is cancelled even when this subscription did not start it.
                    BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()
                }
        )
    }
}
