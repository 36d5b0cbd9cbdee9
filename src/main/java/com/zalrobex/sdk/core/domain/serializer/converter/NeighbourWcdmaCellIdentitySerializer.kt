/*
 * Converts a WCDMA neighbour cell identity to and from a Gson JsonObject that has the keys psc and
 * uarfcn. Both values are always written, even when they equal Int.MAX_VALUE, and they are read
 * back lazily through a model backed by the same JsonObject.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.WcdmaCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class NeighbourWcdmaCellIdentitySerializer: ItemSerializer<WcdmaCellIdentity> {

    companion object {}

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
    ): WcdmaCellIdentity? {
        if (json == null) return null
        // The model keeps a reference to this JsonObject, so a change made to it before a property
        // is first read shows up in that property.
        return WcdmaCellIdentityModel(json as JsonObject)
    }

    override fun serialize(src: WcdmaCellIdentity?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null
        return JsonObject().apply {
            addProperty("psc", src.psc)
            addProperty("uarfcn", src.uarfcn)
        }
    }

    internal class WcdmaCellIdentityModel(
        json: JsonObject
    ) : WcdmaCellIdentity {
        /**
         * Each lazy property parses its key once and caches the result, and an absent key gives
         * Int.MAX_VALUE.
         */
        override val psc: Int by lazy { json["psc"]?.asInt ?: Int.MAX_VALUE }
        override val uarfcn: Int by lazy { json["uarfcn"]?.asInt ?: Int.MAX_VALUE }
    }
}
