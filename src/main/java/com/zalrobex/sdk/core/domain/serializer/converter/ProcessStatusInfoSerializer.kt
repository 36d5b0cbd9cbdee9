/*
 * Converts the app's and the SDK's process importance to and from a two-key JSON object. Both
 * levels are stored as integer values. JsonProcessStatusInfo maps them back through
 * Importance.from when it is built.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.Importance
import com.zalrobex.weplansdk.ProcessStatusInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class ProcessStatusInfoSerializer: ItemSerializer<ProcessStatusInfo> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ProcessStatusInfo? {
        // Returns null for a null element; any other element must be a JsonObject.
        return JsonProcessStatusInfo((json ?: return null) as JsonObject)
    }

    override fun serialize(
        src: ProcessStatusInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }
        return JsonObject().apply {
            // Only the integer value of each Importance is written, not its name.
            addProperty("appImportance", src.appImportance.value)
            addProperty("sdkImportance", src.sdkImportance.value)
        }
    }

    class JsonProcessStatusInfo(json: JsonObject): ProcessStatusInfo {
        /**
         * An absent key gives Importance.UNKNOWN; a present integer is mapped by Importance.from.
         */
        override val appImportance: Importance = json["appImportance"]?.asInt?.let { Importance.from(it) } ?: Importance.UNKNOWN
        override val sdkImportance: Importance = json["sdkImportance"]?.asInt?.let { Importance.from(it) } ?: Importance.UNKNOWN
    }
}
