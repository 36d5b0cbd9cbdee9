package io.vallelin.btparsing.ble.advertising.beacon.eddystone

import io.vallelin.btparsing.ble.advertising.ADStructure

/**
 * An Eddystone-TLM frame (service data of UUID 0xFEAA).
 */
class EddystoneTLM(macAddress: String, rssi: Int, type: Int, data: ByteArray) : ADStructure(macAddress, rssi, type, data)
