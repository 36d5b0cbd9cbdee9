/*
 * Converts throughput sampling settings to and from JSON. Connection types are stored under
 * connectionTypeList as a list of their integer values. Reading maps each integer back through
 * Connection.fromValue. Writing maps each Connection to its value and lets a shared Gson instance
 * turn that List<Int> into a JSON array.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.Connection
import com.zalrobex.weplansdk.ThroughputSampling
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class ThroughputSamplingSerializer: ItemSerializer<ThroughputSampling> {

    companion object {
        /**
         * Created on first use and shared by every serializer instance and by
         * ThroughputSamplingData.
         */
        private val gsonProvider = lazy { GsonBuilder().create() }
        private val listType: Type = object: TypeToken<List<Int>>() {}.type
        private val gson: Gson get() = gsonProvider.value
    }

    class ThroughputSamplingData(json: JsonObject): ThroughputSampling {

        /**
         * An absent array gives the default connection list, but an empty array gives an empty
         * list; values are converted in array order.
         */
        override val connectionTypes: List<Connection> = json.getAsJsonArray("connectionTypeList")?.let { array ->
            gson.fromJson<List<Int>>(array, listType).map { Connection.fromValue(it) }
        } ?: ThroughputSampling.Default.connectionTypes

        /**
         * The safe call only catches an absent key; a key holding JSON null makes asInt throw.
         */
        override val sampleCounter: Int = json.get("sampleCounter")?.asInt ?: ThroughputSampling.Default.sampleCounter
        override val sampleMillis: Long = json.get("sampleMillis")?.asLong ?: ThroughputSampling.Default.sampleMillis

    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ThroughputSampling? {
        return if (json == null) {
            null
        } else ThroughputSamplingData(json as JsonObject)
    }

    override fun serialize(
        src: ThroughputSampling?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        val json = JsonObject()
        json.addProperty("sampleCounter", src.sampleCounter)
        json.addProperty("sampleMillis", src.sampleMillis)
        // The key is written even when the list is empty, as an empty array, so an empty list
        // survives a round trip instead of turning into the default.
        json.add("connectionTypeList", gson.toJsonTree(src.connectionTypes.map { it.value }, listType))

        return json
    }
}
