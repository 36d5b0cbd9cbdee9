package io.vallelin.wireless.ble

import io.vallelin.wireless.bt.BluetoothScanData

/**
 * What BleScanner21 reports: the converted scan results, or a scan failure.
 */
interface BleScanCallback {
    fun onBluetoothScanDataCollected(bluetoothScanData: List<BluetoothScanData>)
    fun onError(errorMessage: String)
}
