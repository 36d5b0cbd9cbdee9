package io.vallelin.btparsing.ble.advertising

import io.vallelin.btparsing.ble.advertising.beacon.BeaconType
import io.vallelin.btparsing.ble.util.BeaconHelper

/**
 * One AD structure of a BLE advertisement: its AD type and data (the bytes after the type), with
 * the advertiser's MAC address and the RSSI it was received at.
 */
open class ADStructure(
    val macAddress: String,
    val rssi: Int,
    val type: Int,
    val data: ByteArray
) {
    /** The beacon format of this structure, or null when it is not a beacon. */
    val beaconType: BeaconType?
        get() = BeaconHelper.getBeaconType(this)
}
