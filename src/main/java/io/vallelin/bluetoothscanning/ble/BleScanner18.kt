/*
 * Runs BLE scans through the BluetoothAdapter API used before level 21. Each advertisement goes to
 * a BleScanCallback as a one-element list with no JSON form. Start and stop must pass the same
 * leScanCallback instance, which is why it is held in a field.
 */
package io.vallelin.bluetoothscanning.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.annotation.RequiresPermission

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BleScanner18(bleScanCallback: BleScanCallback) {

    private val leScanCallback = object : BluetoothAdapter.LeScanCallback {
        override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
            // Results that lack a device or a raw record are dropped without any callback.
            if (device != null && scanRecord != null) {
                bleScanCallback.onBleScanDataCollected(listOf(BleScanData(
                        device        = device,
                        rssi          = rssi,
                        scanRecordByteArray    = scanRecord,
                        scanRecordJsonObject = null)))
            }
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    fun startScanForBleScanData(): Boolean {
        val bluetoothAdapter:BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        // Returns false when the device has no default adapter; otherwise it returns whatever
        // startLeScan reports.
        return bluetoothAdapter?.startLeScan(leScanCallback) ?: false
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    fun stopScan(): Unit? {
        val bluetoothAdapter:BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        // Returns null when there is no adapter, or Unit once stopLeScan has been called.
        return bluetoothAdapter?.stopLeScan(leScanCallback)
    }

}
