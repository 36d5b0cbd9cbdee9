/*
 * A Gson adapter that writes an AlarmSettings as a flat JSON object with five properties and reads
 * it back into JsonAlarmSettings. Reading is lenient: each missing key falls back to its matching
 * default, so an empty object yields an instance equal to the defaults.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.AlarmSettings
import com.zalrobex.weplansdk.IntervalType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class AlarmSettingsSerializer : ItemSerializer<AlarmSettings> {

    companion object {}

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AlarmSettings? {
        // A null element returns null. An element that is not a JSON object makes the cast throw
        // ClassCastException.
        return JsonAlarmSettings((json ?: return null) as JsonObject)
    }

    override fun serialize(src: AlarmSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        src ?: return null
        return JsonObject().apply {
            addProperty("intervalMinutes", src.intervalMinutes)
            // The interval type is stored as its int value, and JsonAlarmSettings maps it back
            // through IntervalType.get.
            addProperty("intervalType", src.intervalType.value)
            addProperty("syncFirstDelayMillis", src.syncFirstDelayMillis)
            addProperty("syncDefaultDelayMillis", src.syncDefaultDelayMillis)
            addProperty("syncDeadlineMillis", src.syncDeadlineMillis)
        }
    }

    class JsonAlarmSettings(json: JsonObject) : AlarmSettings {
        /**
         * Only a missing key takes the default. A key that holds JSON null or a non-number makes
         * Gson's asInt throw.
         */
        override val intervalMinutes: Int = json.get("intervalMinutes")?.asInt ?: AlarmSettings.Default.intervalMinutes
        override val intervalType: IntervalType = json.get("intervalType")?.asInt?.let { IntervalType.get(it) } ?: IntervalType.Default
        override val syncFirstDelayMillis: Long = json.get("syncFirstDelayMillis")?.asLong ?: AlarmSettings.Default.syncFirstDelayMillis
        override val syncDefaultDelayMillis: Long = json.get("syncDefaultDelayMillis")?.asLong ?: AlarmSettings.Default.syncDefaultDelayMillis
        override val syncDeadlineMillis: Long = json.get("syncDeadlineMillis")?.asLong ?: AlarmSettings.Default.syncDeadlineMillis
    }
}
