package io.vallelin.bluetoothscanning.classic

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.annotation.RequiresApi
import io.vallelin.wireless.utils.BluetoothUtils
import io.vallelin.bluetoothscanning.utils.tryCatchOnError
import io.vallelin.bluetoothscanning.utils.tryOnNext
import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs a bluetooth classic discovery and emits each device found (with its RSSI) until discovery
 * finishes; disposing stops the discovery.
 */
@Singleton
open class BtClassicScanner @Inject constructor(val context: Context) {

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    open fun observeBtClassicScanData(): Observable<BtClassicScanData> {
        return Observable.defer {
            Observable.create<BtClassicScanData> { emitter ->
                val adapter: BluetoothAdapter? = BluetoothUtils.btAdapter()
                if (adapter == null || !adapter.isEnabled) {
                    emitter.tryCatchOnError(Throwable("Bluetooth is not enabled"))
                    return@create
                }
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        when (intent.action) {
                            BluetoothDevice.ACTION_FOUND -> {
                                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                                val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (-90).toShort()).toInt()
                                emitter.tryOnNext(BtClassicScanData(device, rssi))
                            }
                            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> if (!emitter.isDisposed) emitter.onComplete()
                        }
                    }
                }
                val filter = IntentFilter(BluetoothDevice.ACTION_FOUND).apply {
                    addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                }
                context.registerReceiver(receiver, filter)
                emitter.setDisposable(Disposables.fromAction {
                    adapter.cancelDiscovery()
                    context.unregisterReceiver(receiver)
                })
                if (!adapter.startDiscovery()) {
                    emitter.tryCatchOnError(Throwable("Bluetooth discovery could not start"))
                }
            }
        }
    }
}
