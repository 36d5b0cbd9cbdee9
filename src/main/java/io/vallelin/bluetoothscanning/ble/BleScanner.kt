/*
 * Wraps platform BLE scanning in an RxJava Observable. Each subscription builds a BleScanCallback
 * that forwards scan results as onNext items and turns unsupported or failed scans into errors.
 * The code picks BleScanner18 or BleScanner21 by API level and checks that Bluetooth is enabled
 * before starting. When the subscription is disposed, it stops the same kind of scanner it
 * started.
 */
package io.vallelin.bluetoothscanning.ble

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import io.vallelin.bluetoothscanning.utils.AndroidApiUtils
import io.vallelin.bluetoothscanning.utils.BluetoothUtils
import io.vallelin.bluetoothscanning.utils.tryCatchOnError
import io.vallelin.bluetoothscanning.utils.tryOnNext
import io.reactivex.Observable
import io.reactivex.disposables.Disposables

open class BleScanner(val context: Context) {

    val tag: String = "BleScanner"

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    open fun observeBleScanData() : Observable<BleScanData> {
        // defer runs the create block anew for each subscriber, so each subscriber gets its own
        // callback and scanner instance rather than sharing one.
        return Observable.defer {
            Observable.create<BleScanData> { emitter ->

                val callback = object : BleScanCallback {

                    override fun bleNotSupported() {
                        emitter.tryCatchOnError(BleNotSupported())
                    }

                    // A batch of n results becomes n separate onNext emissions, in list order.
                    override fun onBleScanDataCollected(bleScanCallbackData: List<BleScanData>) {
                        for (bleScanCbData in bleScanCallbackData) {
                            emitter.tryOnNext(bleScanCbData)
                        }
                    }

                    override fun onError(errorMessage: String) {
                        emitter.tryCatchOnError(Throwable("There was an error: $errorMessage"))
                    }
                }

                // The 18 scanner is built for every subscription, but the 21 scanner is built only
                // in its branch. On other API levels it stays null, and the dispose action handles
                // that through its safe call.
                val bleScanner18 = BleScanner18(callback)
                var bleScanner21: BleScanner21? = null

                if (AndroidApiUtils.is18Through20()) {
                    if (BluetoothUtils.isNotEnabled()) {
                        emitter.tryCatchOnError(BleNotEnabled())
                    } else {
                        bleScanner18.startScanForBleScanData()
                    }
                } else if (AndroidApiUtils.is21AndAbove()) {
                    bleScanner21 = BleScanner21(context, callback)
                    if (BluetoothUtils.isNotEnabled()) {
                        emitter.tryCatchOnError(BleNotEnabled())
                    } else {
                        bleScanner21?.startScanForBleScanData()
                    }

                } else {
                    emitter.tryCatchOnError(BleNotSupported())
                }

                // Disposal repeats the API-level check so it stops whichever scanner the start
                // branch used. Stop is called even when Bluetooth was off and no scan was started.
                emitter.setDisposable(Disposables.fromAction {
                    if (AndroidApiUtils.is18Through20()) {
                        bleScanner18.stopScan()
                    } else if (AndroidApiUtils.is21AndAbove()) {
                        bleScanner21?.stopScan()
                    } else {
                        emitter.tryCatchOnError(BleNotSupported())
                    }
                })
            }
        }
    }

}
