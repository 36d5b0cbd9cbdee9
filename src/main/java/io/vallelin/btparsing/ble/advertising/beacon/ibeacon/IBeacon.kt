package io.vallelin.btparsing.ble.advertising.beacon.ibeacon

import io.vallelin.btparsing.ble.advertising.ADStructure

/**
 * An iBeacon (manufacturer data of company 0x004C, subtype 0x02, length 0x15): proximity UUID,
 * major, minor and the measured power at one meter.
 */
class IBeacon(macAddress: String, rssi: Int, type: Int, data: ByteArray) : ADStructure(macAddress, rssi, type, data) {
    val uuid: String get() = hex(data, 4, 16)
    val major: Int get() = u16(data, 20)
    val minor: Int get() = u16(data, 22)
    val power: Int get() = data[24].toInt()
}

internal fun hex(bytes: ByteArray, from: Int, count: Int): String =
    (from until from + count).joinToString("") { String.format("%02x", bytes[it].toInt() and 0xFF) }

internal fun u16(bytes: ByteArray, at: Int): Int = ((bytes[at].toInt() and 0xFF) shl 8) or (bytes[at + 1].toInt() and 0xFF)
