/*
 * Converts temporary-ID settings to and from a flat JSON object. TemporalIdSettingsData reads each
 * field once in its constructor and uses the TemporalIdSettings.Default value for any absent key.
 * serialize writes all three keys, so a written object reads back with the same values.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.TemporalIdSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class TemporalIdSettingsSerializer: ItemSerializer<TemporalIdSettings> {

    class TemporalIdSettingsData(json: JsonObject): TemporalIdSettings {
        /**
         * The key realAccountInfoEnabled has no is prefix, unlike the property name; both methods
         * must use this same spelling or the value silently falls back to the default.
         */
        override val isRealAccountInfoEnabled: Boolean = json.get("realAccountInfoEnabled")?.asBoolean ?: TemporalIdSettings.Default.isRealAccountInfoEnabled
        override val canUseTemporalId: Boolean = json.get("canUseTemporalId")?.asBoolean ?: TemporalIdSettings.Default.canUseTemporalId
        /**
         * A key holding JSON null is not caught by the safe call and makes asInt throw.
         */
        override val validDays: Int = json.get("validDays")?.asInt ?: TemporalIdSettings.Default.validDays
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TemporalIdSettings? {
        return if (json == null) {
            null
        } else TemporalIdSettingsData(json as JsonObject)
    }

    override fun serialize(
        src: TemporalIdSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        val json = JsonObject()
        json.addProperty("realAccountInfoEnabled", src.isRealAccountInfoEnabled)
        json.addProperty("canUseTemporalId", src.canUseTemporalId)
        json.addProperty("validDays", src.validDays)

        return json
    }

}
