/*
 * Exposes BLE scan results as an RxJava Observable by passing the includeState flag straight to
 * the injected BleScanner, adding no logic of its own; the class is open for subclassing.
 */
package io.vallelin.wireless.scanning

import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting
import io.vallelin.wireless.ble.BleScanner
import io.vallelin.wireless.bt.BluetoothScanData
import io.reactivex.Observable

open class BleRepository(
    @param:VisibleForTesting val bleScanner: BleScanner
) {

    @RequiresApi(JELLY_BEAN_MR2)
    fun observeBleScan(includeState: Boolean = false): Observable<BluetoothScanData> {
        return bleScanner.observeBluetoothScanData(includeState)
    }

}
