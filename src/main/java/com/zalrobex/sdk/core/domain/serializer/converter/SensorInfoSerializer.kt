/*
 * Maps a sensor description to and from a flat JsonObject with thirteen keys. The enums
 * reportingMode and type are stored as their numeric value and read back with fromValue. The
 * deserialized form keeps the JsonObject and reads a key only when its getter is called, on every
 * call. A missing or malformed key therefore throws when that getter is used, not when the object
 * is built.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.ReportingMode
import com.zalrobex.weplansdk.SensorInfo
import com.zalrobex.weplansdk.SensorType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SensorInfoSerializer: ItemSerializer<SensorInfo> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SensorInfo? {
        return json?.let { DeserializedSensorInfo(it as JsonObject) }
    }

    /**
     * Because the JsonObject is kept rather than copied into fields, later changes to it show
     * through the getters.
     */
    class DeserializedSensorInfo(private val json: JsonObject): SensorInfo {

        /**
         * The integer code that serialize wrote from reportingMode.value goes back through
         * ReportingMode.fromValue.
         */
        override fun getReportingMode() = ReportingMode.fromValue(json["reportingMode"].asInt)

        override fun getFifoMaxEventCount() = json["fifoMaxEventCount"].asInt

        override fun getMinDelay() = json["minDelay"].asInt

        override fun getFifoReservedEventCount() = json["fifoReservedEventCount"].asInt

        override fun getTypeName() = json["typeName"].asString

        override fun getVendor() = json["vendor"].asString

        /**
         * Float properties are stored as JSON numbers and narrowed back with asFloat; a resolution
         * of 0.5, for example, comes back as 0.5f.
         */
        override fun getResolution() = json["resolution"].asFloat

        override fun getName() = json["name"].asString

        /**
         * The numeric SensorType code is mapped back with fromValue, mirroring type.value in
         * serialize.
         */
        override fun getType() = SensorType.fromValue(json["type"].asInt)

        override fun getPower() = json["power"].asFloat

        override fun getMaxDelay() = json["maxDelay"].asInt

        override fun getVersion() = json["version"].asInt

        override fun getMaximumRange() = json["maximumRange"].asFloat

    }


    override fun serialize(
        src: SensorInfo,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Keys are written in alphabetical order; the reader looks each key up by name, so the
        // order carries no meaning.
        val json = JsonObject()

        json.addProperty("fifoMaxEventCount", src.fifoMaxEventCount)
        json.addProperty("fifoReservedEventCount", src.fifoReservedEventCount)
        json.addProperty("maxDelay", src.maxDelay)
        json.addProperty("maximumRange", src.maximumRange)
        json.addProperty("minDelay", src.minDelay)
        json.addProperty("name", src.name)
        json.addProperty("power", src.power)
        // Enums are written as their value codes, not their names, so fromValue must accept the
        // codes that value produces.
        json.addProperty("reportingMode", src.reportingMode.value)
        json.addProperty("resolution", src.resolution)
        json.addProperty("type", src.type.value)
        json.addProperty("typeName", src.typeName)
        json.addProperty("vendor", src.vendor)
        json.addProperty("version", src.version)

        return json
    }

}
