package io.vallelin.bluetoothscanning.utils

import android.os.Build

object AndroidApiUtils {

    /** API 18 to 20: BLE through BluetoothAdapter.startLeScan. */
    fun is18Through20(): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    /** API 21 and up: BLE through BluetoothLeScanner. */
    fun is21AndAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
