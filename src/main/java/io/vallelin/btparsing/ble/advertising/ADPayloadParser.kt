package io.vallelin.btparsing.ble.advertising

import io.vallelin.btparsing.ble.advertising.beacon.altbeacon.AltBeacon
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneEID
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneTLM
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneUID
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneURL
import io.vallelin.btparsing.ble.advertising.beacon.ibeacon.IBeacon

/**
 * Splits a BLE advertisement (scan record) into its AD structures (length, type, data bytes) and
 * gives beacon structures their beacon class: iBeacon and AltBeacon from manufacturer specific data
 * (type 0xFF), Eddystone frames from service data of UUID 0xFEAA (type 0x16). Parsing stops at a
 * zero length or at a structure that runs past the end.
 */
class ADPayloadParser {

    fun parse(macAddress: String, rssi: Int, payload: ByteArray): List<ADStructure> {
        val structures = mutableListOf<ADStructure>()
        var i = 0
        while (i < payload.size) {
            val length = payload[i].toInt() and 0xFF
            if (length == 0 || i + 1 + length > payload.size) break
            val type = payload[i + 1].toInt() and 0xFF
            val data = payload.copyOfRange(i + 2, i + 1 + length)
            structures.add(create(macAddress, rssi, type, data))
            i += 1 + length
        }
        return structures
    }

    private fun create(macAddress: String, rssi: Int, type: Int, data: ByteArray): ADStructure {
        if (type == MANUFACTURER_SPECIFIC_DATA && data.size >= 25) {
            val company = (data[0].toInt() and 0xFF) or ((data[1].toInt() and 0xFF) shl 8)
            if (company == APPLE && data[2].toInt() == 0x02 && data[3].toInt() == 0x15) {
                return IBeacon(macAddress, rssi, type, data)
            }
            if ((data[2].toInt() and 0xFF) == 0xBE && (data[3].toInt() and 0xFF) == 0xAC) {
                return AltBeacon(macAddress, rssi, type, data)
            }
        }
        if (type == SERVICE_DATA_16_BIT && data.size >= 3
                && (data[0].toInt() and 0xFF) == 0xAA && (data[1].toInt() and 0xFF) == 0xFE) {
            when (data[2].toInt() and 0xFF) {
                0x00 -> return EddystoneUID(macAddress, rssi, type, data)
                0x10 -> return EddystoneURL(macAddress, rssi, type, data)
                0x20 -> return EddystoneTLM(macAddress, rssi, type, data)
                0x30 -> return EddystoneEID(macAddress, rssi, type, data)
            }
        }
        return ADStructure(macAddress, rssi, type, data)
    }

    companion object {
        private const val MANUFACTURER_SPECIFIC_DATA = 0xFF
        private const val SERVICE_DATA_16_BIT = 0x16
        private const val APPLE = 0x004C

        private val INSTANCE by lazy { ADPayloadParser() }

        @JvmStatic
        fun getInstance(): ADPayloadParser = INSTANCE
    }
}
