package io.vallelin.bluetoothscanning.scanning

import android.os.Build
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting

import io.vallelin.bluetoothscanning.ble.BleScanData
import io.vallelin.bluetoothscanning.ble.BleScanner
import io.reactivex.Observable

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository handles the work of fetching data from its data sources (in this case BLE scanner)
 * @property bleScanner -> scans for bluetooth LE
 */
@Singleton
open class BleRepository @Inject constructor(@VisibleForTesting
                                             val bleScanner: BleScanner) {

    /**
     * Scans for bluetooth LE and returns an [Observable] which provides [BleScanData]
     *
     * @return An Observable which provides [BleScanData]
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun observeBleScan(): Observable<BleScanData> {
        // Hands back the scanner's stream unchanged, so threading, errors and disposal follow the
        // scanner's behaviour.
        return bleScanner.observeBleScanData()
    }
}
