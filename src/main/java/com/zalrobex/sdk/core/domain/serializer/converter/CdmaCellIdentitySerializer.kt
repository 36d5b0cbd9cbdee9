/*
 * A Gson adapter for CdmaCellIdentity. It always writes the source, and writes the other fields
 * only when basestationId is below Int.MAX_VALUE. Int.MAX_VALUE marks an absent number in both
 * directions: the reader fills each missing number with it. So an identity written without a base
 * station reads back with all five numbers at Int.MAX_VALUE and both operator names null.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CdmaCellIdentity
import com.zalrobex.weplansdk.CellSource
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class CdmaCellIdentitySerializer: ItemSerializer<CdmaCellIdentity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CdmaCellIdentity {
        return JsonCdmaCellIdentity(json as JsonObject)
    }

    override fun serialize(src: CdmaCellIdentity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonObject().applyWith(src) {
            addProperty("source", it.source.value)
            // For example, basestationId 1234 writes every field. Int.MAX_VALUE writes only the
            // source, which drops the latitude and the other fields even if they were set.
            if (it.basestationId < Int.MAX_VALUE) {
                addProperty("basestationId", it.basestationId)
                addProperty("latitude", it.latitude)
                addProperty("longitude", it.longitude)
                addProperty("networkId", it.networkId)
                addProperty("systemId", it.systemId)
                // A null name is left out rather than written as JSON null, because the reader
                // checks has(), and asString would throw on a JSON null.
                it.operatorNameShort?.let { name -> addProperty("operatorNameShort", name) }
                it.operatorNameLong?.let { name -> addProperty("operatorNameLong", name) }
            }
        }
    }

    class JsonCdmaCellIdentity(jsonObject: JsonObject): CdmaCellIdentity {
        /**
         * A missing source reads as CellSource.Unknown.
         */
        override val source: CellSource = jsonObject.get("source")?.asInt?.let { CellSource.get(it) } ?: CellSource.Unknown
        /**
         * has() is also true for a key that holds JSON null, so such a value would still reach
         * asInt.
         */
        override val basestationId: Int = if (jsonObject.has("basestationId")) jsonObject.get("basestationId").asInt else Int.MAX_VALUE
        override val latitude: Int = if (jsonObject.has("latitude")) jsonObject.get("latitude").asInt else Int.MAX_VALUE
        override val longitude: Int = if (jsonObject.has("longitude")) jsonObject.get("longitude").asInt else Int.MAX_VALUE
        override val networkId: Int = if (jsonObject.has("networkId")) jsonObject.get("networkId").asInt else Int.MAX_VALUE
        override val systemId: Int = if (jsonObject.has("systemId")) jsonObject.get("systemId").asInt else Int.MAX_VALUE
        override val operatorNameShort: String? = if (jsonObject.has("operatorNameShort")) jsonObject.get("operatorNameShort").asString else null
        override val operatorNameLong: String? = if (jsonObject.has("operatorNameLong")) jsonObject.get("operatorNameLong").asString else null
    }
}
