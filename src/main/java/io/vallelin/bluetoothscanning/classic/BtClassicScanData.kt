package io.vallelin.bluetoothscanning.classic

import android.bluetooth.BluetoothDevice

/**
 * BtClassicScanData is a class that acts as a data model/pojo which provides the
 * required data provided by the [device] and non-null [rssi] provided while being scanned
 * and observed.
 *
 * @property device A [BluetoothDevice] representing the remote device. Does not create a
 *              connection with the device.
 *
 * @property rssi The RSSI value for the remote device as reported by the Bluetooth
 *                hardware. Defaults to -90.
 */
open class BtClassicScanData(val device: BluetoothDevice?, val rssi: Int = -90)
