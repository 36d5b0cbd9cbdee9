/*
 * Converts WifiProviderSettings to and from a Gson JSON object with four flat keys. The database
 * update date is stored as its millis value. JsonWifiProviderSettings reads each key on its own
 * and falls back to the matching WifiProviderSettings.Default value, so a partial object mixes
 * stored values with defaults.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.WifiProviderSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class WifiProviderSettingsSerializer : ItemSerializer<WifiProviderSettings> {
    companion object {

    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WifiProviderSettings? {
        if(json == null) return null
        // The input must be a JSON object, or the cast throws.
        return JsonWifiProviderSettings(json as JsonObject)
    }

    override fun serialize(
        src: WifiProviderSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // Unlike WebSettingsSerializer, which returns an empty object, a null source yields null
        // here.
        if(src == null) return null
        val json = JsonObject()
        json.addProperty("ssidInfoEnabled", src.ssidInfoEnabled)
        // Stored as a long and rebuilt with WeplanDate(millis) when read back.
        json.addProperty("databaseUpdateMillis", src.databaseUpdateDate.millis)
        json.addProperty("unknownWifiValidDays", src.unknownWifiValidDays)
        json.addProperty("updateOnInvalidation", src.updateOnInvalidation)

        return json
    }

    class JsonWifiProviderSettings(json: JsonObject): WifiProviderSettings {
        override val ssidInfoEnabled: Boolean = json["ssidInfoEnabled"]?.asBoolean
            ?: WifiProviderSettings.Default.ssidInfoEnabled

        override val databaseUpdateDate: WeplanDate = json["databaseUpdateMillis"]?.let {
            WeplanDate(it.asLong)
        } ?: WifiProviderSettings.Default.databaseUpdateDate

        override val unknownWifiValidDays: Int = json["unknownWifiValidDays"]?.asInt
            ?: WifiProviderSettings.Default.unknownWifiValidDays

        override val updateOnInvalidation: Boolean = json["updateOnInvalidation"]?.asBoolean
            ?: WifiProviderSettings.Default.updateOnInvalidation
    }
}
