/*
 * Converts data info settings, a deleteOld flag and a validDays count, to and from Gson JSON
 * trees. Serialize writes both keys, and the reader falls back to DataInfoSettings.Default for
 * each key that is missing.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.DataInfoSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class DataInfoSettingsSerializer: ItemSerializer<DataInfoSettings> {

    class JsonDataInfoSettings(json: JsonObject): DataInfoSettings {

        override val deleteOld: Boolean = json[DELETE_OLD_FIELD]?.asBoolean ?: DataInfoSettings.Default.deleteOld

        /**
         * With no validDays key this takes the default, so {"deleteOld": true} keeps the default
         * day count.
         */
        override val validDays: Int = json[VALID_DAYS_FIELD]?.asInt ?: DataInfoSettings.Default.validDays
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DataInfoSettings? {
        // A null element gives null; any element that is not an object fails the cast with
        // ClassCastException.
        return JsonDataInfoSettings((json ?: return null) as JsonObject)
    }

    override fun serialize(src: DataInfoSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        val settings = src ?: return null
        return JsonObject().apply {
            addProperty(DELETE_OLD_FIELD, settings.deleteOld)
            addProperty(VALID_DAYS_FIELD, settings.validDays)
        }
    }

    companion object {
        private const val DELETE_OLD_FIELD = "deleteOld"
        private const val VALID_DAYS_FIELD = "validDays"
    }
}
