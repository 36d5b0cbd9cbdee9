/*
 * Converts data connectivity capabilities to and from Gson JSON trees. Serialization always writes
 * both link bandwidths and the capability list, storing each capability as its integer value.
 * JsonCapabilities reads these back at construction. Missing bandwidths take the values from
 * ConnectivityCapabilities.Default, an absent list becomes empty, and each stored integer is
 * turned back into a capability with fromValue.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.ConnectivityCapability
import com.zalrobex.weplansdk.DataConnectivity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class DataConnectivityCapabilitiesSerializer: ItemSerializer<DataConnectivity.ConnectivityCapabilities> {

    class JsonCapabilities(json: JsonObject): DataConnectivity.ConnectivityCapabilities {

        /**
         * A missing key falls back to the downstream bandwidth of
         * ConnectivityCapabilities.Default.
         */
        override val downstreamBandwidth: Int = json[DOWNSTREAM_UPSTREAM_FIELD]?.asInt
            ?: DataConnectivity.ConnectivityCapabilities.Default.downstreamBandwidth

        override val upstreamBandwidth: Int = json[UPSTREAM_DOWNSTREAM_FIELD]?.asInt
            ?: DataConnectivity.ConnectivityCapabilities.Default.upstreamBandwidth

        /**
         * With no key the list is empty; otherwise the array is parsed as integers and each one is
         * mapped through fromValue, so [1, 3] yields the capabilities whose values are 1 and 3.
         */
        override val capabilities: List<ConnectivityCapability> =
            if (json.has(CAPABILITY_LIST_FIELD).not()) emptyList()
            else getGson().fromJson<List<Int>>(json.getAsJsonArray(CAPABILITY_LIST_FIELD), capabilityListType).map {
                ConnectivityCapability.fromValue(it)
            }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DataConnectivity.ConnectivityCapabilities? {
        return JsonCapabilities((json ?: return null) as JsonObject)
    }

    override fun serialize(src: DataConnectivity.ConnectivityCapabilities?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        val capabilities = src ?: return null
        return JsonObject().apply {
            addProperty(DOWNSTREAM_UPSTREAM_FIELD, capabilities.downstreamBandwidth)
            addProperty(UPSTREAM_DOWNSTREAM_FIELD, capabilities.upstreamBandwidth)
            // Capabilities are stored by value, which is the inverse of fromValue in the reader;
            // an empty list is written as [] and read back as an empty list.
            add(CAPABILITY_LIST_FIELD, getGson().toJsonTree(capabilities.capabilities.map { it.value }, capabilityListType))
        }
    }

    companion object {

        private const val DOWNSTREAM_UPSTREAM_FIELD = "linkDownstreamBandwidth"
        private const val UPSTREAM_DOWNSTREAM_FIELD = "linkUpstreamBandwidth"
        private const val CAPABILITY_LIST_FIELD = "capabilityList"

        /**
         * In this file it is used only for List<Int> through capabilityListType, and it is built
         * on first use.
         */
        private val gson: Lazy<Gson> = lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
        }

        private val capabilityListType: Type = object: TypeToken<List<Int>>(){}.type

        private fun getGson(): Gson {
            return gson.value
        }
    }
}
