/*
 * Converts indoor KPI settings to and from JSON as an object holding a base section and a sensor
 * section. Both directions use one shared Gson instance, built on first use, whose hierarchy
 * adapters handle IndoorKpiBase, SensorAcquisitionSettings and their implementations. A null
 * source or null element gives null, and on reading a missing section falls back to that type's
 * Default.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.IndoorKpiBase
import com.zalrobex.weplansdk.IndoorKpiSettings
import com.zalrobex.weplansdk.SensorAcquisitionSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class IndoorKpiSettingsSerializer : ItemSerializer<IndoorKpiSettings> {

    override fun serialize(
        src: IndoorKpiSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        src ?: return null
        val jsonObject = JsonObject()
        // The private gson, not the passed context, serializes each section, so only its
        // registered adapters decide the nested shape.
        jsonObject.add("base", gson.toJsonTree(src.base, IndoorKpiBase::class.java))
        jsonObject.add("sensor", gson.toJsonTree(src.sensor, SensorAcquisitionSettings::class.java))

        return jsonObject
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): IndoorKpiSettings? {
        // A non-null element that is not a JSON object makes the cast throw ClassCastException.
        return IndoorKpiSettingsData((json ?: return null) as JsonObject)
    }

    class IndoorKpiSettingsData(json: JsonObject): IndoorKpiSettings {
        /**
         * Both sections are parsed eagerly when the wrapper is built, and asJsonObject throws if
         * the key holds a value that is not an object.
         */
        override val base: IndoorKpiBase
            = json.get("base")?.asJsonObject?.let {
            gson.fromJson(it, IndoorKpiBase::class.java)
        } ?: IndoorKpiBase.Default

        override val sensor: SensorAcquisitionSettings
            = json.get("sensor")?.asJsonObject?.let {
            gson.fromJson(it, SensorAcquisitionSettings::class.java)
        } ?: SensorAcquisitionSettings.Default
    }

    companion object {
        /**
         * Because the adapters are registered by type hierarchy, data classes produced on reading,
         * such as IndoorKpiBaseData, are written back by the same adapters.
         */
        private val gsonLazy = lazy {
            GsonBuilder()
                .registerTypeHierarchyAdapter(
                    IndoorKpiBase::class.java,
                    IndoorKpiBaseSerializer()
                )
                .registerTypeHierarchyAdapter(
                    SensorAcquisitionSettings::class.java,
                    SensorAcquisitionSettingsSerializer()
                )
                .create()
        }

        private val gson: Gson by gsonLazy
    }

    class IndoorKpiBaseSerializer: JsonSerializer<IndoorKpiBase>, JsonDeserializer<IndoorKpiBase> {

        companion object {}

        override fun serialize(
            src: IndoorKpiBase?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {
            src ?: return null
            val jsonObject = JsonObject()
            // wifiScanBanTime is the only field this adapter writes or reads.
            jsonObject.addProperty("wifiScanBanTime", src.wifiScanBanTime)

            return jsonObject
        }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): IndoorKpiBase? {
            return IndoorKpiBaseData((json ?: return null) as JsonObject)
        }

        class IndoorKpiBaseData(json: JsonObject): IndoorKpiBase {

            /**
             * A missing key falls back to the Default's wifiScanBanTime, and the lookup runs once,
             * on first access, before the value is cached.
             */
            private val wifiScanBanTimeLazy = lazy {
                json.get("wifiScanBanTime")?.asLong ?: IndoorKpiBase.Default.wifiScanBanTime
            }

            private fun readWifiScanBanTime(): Long {
                return wifiScanBanTimeLazy.value
            }

            override val wifiScanBanTime: Long
                get() = readWifiScanBanTime()

        }
    }
}
