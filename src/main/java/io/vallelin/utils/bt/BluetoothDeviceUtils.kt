/*
 * Classifies a possibly null Bluetooth device as low-energy, dual-mode or classic by its reported
 * type; a null device is none of these.
 */
@file:JvmName("BluetoothDeviceUtils")

package io.vallelin.utils.bt

import android.bluetooth.BluetoothDevice
import android.os.Build
import android.support.annotation.RequiresApi

/**
 * BluetoothDevice.getType needs API 18, which is why each function carries this annotation.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
fun BluetoothDevice?.isBLE(): Boolean {
    return this != null && type == BluetoothDevice.DEVICE_TYPE_LE
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
fun BluetoothDevice?.isDual(): Boolean {
    return this != null && type == BluetoothDevice.DEVICE_TYPE_DUAL
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
fun BluetoothDevice?.isClassic(): Boolean {
    return this != null && type == BluetoothDevice.DEVICE_TYPE_CLASSIC
}
