package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.WifiSecurity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

/**
 * Converts one access point of a wifi scan; the band follows from the frequency, so it is not stored,
 * and a missing center frequency is left out.
 */
internal class ScanWifiSerializer : ItemSerializer<ScanWifiData> {

    override fun serialize(src: ScanWifiData?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        src ?: return null
        return JsonObject().apply {
            addProperty("timestamp", src.timestamp)
            addProperty("ssid", src.ssid)
            addProperty("bssid", src.bssid)
            addProperty("capabilities", src.capabilities)
            src.centerFrequency?.let { addProperty("centerFrequency", it) }
            addProperty("rssi", src.rssi)
            addProperty("frequency", src.frequency)
            addProperty("channel", src.getChannel())
            addProperty("security", src.security.get())
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ScanWifiData? {
        json ?: return null
        return JsonScanWifiData(json as JsonObject)
    }

    class JsonScanWifiData(json: JsonObject) : ScanWifiData {
        override val timestamp: Long = json["timestamp"]?.asLong ?: 0L
        override val ssid: String = json["ssid"]?.asString ?: ""
        override val bssid: String = json["bssid"]?.asString ?: ""
        override val capabilities: String = json["capabilities"]?.asString ?: ""
        override val centerFrequency: Int? = json["centerFrequency"]?.asInt
        override val rssi: Int = json["rssi"]?.asInt ?: 0
        override val frequency: Int = json["frequency"]?.asInt ?: 0
        override val security: WifiSecurity = json["security"]?.asInt?.let { WifiSecurity.fromValue(it) } ?: WifiSecurity.UNKNOWN
    }
}
