/*
 * Converts an NR neighbour cell identity to and from a Gson JsonObject that has the keys nrArfcn
 * and pci. Serializing copies both values as they are, and deserializing wraps the object in a
 * model that reads each key only when it is first accessed.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.NrCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class NeighbourNrCellIdentitySerializer: ItemSerializer<NrCellIdentity> {

    companion object {}

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
    ): NrCellIdentity? {
        if (json == null) return null
        // The cast throws if the element is not a JSON object, and the field values are not
        // checked at this point.
        return NrCellIdentityModel(json as JsonObject)
    }

    override fun serialize(src: NrCellIdentity?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null
        return JsonObject().apply {
            addProperty("nrArfcn", src.nrArfcn)
            addProperty("pci", src.pci)
        }
    }

    internal class NrCellIdentityModel(
        json: JsonObject
    ) : NrCellIdentity {
        /**
         * A missing key gives Int.MAX_VALUE, and serialize writes that value unfiltered, so it
         * survives a round trip.
         */
        override val nrArfcn: Int by lazy { json["nrArfcn"]?.asInt ?: Int.MAX_VALUE }
        override val pci: Int by lazy { json["pci"]?.asInt ?: Int.MAX_VALUE }
    }
}
