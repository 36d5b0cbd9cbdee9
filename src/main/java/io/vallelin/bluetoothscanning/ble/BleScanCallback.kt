/*
 * Contract the scanners use to report results, missing BLE support or errors.
 */
package io.vallelin.bluetoothscanning.ble

interface BleScanCallback {

    fun bleNotSupported()

    fun onBleScanDataCollected(bleScanCallbackData: List<BleScanData>)

    fun onError(errorMessage: String)

}
