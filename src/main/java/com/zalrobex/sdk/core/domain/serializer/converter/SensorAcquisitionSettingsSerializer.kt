/*
 * Converts sensor acquisition settings to and from a JsonObject holding waitTime, lockTime and a
 * sensorTypeList string array. Unlike the notification converter, no key here has a default: get
 * returns null for an absent key, and the following call on it throws. On write, a Gson instance
 * shared by the companion and built lazily turns the type list into a JsonArray.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.SensorAcquisitionSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SensorAcquisitionSettingsSerializer: ItemSerializer<SensorAcquisitionSettings> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SensorAcquisitionSettings? {
        return json?.let { DeserializedSensorAcquisitionSettings(it as JsonObject) }
    }

    class DeserializedSensorAcquisitionSettings(json: JsonObject): SensorAcquisitionSettings {
        /**
         * If "sensorTypeList" is missing, asJsonArray is called on null and construction throws
         * NullPointerException; waitTime and lockTime fail the same way.
         */
        private val sensorTypeArray: JsonArray = json.get("sensorTypeList").asJsonArray
        /**
         * Each element is read with asString, and an empty array gives an empty list.
         */
        override val sensorTypes: List<String> = sensorTypeArray.map { it.asString }
        override val waitTime: Long = json.get("waitTime").asLong
        override val lockTime: Long = json.get("lockTime").asLong
    }


    override fun serialize(
        src: SensorAcquisitionSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        if (src == null) return null
        val json = JsonObject()

        json.addProperty("waitTime", src.waitTime)
        json.addProperty("lockTime", src.lockTime)
        // The TypeToken keeps the List<String> element type, which erasure would otherwise lose;
        // the Expose filter applies only to object fields, so plain strings are written unchanged.
        json.add("sensorTypeList", gson.toJsonTree(src.sensorTypes, object : TypeToken<List<String>>() {}.type))

        return json
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the Gson is built once, on the first serialize
         * call, and shared by all instances.
         */
        private val gsonLazy = lazy { GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create() }
        private val gson: Gson get() = gsonLazy.value
    }

}
