package io.vallelin.btparsing.ble.advertising.beacon.eddystone

import io.vallelin.btparsing.ble.advertising.ADStructure

/**
 * An Eddystone-EID frame (service data of UUID 0xFEAA).
 */
class EddystoneEID(macAddress: String, rssi: Int, type: Int, data: ByteArray) : ADStructure(macAddress, rssi, type, data)
