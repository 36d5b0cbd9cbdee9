/*
 * Converts a WCDMA neighbour signal strength, a single dbm value, to and from a Gson JsonObject.
 * Serializing writes dbm even when it is Int.MAX_VALUE. Deserializing returns a model that reads
 * the dbm key on first access.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.WcdmaCellSignal
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class NeighbourWcdmaCellSignalSerializer: ItemSerializer<WcdmaCellSignal> {

    companion object {}

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): WcdmaCellSignal? {
        if (json == null) return null
        return WcdmaCellSignalModel(json as JsonObject)
    }

    override fun serialize(src: WcdmaCellSignal?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null
        return JsonObject().apply {
            addProperty("dbm", src.dbm)
        }
    }

    internal class WcdmaCellSignalModel(
        json: JsonObject
    ) : WcdmaCellSignal {
        /**
         * Without a dbm key the value is Int.MAX_VALUE, the same value serialize writes for an
         * unavailable reading, so both JSON forms read back alike.
         */
        override val dbm: Int by lazy { json["dbm"]?.asInt ?: Int.MAX_VALUE }
    }
}
