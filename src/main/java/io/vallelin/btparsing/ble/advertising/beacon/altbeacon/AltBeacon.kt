package io.vallelin.btparsing.ble.advertising.beacon.altbeacon

import io.vallelin.btparsing.ble.advertising.ADStructure

/**
 * An AltBeacon (manufacturer data whose beacon code is 0xBEAC): a 20-byte beacon id and the
 * reference RSSI at one meter.
 */
class AltBeacon(macAddress: String, rssi: Int, type: Int, data: ByteArray) : ADStructure(macAddress, rssi, type, data) {
    val referenceRssi: Int get() = data[24].toInt()
}
