/*
 * Converts trigger settings to and from a flat JSON object holding the two boolean flags scanWifi
 * and badAccuracy. Serialization copies both flags from the source. Deserialization wraps the
 * element in ParsedTriggerSettings, which reads each key once at construction and uses the
 * TriggerSettingsDefaults value for any key that is absent.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.TriggerSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class TriggerSettingsSerializer : ItemSerializer<TriggerSettings> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TriggerSettings? {
        // A null element yields null, and any element that is not an object fails the cast and
        // throws ClassCastException.
        return json?.let { ParsedTriggerSettings(it as JsonObject) }
    }

    override fun serialize(src: TriggerSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null

        return JsonObject().apply {
            addProperty("scanWifi", src.scanWifi)
            addProperty("badAccuracy", src.badAccuracy)
        }
    }

    class ParsedTriggerSettings(json: JsonObject): TriggerSettings {
        override val scanWifi: Boolean = json.get("scanWifi")?.asBoolean ?: TriggerSettings.TriggerSettingsDefaults.scanWifi
        override val badAccuracy: Boolean = json.get("badAccuracy")?.asBoolean ?: TriggerSettings.TriggerSettingsDefaults.badAccuracy

    }
}
