/*
 * Turns Android Bluetooth broadcasts, ACL connect and disconnect by default, into an RxJava stream
 * of BluetoothStatus values. Subscribing registers a receiver for the configured actions, and
 * disposing the subscription unregisters it. Each received intent is handed to the thread pool,
 * checked against the actions, converted by getBluetoothStatusFromIntent and emitted. If Bluetooth
 * is not enabled, the stream errors at once and no receiver is registered.
 */
package io.vallelin.wireless.status

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.annotation.VisibleForTesting
import android.util.Log
import io.vallelin.wireless.utils.BluetoothUtils
import io.vallelin.wireless.utils.callAndExec
import io.vallelin.bluetoothscanning.utils.tryOnNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposables
import java.util.concurrent.ThreadPoolExecutor

@Suppress("MemberVisibilityCanBePrivate")
open class BluetoothStatusUpdater(
  val context: Context,
  val threadPoolExecutor: ThreadPoolExecutor,
  val actions: List<String> =
  listOf(BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

  @JvmField
  internal val TAG = "BluetoothStatusUpdater"
  @VisibleForTesting
  fun getBluetoothStatusFromIntent(intent: Intent): BluetoothStatus? {

    // Intents without a device extra yield null, which the receiver logs and drops instead of
    // emitting.
    val bluetoothDevice: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)

    if (bluetoothDevice != null) {

      // The RSSI extra is a short; when it is absent, -90 is used, the same as the BluetoothStatus
      // default.
      val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, -90)
      val status: String?           = intent.action

      return BluetoothStatus(bluetoothDevice, status, rssi.toInt())
    }

    return null
  }

  open fun observeBluetoothStatus(): Observable<BluetoothStatus> {

    return Observable.create<BluetoothStatus> { emitter: ObservableEmitter<BluetoothStatus> ->

      if (BluetoothUtils.isNotEnabled) {
        // Erroring before registration means no receiver is left registered for a failed stream.
        emitter.tryOnError(Throwable("BtAdapter is not enabled or is null."))
        return@create
      }

      val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

          // Handle the broadcast off the main thread
          threadPoolExecutor.callAndExec {

            // The null check must come first because the action is read with a non-null assertion.
            if (intent.action != null && actions.contains(intent.action!!)) {

              val bluetoothStatus = getBluetoothStatusFromIntent(intent)

              if (bluetoothStatus != null) {
                emitter.tryOnNext(bluetoothStatus)
              } else Log.w(TAG, "bluetoothDevice was null")
            }
          }
        }
      }

      val btAdapterIntentFilter = IntentFilter()

      // Every configured action goes into the filter; an empty list registers a receiver that
      // matches nothing.
      for (action: String in actions) {
        btAdapterIntentFilter.addAction(action)
      }

      context.registerReceiver(receiver, btAdapterIntentFilter)

      // Unregistering is tied to disposal, so the receiver stays registered only while the
      // subscription is live.
      emitter.setDisposable(Disposables.fromAction { context.unregisterReceiver(receiver) })
    }
  }
}
