/*
 * Converts sensor window settings to and from Gson JSON trees. Deserializing wraps the incoming
 * object in a view whose six fields are each parsed lazily by their own provider on first read. A
 * missing key falls back to the matching value on SensorWindowSettings.Default. Serializing writes
 * the same six keys, with sensor types stored as a list of names under "sensorTypeList". Both
 * directions use the companion's shared Gson and list type token, so they agree on the list
 * format.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.SensorType
import com.zalrobex.weplansdk.SensorWindowSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SensorListWindowSettingsSerializer : ItemSerializer<SensorWindowSettings> {

    companion object {
        /**
         * The plain Gson is built once, on first use, and shared by every instance and both
         * directions.
         */
        private val gsonLazy = lazy { GsonBuilder().create() }
        private val gson: Gson by gsonLazy
        /**
         * The token keeps the String element type, which erasure would otherwise lose when the
         * sensor type list is converted.
         */
        private val sensorTypeListType: Type =
            object : TypeToken<List<String>>() {}.type
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SensorWindowSettings? {
        // A null tree gives null. Any element that is not an object fails the cast with
        // ClassCastException instead of producing defaults.
        return json?.let { JsonSensorWindowSettings(it as JsonObject) }
    }

    /**
     * The view holds the JsonObject itself, so parsing and any parse error wait until a property
     * is first read. Later reads return the cached value.
     */
    class JsonSensorWindowSettings(json: JsonObject) : SensorWindowSettings {

        private val windowDurationSecondsLazy = lazy(WindowDurationSecondsProvider(json))
        private val parsedWindowDurationSeconds: Int by windowDurationSecondsLazy

        private val sensorDelayLazy = lazy(SensorDelayProvider(json))
        private val parsedSensorDelay: Int by sensorDelayLazy

        private val sensorTypesLazy = lazy(SensorTypesProvider(json))
        private val parsedSensorTypes: List<SensorType> by sensorTypesLazy

        private val percentileStrictStillLazy = lazy(PercentileStrictStillProvider(json))
        private val parsedPercentileStrictStill: Double by percentileStrictStillLazy

        private val percentileSoftStillLazy = lazy(PercentileSoftStillProvider(json))
        private val parsedPercentileSoftStill: Double by percentileSoftStillLazy

        private val percentileWalkingLazy = lazy(PercentileWalkingProvider(json))
        private val parsedPercentileWalking: Double by percentileWalkingLazy

        override val windowDurationSeconds: Int
            get() = parsedWindowDurationSeconds

        override val sensorDelay: Int
            get() = parsedSensorDelay

        override val sensorTypes: List<SensorType>
            get() = parsedSensorTypes

        override val percentileStrictStill: Double
            get() = parsedPercentileStrictStill

        override val percentileSoftStill: Double
            get() = parsedPercentileSoftStill

        override val percentileWalking: Double
            get() = parsedPercentileWalking

        private class WindowDurationSecondsProvider(private val json: JsonObject): () -> Int {
            /**
             * Only a missing key uses the default. A key present with a JSON null or a non-numeric
             * value makes asInt throw.
             */
            override fun invoke(): Int = json["windowDurationSeconds"]?.asInt ?: SensorWindowSettings.Default.windowDurationSeconds
        }

        private class SensorDelayProvider(private val json: JsonObject): () -> Int {
            override fun invoke(): Int = json["sensorDelay"]?.asInt ?: SensorWindowSettings.Default.sensorDelay
        }

        /**
         * Each stored name goes through SensorType.fromName in order. For example, a two-name
         * array yields a two-element list in the same order.
         */
        private class SensorTypesProvider(private val json: JsonObject): () -> List<SensorType> {
            /**
             * If "sensorTypeList" is absent, getAsJsonArray yields null, Gson returns null for a
             * null tree and the default list is used, like the other fields.
             */
            override fun invoke(): List<SensorType> = gson.fromJson<List<String>>(json.getAsJsonArray("sensorTypeList"), sensorTypeListType)
                ?.map { SensorType.fromName(it) } ?: SensorWindowSettings.Default.sensorTypes
        }

        private class PercentileStrictStillProvider(private val json: JsonObject): () -> Double {
            /**
             * This follows the same rule as the Int providers, using asDouble: only an absent key
             * falls back to the default.
             */
            override fun invoke(): Double = json["percentileStrictStill"]?.asDouble ?: SensorWindowSettings.Default.percentileStrictStill
        }

        private class PercentileSoftStillProvider(private val json: JsonObject): () -> Double {
            override fun invoke(): Double = json["percentileSoftStill"]?.asDouble ?: SensorWindowSettings.Default.percentileSoftStill
        }
        private class PercentileWalkingProvider(private val json: JsonObject): () -> Double {
            override fun invoke(): Double = json["percentileWalking"]?.asDouble ?: SensorWindowSettings.Default.percentileWalking
        }
    }

    override fun serialize(
        src: SensorWindowSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null source gives null, not an empty object.
        if (src == null) return null
        return JsonObject().also { json ->
            json.addProperty("windowDurationSeconds", src.windowDurationSeconds)
            json.addProperty("sensorDelay", src.sensorDelay)
            // Types are written by name, the form SensorTypesProvider reads back through fromName.
            // An empty list is written as an empty JSON array.
            json.add("sensorTypeList", gson.toJsonTree(src.sensorTypes.map { it.name }, sensorTypeListType))
            json.addProperty("percentileStrictStill", src.percentileStrictStill)
            json.addProperty("percentileSoftStill", src.percentileSoftStill)
            json.addProperty("percentileWalking", src.percentileWalking)
        }
    }

}
