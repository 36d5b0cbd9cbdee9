package io.vallelin.wireless.ble

import android.content.Context

import io.vallelin.bluetoothscanning.utils.tryCatchOnError
import io.vallelin.bluetoothscanning.utils.tryOnNext
import io.vallelin.wireless.bt.BluetoothScanData
import io.reactivex.Observable
import io.reactivex.disposables.Disposables

/**
 * BLE scan results as they come (BleScanner21); with includeState the scan starts once the state
 * and profile helper is ready. Disposing stops the scan.
 */
open class BleScanner(val context: Context) {

    open fun observeBluetoothScanData(includeState: Boolean = false): Observable<BluetoothScanData> =
        Observable.create { emitter ->
            val bleScanner21 = BleScanner21(context, object : BleScanCallback {
                override fun onBluetoothScanDataCollected(bluetoothScanData: List<BluetoothScanData>) {
                    bluetoothScanData.forEach { emitter.tryOnNext(it) }
                }

                override fun onError(errorMessage: String) {
                    emitter.tryCatchOnError(Throwable("There was an error: $errorMessage"))
                }
            })
            if (includeState) {
                bleScanner21.init { it.startScanForBluetoothScanData(includeState) }
            } else {
                bleScanner21.startScanForBluetoothScanData(includeState)
            }
            emitter.setDisposable(Disposables.fromAction { bleScanner21.stopScan() })
        }
}
