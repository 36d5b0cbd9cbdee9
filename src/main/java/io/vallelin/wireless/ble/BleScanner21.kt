/*
 * Runs an Android BLE scan on API 21 and later, turning each result or batch into
 * BluetoothScanData on a background thread and passing it to the given callback. init must run
 * first, so the state and profile helper is set up with the adapter. startScanForBluetoothScanData
 * records includeState, which conversion reads from background threads, and registers
 * scanCallback; stopScan unregisters that same callback object.
 */
package io.vallelin.wireless.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting
import android.util.Log
import com.google.gson.Gson
import io.vallelin.wireless.bt.BluetoothScanData
import io.vallelin.wireless.utils.convertTimestampNanoSinceBootToUnixMillis
import io.vallelin.wireless.utils.toJsonObjectOrNull
import org.jetbrains.anko.doAsync

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class BleScanner21(
    private val context: Context,
    bleScanCallback: BleScanCallback,
    @VisibleForTesting val stateAndProfileHelper: BluetoothStateAndProfileHelper = BluetoothStateAndProfileHelper(context),
    @VisibleForTesting val gson: Gson = Gson()
) {

    /**
     * Volatile because it is written on the caller's thread and read inside doAsync blocks during
     * conversion.
     */
    @Volatile
    private var includeState : Boolean = false

    @VisibleForTesting
    val scanCallback = object : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // The failure is reported off the scan thread as text, for example "errorCode = 2".
            doAsync { bleScanCallback.onError("errorCode = $errorCode") }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            doAsync {
                // A null result is dropped, and the callback gets nothing.
                result ?: return@doAsync

                val bluetoothScanData = convertToBluetoothScanData(listOf(result))
                // Single-result deliveries are serialized on this scanner instance.
                synchronized(this@BleScanner21) {
                    bleScanCallback.onBluetoothScanDataCollected(bluetoothScanData)
                }
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
            doAsync {
                results ?: return@doAsync

                bleScanCallback.onBluetoothScanDataCollected(
                        convertToBluetoothScanData(results)
                )
            }
        }
    }

    /**
     * onReady receives this scanner; helper errors are only logged under the class's simple name.
     */
    fun init(onReady: (BleScanner21) -> Unit) {
        stateAndProfileHelper.init(
                adapter = bluetoothManager?.adapter,
                onReady = { onReady(this) },
                orError = { Log.e(BleScanner21::class.java.simpleName, "", it) }
        )
    }

    @SuppressLint("MissingPermission")
    fun startScanForBluetoothScanData(includeState: Boolean): BleScanner21 {
        this.includeState = includeState

        // If the manager, adapter or LE scanner is null, no scan starts, yet this is still
        // returned.
        bluetoothManager?.adapter?.bluetoothLeScanner?.startScan(scanCallback)

        return this
    }

    @SuppressLint("MissingPermission")
    fun stopScan() {
        // Stopping works only with the same scanCallback instance passed to startScan.
        bluetoothManager?.adapter?.bluetoothLeScanner?.stopScan(scanCallback)
    }

    val bluetoothManager: BluetoothManager?
        @VisibleForTesting
        get() {
            // Looked up on each access; a service that is not a BluetoothManager yields null.
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE)
            return manager as? BluetoothManager
        }

    /**
     * Converts a list of [ScanResult]s into a list of [BluetoothScanData].
     *
     * @return a list of [BluetoothScanData] or an empty list
     * */
    @VisibleForTesting
    fun convertToBluetoothScanData(scanResults: List<ScanResult>?): List<BluetoothScanData> {
        // Each result maps to one entry in the same order; a null list gives an empty list.
        return scanResults?.map { result ->

            val deviceFromScanResult = result.device
            val rssi = result.rssi

            // nullable
            val deviceScanDataJsonObject = result.scanRecord.toJsonObjectOrNull(gson)

            val bleScanData = BluetoothScanData(
                    device = deviceFromScanResult,
                    rssi = rssi,
                    scanRecordJsonObject = deviceScanDataJsonObject,
                    scanRecordByteArray = result.scanRecord?.bytes,
                    time = convertTimestampNanoSinceBootToUnixMillis(result.timestampNanos)
            ).run {
                // With includeState set, the helper's returned data replaces the plain entry.
                if (includeState) stateAndProfileHelper.addStateAndProfiles(
                        data = this,
                        device = result.device)
                else this
            }

            bleScanData
        } ?: listOf()
    }
}
