/*
 * Converts SensorEvent values to and from Gson JSON objects that hold accuracy, timestamp and a
 * values array. Both directions convert the float array with one shared Gson instance and a
 * FloatArray type token, both kept in the companion.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.SensorEvent
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SingleSensorEventSerializer: ItemSerializer<SensorEvent> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SensorEvent? {
        if (json == null) return null
        return JsonSensorEvent(json as JsonObject)
    }

    override fun serialize(src: SensorEvent?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null
        return JsonObject().apply {
            addProperty("accuracy", src.accuracy)
            addProperty("timestamp", src.timestamp)

            // Catching here keeps accuracy and timestamp in the output even when the array cannot
            // be converted.
            try {
                add("values", gson.toJsonTree(src.values, floatArrayType))
            } catch (e: Exception) {
                // Falls back to an empty array when the values can't be serialized
                add("values", gson.toJsonTree(FloatArray(0), floatArrayType))
            }
        }
    }

    /**
     * Unlike a lazy reader, every field is read when the object is built. A missing accuracy or
     * timestamp becomes 0. A values entry that is not an array throws from this constructor, and
     * so from inside deserialize.
     */
    internal class JsonSensorEvent(
        json: JsonObject
    ): SensorEvent {

        override val accuracy: Int = json.get("accuracy")?.asInt ?: 0
        override val timestamp: Long = json.get("timestamp")?.asLong ?: 0L
        override val values: FloatArray = gson.fromJson(json.getAsJsonArray("values"), floatArrayType)
    }

    companion object {
        /**
         * Built on first use and shared by serialize and JsonSensorEvent.
         */
        private val gson: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
        }

        private val floatArrayType = object : TypeToken<FloatArray>() {}.type
    }
}
