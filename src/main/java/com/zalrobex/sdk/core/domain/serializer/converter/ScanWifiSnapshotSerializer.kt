/*
 * Converts a Wi-Fi scan snapshot to and from JSON: its date, the list of scanned networks, the
 * optional connected Wi-Fi and location, the mobility status and a total count. Nested values go
 * through a Gson that each serializer instance builds lazily from ScanWifiSnapshotGsonProvider.
 * deserialize hands that Gson to DeserializedScanWifiSnapshot, which reads everything in its
 * initialisers. The optional blocks are written only when present and read back as null when their
 * keys are absent.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CollectionContext
import com.zalrobex.weplansdk.ScanWifiSnapshot
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.WifiData
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class ScanWifiSnapshotSerializer : ItemSerializer<ScanWifiSnapshot> {

    /**
     * The timestamp and timezone keys must be present, because their values are read with no
     * presence check.
     */
    class DeserializedScanWifiSnapshot(
        json: JsonObject,
        gson: Gson
    ) : ScanWifiSnapshot {

        override val date: WeplanDate =
            WeplanDate(
                json.get("timestamp").asLong,
                json.get("timezone").asString
            )

        override val wifiData: WifiData? =
            if (json.has("wifiData")) {
                json.getAsJsonObject("wifiData").let {
                    gson.fromJson(it, WifiData::class.java)
                }
            } else {
                null
            }

        override val location: LocationReadable? =
            if (json.has("location")) {
                json.getAsJsonObject("location").let {
                    gson.fromJson(it, LocationReadable::class.java)
                }
            } else {
                null
            }

        /**
         * Must stay declared above totalWifiCount, whose fallback reads this list's size during
         * initialisation. Declared below it, the list would still be unset at that point.
         */
        override val scanWifiList: List<ScanWifiData> =
            json.getAsJsonArray("wifiScanList").let {
                gson.fromJson(it, object : TypeToken<List<ScanWifiData>>() {}.type)
            }

        override val mobilityStatus: CollectionContext = if(json.has("mobilityStatus")) {
            CollectionContext.fromName(json.get("mobilityStatus").asString)
        } else {
            CollectionContext.UNKNOWN
        }

        /**
         * JSON without this key uses the list length, so a wifiScanList with three entries gives
         * 3.
         */
        override val totalWifiCount: Int = if(json.has("totalWifiCount")) {
            json.get("totalWifiCount").asInt
        } else {
            scanWifiList.size
        }

        /**
         * Never stored in JSON, so every deserialized snapshot reports Unknown.
         */
        override val simConnectionStatus: SimConnectionStatus
            get() = SimConnectionStatus.Unknown
    }

    override fun serialize(src: ScanWifiSnapshot?, typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement {
        val json = JsonObject()

        // Unlike the other serializers, null input gives an empty object, not null.
        if (src == null) {
            return json
        }

        // The date is converted with toLocalDate before its millis and timezone are written.
        src.date.toLocalDate().let { weplanDate ->
            json.addProperty("timestamp", weplanDate.millis)
            json.addProperty("timezone", weplanDate.timezone)
        }
        json.add("wifiScanList", gson.toJsonTree(src.scanWifiList, object : TypeToken<List<ScanWifiData>>() {}.type))
        src.wifiData?.let {
            json.add("wifiData", gson.toJsonTree(it, WifiData::class.java))
        }
        src.location?.let {
            json.add("location", gson.toJsonTree(it, LocationReadable::class.java))
        }

        // Written by enum name so that CollectionContext.fromName can map it back on read.
        json.addProperty("mobilityStatus", src.mobilityStatus.name)
        json.addProperty("totalWifiCount", src.totalWifiCount)

        return json
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?,
                             context: JsonDeserializationContext?): ScanWifiSnapshot {
        return DeserializedScanWifiSnapshot(json as JsonObject, gson)
    }

    /**
     * Held per instance rather than in the companion, so each serializer builds its own Gson on
     * first use.
     */
    private val gsonLazy = lazy(ScanWifiSnapshotGsonProvider)

    private val gson: Gson
        get() = gsonLazy.value

    companion object
}
