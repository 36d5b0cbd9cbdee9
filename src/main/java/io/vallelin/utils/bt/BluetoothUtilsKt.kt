/*
 * Reads the device, RSSI, class and bond-state extras from Bluetooth broadcast intents, giving
 * null when an extra is absent.
 */
@file:JvmName("BluetoothUtilsKt")

package io.vallelin.utils.bt

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Parcelable

fun Intent.extractBluetoothDevice(): BluetoothDevice? {
    val bluetoothDevice = getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE)

    // A parcelable of any other type is treated the same as a missing one.
    return if (bluetoothDevice !is BluetoothDevice) {
        null
    } else bluetoothDevice
}

fun Intent.extractBluetoothRssi(): Short? {
    // hasExtra is checked first, so a missing RSSI yields null rather than the -90 default.
    return if (hasExtra(BluetoothDevice.EXTRA_RSSI)) {
        getShortExtra(BluetoothDevice.EXTRA_RSSI, BluetoothUtils.DEFAULT_RSSI.toShort())
    } else null
}

fun Intent.extractBluetoothClass(): BluetoothClass? {
    return if (hasExtra(BluetoothDevice.EXTRA_CLASS)) {
        getParcelableExtra<BluetoothClass>(BluetoothDevice.EXTRA_CLASS)
    } else null
}

fun Intent.extractBondState(): Int? {
    return if (hasExtra(BluetoothDevice.EXTRA_BOND_STATE)) {
        // The BOND_NONE default applies only when the extra exists but cannot be read as an int.
        getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
    } else null
}
