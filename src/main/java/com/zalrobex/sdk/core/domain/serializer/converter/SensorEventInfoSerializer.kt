/*
 * Converts sensor events to and from a JsonObject whose time key names depend on isValid. When
 * isValid is true, serialize writes timestampMillis and elapsedTimeMillis, and otherwise timestamp
 * and elapsedTime. On read, isValid is true only when timestampMillis is present, so a round trip
 * keeps the flag. The nested sensor goes through the SensorInfoSerializer registered on the
 * companion Gson, and values go through that Gson with a List<Float> TypeToken.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.sensor.generic.model.SensorEventInfo
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.SensorInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SensorEventInfoSerializer: ItemSerializer<SensorEventInfo> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SensorEventInfo? {
        return json?.let { DeserializedSensorEventInfo(it as JsonObject) }
    }

    class DeserializedSensorEventInfo(json: JsonObject): SensorEventInfo {
        /**
         * For example, a record that has only "timestamp" reads back with isValid false.
         */
        override val isValid: Boolean = json.has("timestampMillis")
        // Falls back to "timestamp"/"elapsedTime" when the millisecond keys are absent
        private val timestamp = json.get("timestampMillis")?.asLong ?: json.get("timestamp").asLong
        /**
         * If neither key of a pair exists, asLong is called on null and construction throws, so
         * one key of each pair is required.
         */
        override val time: Long = json.get("elapsedTimeMillis")?.asLong ?: json.get("elapsedTime").asLong
        private val timezone = json.get("timezone").asString
        override val accuracy: Int = json.get("accuracy").asInt
        /**
         * The companion Gson hands the "sensor" object to the registered SensorInfoSerializer
         * rather than to reflection.
         */
        private val sensor = gson.fromJson<SensorInfo>(json.getAsJsonObject("sensor"), SensorInfo::class.java)
        /**
         * If "values" is absent, fromJson returns null, and assigning that to the non-null
         * property throws.
         */
        override val values: List<Float> = gson.fromJson<List<Float>>(json.getAsJsonArray("values"), object : TypeToken<List<Float>>() {}.type)

        override val type: SensorInfo get() = sensor
        /**
         * Each read builds a new WeplanDate from the stored millis and timezone.
         */
        override val date: WeplanDate get() = WeplanDate(timestamp, timezone)
    }


    override fun serialize(
        src: SensorEventInfo,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        val json = JsonObject()

        // Millis and timezone are taken from the date's toLocalDate() form, the same pair that
        // deserialize passes back into WeplanDate.
        with (src.date.toLocalDate()) {
            json.addProperty(if (src.isValid) "timestampMillis" else "timestamp", this.millis)
            json.addProperty("timezone", this.timezone)
        }

        // Elapsed time uses the same key choice as the timestamp, so a record never mixes the two
        // key styles.
        json.addProperty(if (src.isValid) "elapsedTimeMillis" else "elapsedTime", src.time)
        json.addProperty("accuracy", src.accuracy)
        json.add("sensor", gson.toJsonTree(src.type, SensorInfo::class.java))
        // If converting the values fails, an empty array is written, so the "values" key that
        // deserialize requires is always present.
        try {
            json.add("values", gson.toJsonTree(src.values, object : TypeToken<List<Float>>() {}.type))
        } catch (e: Exception) {
            json.add("values", gson.toJsonTree(arrayListOf<Float>(), object : TypeToken<List<Float>>() {}.type))
        }

        return json
    }

    companion object {
        /**
         * A hierarchy adapter covers every SensorInfo implementation, including
         * DeserializedSensorInfo. Reflection under the Expose filter would skip fields that have
         * no annotation.
         */
        private val gsonLazy = lazy { GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeHierarchyAdapter(SensorInfo::class.java, SensorInfoSerializer())
            .create() }
        private val gson: Gson get() = gsonLazy.value
    }

}
