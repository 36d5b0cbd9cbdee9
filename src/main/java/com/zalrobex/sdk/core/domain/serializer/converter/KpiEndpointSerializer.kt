/*
 * Converts a KPI endpoint, made of a region and two endpoint strings, to and from a flat JSON
 * object. A null input gives a null output, and on reading each absent key is filled on its own
 * from KpiEndpoint.Default.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.KpiEndpoint
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class KpiEndpointSerializer : ItemSerializer<KpiEndpoint> {

    companion object {}

    override fun serialize(
        src: KpiEndpoint?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        src ?: return null
        val jsonObject = JsonObject()
        jsonObject.addProperty("region", src.region)
        jsonObject.addProperty("endpointV1", src.endpointV1)
        jsonObject.addProperty("endpointV2", src.endpointV2)
        return jsonObject
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): KpiEndpoint? {
        // A non-object element makes the cast throw ClassCastException.
        return KpiEndpointData((json ?: return null) as JsonObject)
    }

    class KpiEndpointData(json: JsonObject) : KpiEndpoint {
        /**
         * All three values are read eagerly at construction, so a partial object mixes stored and
         * default values: for example, if only region is present it is kept and both endpoints
         * come from Default.
         */
        override val region: String = json.get("region")?.asString ?: KpiEndpoint.Default.region
        override val endpointV1: String
            = json.get("endpointV1")?.asString ?: KpiEndpoint.Default.endpointV1
        override val endpointV2: String
            = json.get("endpointV2")?.asString ?: KpiEndpoint.Default.endpointV2

    }

}
