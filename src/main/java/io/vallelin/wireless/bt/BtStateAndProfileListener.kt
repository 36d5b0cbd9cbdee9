package io.vallelin.wireless.bt

import io.vallelin.wireless.status.WirelessState

/**
 * Scan data that takes the device's state and connected profiles once they are known.
 */
interface BtStateAndProfileListener {
    fun addStateAndProfile(stateToAdd: WirelessState, profilesToAdd: List<Int> = emptyList()): BluetoothScanData
}
