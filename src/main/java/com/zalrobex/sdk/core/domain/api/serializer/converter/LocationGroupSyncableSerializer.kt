/*
 * Serializes a LocationGroup. A DatableKpiSerializer builds the base object, and timing, location,
 * event count, limit, wifi scans and mobility are then added. Nested location and wifi values go
 * through a Gson that writes only Expose-annotated fields and hands WifiData, ScanWifiData and
 * LocationReadable, including their subtypes, to their own serializers. That Gson is built lazily
 * once and shared.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.sdk.core.domain.serializer.converter.LocationSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.ScanWifiSerializer
import com.zalrobex.sdk.core.domain.serializer.converter.WifiDataSerializer
import com.zalrobex.weplansdk.LocationGroup
import com.zalrobex.weplansdk.WifiData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class LocationGroupSyncableSerializer : JsonSerializer<LocationGroup> {

    companion object {
        /**
         * This is built once with the two strings timestampStart and timezone and shared by all
         * calls; nothing here changes it afterwards.
         */
        private val kpiSerializer: DatableKpiSerializer = DatableKpiSerializer("timestampStart", "timezone")

        private object LocationGroupGsonProvider: () -> Gson {
            override fun invoke(): Gson {
                // excludeFieldsWithoutExposeAnnotation drops every field not marked Expose.
                // registerTypeHierarchyAdapter makes each serializer apply to the named type and
                // to all of its subtypes.
                return GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
                    .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
                    .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
                    .create()
            }
        }

        private val gsonLazy: Lazy<Gson> =
            lazy(LocationGroupGsonProvider)

        private val gson: Gson
            get() = gsonLazy.value

    }

    override fun serialize(
        src: LocationGroup?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) return null
        // The cast is unchecked, so if the base serializer returns something other than a
        // JsonObject, a ClassCastException is thrown instead of null being returned.
        val jsonObject = kpiSerializer.serialize(src, typeOfSrc, context) as JsonObject

        jsonObject.addProperty("timestampSample", src.dateSample.toLocalDate().millis)
        jsonObject.addProperty("timestampEnd", src.dateEnd.millis)
        jsonObject.addProperty("duration", src.durationInMillis)

        jsonObject.add("location", gson.toJsonTree(src.location, LocationReadable::class.java))
        jsonObject.addProperty("count", src.eventCount)
        jsonObject.addProperty("limit", src.limitInMeters)

        // The scan list is always written, as an empty array when there are no scans, and each
        // element goes through ScanWifiSerializer.
        jsonObject.add("wifiScanList", gson.toJsonTree(src.scanWifiList, ScanWifiListType().type))

        jsonObject.addProperty("mobility", src.mobilityStatus.value)
        return jsonObject
    }

    /**
     * This subclass keeps the List<ScanWifiData> type, so Gson picks the hierarchy adapter for
     * each element.
     */
    private class ScanWifiListType: TypeToken<List<ScanWifiData>>()

}
