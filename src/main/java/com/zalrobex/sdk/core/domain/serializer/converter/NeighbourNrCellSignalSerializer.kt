/*
 * Converts NR neighbour signal readings (ssRsrp, ssRsrq, ssSinr) to and from a Gson JsonObject.
 * Serializing leaves out each field equal to Int.MAX_VALUE. Deserializing wraps the object in a
 * model whose properties give Int.MAX_VALUE back for absent keys, so unavailable values round-trip
 * without ever being written.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.NrCellSignal
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class NeighbourNrCellSignalSerializer: ItemSerializer<NrCellSignal> {

    companion object {}

    // Int.MAX_VALUE marks an unavailable value, which is left out of the JSON
    private fun JsonObject.addIfPresent(name: String, value: Int) {
        if (value != Int.MAX_VALUE) addProperty(name, value)
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NrCellSignal? {
        if (json == null) return null
        // Only the element's type is checked here, and a key holding a non-integer value fails
        // later, when its property is first read.
        return NrCellSignalModel(json as JsonObject)
    }

    override fun serialize(src: NrCellSignal?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null
        return JsonObject().apply {
            // For example, ssRsrp -95, ssRsrq -11 and ssSinr Int.MAX_VALUE produce
            // {"ssRsrp":-95,"ssRsrq":-11}.
            addIfPresent("ssRsrp", src.ssRsrp)
            addIfPresent("ssRsrq", src.ssRsrq)
            addIfPresent("ssSinr", src.ssSinr)
        }
    }

    internal class NrCellSignalModel(
        json: JsonObject
    ) : NrCellSignal {
        override val ssRsrp: Int by lazy { json["ssRsrp"]?.asInt ?: Int.MAX_VALUE }
        override val ssRsrq: Int by lazy { json["ssRsrq"]?.asInt ?: Int.MAX_VALUE }
        override val ssSinr: Int by lazy { json["ssSinr"]?.asInt ?: Int.MAX_VALUE }
    }
}
