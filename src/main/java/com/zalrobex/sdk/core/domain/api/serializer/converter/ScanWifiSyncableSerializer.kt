/*
 * Serializes a ScanWifi record. DatableKpiSerializer writes the base fields, then the scan list,
 * optional Wi-Fi data and location, mobility status and total count are appended to the same
 * object. Nested values go through the scan Gson so the registered Wi-Fi, scan and location
 * serializers apply.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.ScanWifi
import com.zalrobex.weplansdk.WifiData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ScanWifiSyncableSerializer : JsonSerializer<ScanWifi> {

    override fun serialize(src: ScanWifi?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null

        val jsonObject = kpiSerializer.serialize(src, typeOfSrc, context) as JsonObject

        // The anonymous TypeToken keeps the List<ScanWifiData> element type, so each entry reaches
        // ScanWifiSerializer; the list key is written even when the list is empty.
        jsonObject.add("wifiScanList", Companion.jsonGson.toJsonTree(src.scanWifiList, object : TypeToken<List<ScanWifiData>>() {}.type))

        // wifiData and location are omitted, not written as null, when absent.
        src.wifiData?.let {

            jsonObject.add("wifiData", Companion.jsonGson.toJsonTree(it, WifiData::class.java))
        }

        src.location?.let {

            jsonObject.add("location", Companion.jsonGson.toJsonTree(it, LocationReadable::class.java))
        }

        jsonObject.addProperty("mobilityStatus", src.mobilityStatus.value)
        jsonObject.addProperty("totalWifiCount", src.totalWifiCount)

        return jsonObject
    }

    companion object {
        private val kpiSerializer = DatableKpiSerializer()

        private val gsonLazy = lazy(ScanWifiGsonProvider)

        private val jsonGson: Gson
            get() = gsonLazy.value
    }
}
