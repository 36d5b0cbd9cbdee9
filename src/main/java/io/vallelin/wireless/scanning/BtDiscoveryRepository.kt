/*
 * Streams classic Bluetooth discovery results from the injected BtDiscoveryScanner, configured by
 * a ScannerRequest. When the request asks for state, scan data is subscribed only after the
 * scanner's init callback fires.
 */
package io.vallelin.wireless.scanning

import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting
import io.vallelin.wireless.bt.BluetoothScanData
import io.vallelin.wireless.discovery.BtDiscoveryScanner
import io.vallelin.bluetoothscanning.utils.tryOnNext
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class BtDiscoveryRepository(
        @param:VisibleForTesting val btDiscoveryScanner: BtDiscoveryScanner)
{

    @RequiresApi(JELLY_BEAN_MR2)
    fun observeBtDiscoveryScan(scannerRequest: ScannerRequest = ScannerRequest()): Observable<BluetoothScanData> {
        // Observable.create runs once per subscriber, so each subscription triggers its own init
        // call.
        return if (scannerRequest.includeState) {
            // Wait for the scanner to finish initialising before subscribing to its scan data
            Observable.create(ObservableOnSubscribe<BtDiscoveryScanner> { emitter ->
                btDiscoveryScanner.init { btDiscoveryScanner ->
                    emitter.tryOnNext(btDiscoveryScanner)
                    // Completing the outer stream here does not end the scan, because flatMap
                    // keeps the inner scan stream alive until it ends or is disposed.
                    emitter.onComplete()
                }
            }).flatMap { btDiscoveryScanner ->
                btDiscoveryScanner
                        .observeBtDiscoveryScanData(scannerRequest)
            }
        }
        else {
            btDiscoveryScanner.observeBtDiscoveryScanData(scannerRequest)
        }
    }

}
