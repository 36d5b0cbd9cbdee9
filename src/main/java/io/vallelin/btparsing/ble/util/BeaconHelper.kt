/*
 * Works out which beacon format a BLE advertisement carries. The byte-array overload parses the
 * raw scan record into AD structures with an ADPayloadParser and returns the first non-null
 * beaconType among them. The ADStructure overload maps a parsed structure's runtime class to its
 * BeaconType value.
 */
package io.vallelin.btparsing.ble.util

import io.vallelin.btparsing.ble.advertising.ADPayloadParser
import io.vallelin.btparsing.ble.advertising.ADStructure
import io.vallelin.btparsing.ble.advertising.beacon.BeaconType
import io.vallelin.btparsing.ble.advertising.beacon.altbeacon.AltBeacon
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneEID
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneTLM
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneUID
import io.vallelin.btparsing.ble.advertising.beacon.eddystone.EddystoneURL
import io.vallelin.btparsing.ble.advertising.beacon.ibeacon.IBeacon

object BeaconHelper {

    /**
     * Iterate through AD Structure(s) and return the first non-null BeaconType.
     *
     * @param scanRecordByteArray
     * @param adPayloadParser
     * @param macAddress
     * @param rssi
     */
    @JvmStatic
    fun getBeaconType(scanRecordByteArray: ByteArray,
                      adPayloadParser: ADPayloadParser = ADPayloadParser.getInstance(),
                      macAddress: String = "",
                      rssi: Int = -90) : BeaconType? {
        // When the caller has only raw bytes, macAddress and rssi fall back to "" and -90 and are
        // passed through to the parser unchanged.
        val adStructureList = adPayloadParser.parse(macAddress, rssi, scanRecordByteArray)
        // Returns null for an empty list or when no structure has a type. When several do, the
        // parser's list order decides which one wins.
        return adStructureList.mapNotNull { it.beaconType }.firstOrNull()
    }

    @JvmStatic
    fun getBeaconType(adStructure: ADStructure) : BeaconType? {
        // Branches are tested top to bottom, so a structure matching more than one check gets the
        // first type. Any other AD structure yields null.
        return when(adStructure) {
            is IBeacon -> BeaconType.IBEACON
            is EddystoneTLM -> BeaconType.EDDYSTONE_TLM
            is EddystoneUID -> BeaconType.EDDYSTONE_UID
            is EddystoneURL -> BeaconType.EDDYSTONE_URL
            is EddystoneEID -> BeaconType.EDDYSTONE_EID
            is AltBeacon -> BeaconType.ALT_BEACON
            else -> null
        }
    }

}
