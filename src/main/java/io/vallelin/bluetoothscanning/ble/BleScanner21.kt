/*
 * Runs BLE scans through the BluetoothLeScanner API from level 21. It converts each ScanResult
 * into BleScanData that carries both the raw record bytes and a Gson JSON form. The single
 * scanCallback field is passed to both startScan and stopScan, so the platform can match the two
 * calls. Its handlers use doAsync to move conversion and delivery off the callback thread before
 * calling the supplied BleScanCallback.
 */
package io.vallelin.bluetoothscanning.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting
import com.google.gson.Gson
import io.vallelin.bluetoothscanning.utils.toJsonObjectOrNull
import org.jetbrains.anko.doAsync

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class BleScanner21(
        private val context: Context,
        bleScanCallback: BleScanCallback,
        @VisibleForTesting val gson: Gson = Gson()) {

    @VisibleForTesting
    val scanCallback = object : ScanCallback() {
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)

            doAsync {
                // A null batch produces no callback at all, not an empty list.
                results?.let {
                    val bleScanCallbackData = convertToBleScanData(scanResults = it)
                    bleScanCallback.onBleScanDataCollected(bleScanCallbackData = bleScanCallbackData)
                }
            }

        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // The numeric code is passed through as text, for example "errorCode = 2", which
            // BleScanner then wraps in its own error message.
            doAsync { bleScanCallback.onError(errorMessage = "errorCode = $errorCode") }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            doAsync {
                result?.let {
                    val bleScanCallbackData = convertToBleScanData(scanResults = listOf(it))
                    // Single results are delivered while holding the BleScanner21 instance lock,
                    // so deliveries from concurrent doAsync tasks run one at a time.
                    synchronized(this@BleScanner21) {
                        bleScanCallback.onBleScanDataCollected(bleScanCallbackData = bleScanCallbackData)
                    }
                }
            }
        }
    }

    /**
     * Maps results one to one, keeping their order; a null input list yields an empty list.
     */
    fun convertToBleScanData(scanResults: List<ScanResult>?): List<BleScanData> {
        return scanResults?.map {
            val device = it.device
            val rssi = it.rssi
            // The same scanRecord feeds both the JSON conversion and the raw bytes.
            val scanRecordJsonObject = it.scanRecord.toJsonObjectOrNull(gson = gson)
            val scanRecordByteArray = it.scanRecord.bytes

            return@map BleScanData(
                    device               = device,
                    rssi                 = rssi,
                    scanRecordByteArray   = scanRecordByteArray,
                    scanRecordJsonObject = scanRecordJsonObject)
        } ?: emptyList()


    }


    @SuppressLint("MissingPermission")
    fun startScanForBleScanData(): BleScanner21 {
        // If the system service, the adapter or the LE scanner is missing, no scan starts and no
        // error is reported. The instance is returned either way.
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        bluetoothManager?.let {
            val bleScanner = bluetoothManager.adapter?.bluetoothLeScanner
            bleScanner?.startScan(scanCallback)
        }
        return this
    }


    @SuppressLint("MissingPermission")
    fun stopScan() {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val bleScanner = bluetoothManager?.adapter?.bluetoothLeScanner
        // Stopping only matches a scan started with this same scanCallback object.
        bleScanner?.stopScan(scanCallback)
    }

}
