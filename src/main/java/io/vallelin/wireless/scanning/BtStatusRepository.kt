/*
 * Exposes Bluetooth status changes as an RxJava Observable by delegating directly to the injected
 * BluetoothStatusUpdater, with nothing cached or transformed; the class is open so it can be
 * subclassed.
 */
package io.vallelin.wireless.scanning

import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting
import io.vallelin.wireless.status.BluetoothStatus
import io.vallelin.wireless.status.BluetoothStatusUpdater
import io.reactivex.Observable

open class BtStatusRepository(
    @param:VisibleForTesting val bluetoothStatusUpdater: BluetoothStatusUpdater
) {

    @RequiresApi(JELLY_BEAN_MR2)
    fun observeBluetoothStatusUpdates(): Observable<BluetoothStatus> {
        return bluetoothStatusUpdater.observeBluetoothStatus()
    }

}
