/*
 * Carries one broadcast's device, its intent action as status, and its RSSI.
 */
package io.vallelin.wireless.status

import android.bluetooth.BluetoothDevice

data class BluetoothStatus(val bluetoothDevice: BluetoothDevice?,
                           val status: String?, 
                           val rssi: Int? = -90)
