/*
 * Holds a profile, a state and a last-update time together.
 */
package io.vallelin.wireless.ble

data class BluetoothDeviceCacheItem(
        val profile: Int,
        val state: Int,
        val lastUpdate: Long
)
