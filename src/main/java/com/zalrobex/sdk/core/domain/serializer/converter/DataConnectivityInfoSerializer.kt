/*
 * Converts a data connectivity snapshot to and from Gson JSON trees. The transport is stored as
 * its integer value. Capabilities and link properties are nested objects that a GsonFactory
 * instance handles, built with exactly those two types. Serialization always writes transport and
 * capabilities, but writes link properties only when they are valid. On reading,
 * JsonConnectivityInfo replaces each missing part with Unknown or the matching Default object.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.DataConnectivity
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.TransportType
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class DataConnectivityInfoSerializer : ItemSerializer<DataConnectivity> {

    class JsonConnectivityInfo(
        json: JsonObject
    ) : DataConnectivity {

        /**
         * A missing transport key gives TransportType.Unknown; a present key is read as an int and
         * mapped through fromValue.
         */
        override val transportType: TransportType =
            json[TRANSPORT_FIELD]?.let {
                TransportType.fromValue(it.asInt)
            } ?: TransportType.Unknown

        override val capabilities: DataConnectivity.ConnectivityCapabilities =
            if (json.has(CONNECTIVITY_CAPABILITIES_FIELD)) {
                // The nested object is parsed by the GsonFactory instance rather than by this
                // class, and an absent key yields ConnectivityCapabilities.Default.
                getGson().fromJson(json.get(CONNECTIVITY_CAPABILITIES_FIELD), DataConnectivity.ConnectivityCapabilities::class.java)
            } else DataConnectivity.ConnectivityCapabilities.Default

        override val linkProperties: DataConnectivity.LinkProperties =
            if (json.has(LINK_PROPERTIES_FIELD)) {
                getGson().fromJson(json.get(LINK_PROPERTIES_FIELD), DataConnectivity.LinkProperties::class.java)
            } else DataConnectivity.LinkProperties.Default
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DataConnectivity? {
        // A null element gives null; any element that is not an object fails the cast with
        // ClassCastException.
        return JsonConnectivityInfo((json ?: return null) as JsonObject)
    }

    override fun serialize(src: DataConnectivity?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        val dataConnectivity = src ?: return null
        return JsonObject().apply {
            addProperty(TRANSPORT_FIELD, dataConnectivity.transportType.value)
            add(CONNECTIVITY_CAPABILITIES_FIELD, getGson().toJsonTree(dataConnectivity.capabilities, DataConnectivity.ConnectivityCapabilities::class.java))
            with(dataConnectivity.linkProperties) {
                // Invalid link properties are left out entirely, so reading the result back
                // substitutes LinkProperties.Default through the has check above.
                if (this.isValid) {
                    add(LINK_PROPERTIES_FIELD, getGson().toJsonTree(this, DataConnectivity.LinkProperties::class.java))
                }
            }
        }
    }

    companion object {

        private const val TRANSPORT_FIELD = "transport"
        private const val CONNECTIVITY_CAPABILITIES_FIELD = "capabilities"
        private const val LINK_PROPERTIES_FIELD = "linkProperties"

        private fun getGson(): Gson {
            return gson.value
        }

        /**
         * Built on the first call to getGson, so it can be declared after getGson in the
         * companion.
         */
        private val gson: Lazy<Gson> = lazy {
            GsonFactory.create(listOf(
                DataConnectivity.ConnectivityCapabilities::class.java,
                DataConnectivity.LinkProperties::class.java
            ))
        }
    }
}
