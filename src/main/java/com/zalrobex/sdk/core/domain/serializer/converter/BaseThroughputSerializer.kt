/*
 * A Gson adapter that stores a BaseThroughput as a JSON object with the single property
 * saveBytesHistogram, and reads it back into JsonBaseThroughput.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.BaseThroughput
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class BaseThroughputSerializer : ItemSerializer<BaseThroughput> {

    companion object {}

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BaseThroughput? {
        // A null element returns null rather than an object with a default flag.
        return JsonBaseThroughput((json ?: return null) as JsonObject)
    }

    override fun serialize(src: BaseThroughput?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        src ?: return null
        return JsonObject().apply {
            addProperty("saveBytesHistogram", src.saveBytesHistogram)
        }
    }

    class JsonBaseThroughput(json: JsonObject) : BaseThroughput {
        /**
         * This key is required and has no default: if it is missing, get returns null and the read
         * throws NullPointerException.
         */
        override val saveBytesHistogram: Boolean = json.get("saveBytesHistogram").asBoolean
    }
}
