/*
 * One scan result: the device, its signal strength (-90 when not given), the raw record bytes and
 * an optional JSON form.
 */
package io.vallelin.bluetoothscanning.ble

import android.bluetooth.BluetoothDevice
import com.google.gson.JsonObject

data class BleScanData(val device: BluetoothDevice?,
                       val rssi: Int = -90,
                       val scanRecordByteArray: ByteArray?,
                       val scanRecordJsonObject: JsonObject?)
