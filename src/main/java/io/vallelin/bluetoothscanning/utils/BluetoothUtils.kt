package io.vallelin.bluetoothscanning.utils

import android.bluetooth.BluetoothAdapter

object BluetoothUtils {

    fun btAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    fun isEnabled(): Boolean = btAdapter()?.isEnabled ?: false

    fun isNotEnabled(): Boolean = !isEnabled()
}
