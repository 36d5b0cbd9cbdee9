/*
 * Converts Wi-Fi scan settings, which are four numeric limits, to and from a flat JSON object.
 * Reading takes each key on its own and falls back to ScanWifiSettings.Default for any absent key.
 * For example, {"maxWifi": 5} keeps 5 and defaults the other three. Writing always emits all four
 * keys, so a written object reads back unchanged.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.ScanWifiSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class ScanWifiSettingsSerializer : ItemSerializer<ScanWifiSettings> {

    class DeserializedScanWifiSettings(json: JsonObject) : ScanWifiSettings {
        override val maxWifi: Int =
            json.get("maxWifi")?.asInt ?: ScanWifiSettings.Default.maxWifi
        override val banTime: Long =
            json.get("banTime")?.asLong ?: ScanWifiSettings.Default.banTime
        override val forceScanBanTime: Long =
            json.get("forceScanBanTime")?.asLong ?: ScanWifiSettings.Default.forceScanBanTime
        override val minWifiRssi: Int =
            json.get("minWifiRssi")?.asInt ?: ScanWifiSettings.Default.minWifiRssi
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ScanWifiSettings? {
        // Null gives null, and an element that is not an object fails the cast with
        // ClassCastException.
        return json?.let { DeserializedScanWifiSettings(it as JsonObject) }
    }

    override fun serialize(
        src: ScanWifiSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        // Null input yields null rather than an empty object.
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            addProperty("maxWifi", src.maxWifi)
            addProperty("banTime", src.banTime)
            addProperty("forceScanBanTime", src.forceScanBanTime)
            addProperty("minWifiRssi", src.minWifiRssi)
        }
    }

    companion object
}
