/*
 * Converts WifiData to and from a flat Gson JSON object. serialize writes the radio readings and
 * leaves out an empty SSID, BSSID or provider ASN and any null link-speed value. It stores
 * standard and security as numbers and nests the packet counters and averages under "performance",
 * handing the WifiData itself to a private Gson that uses WifiDataPerformanceSerializer.
 * deserialize wraps the object in JsonWifiData, which reads every field at construction and
 * defaults optional ones to empty strings, null or the unknown enum constants. JsonWifiPerformance
 * rebuilds each stat group only when all four of its keys are present.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.WifiAverageStats
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.WifiPacketStats
import com.zalrobex.weplansdk.WifiPerformance
import com.zalrobex.weplansdk.WifiSecurity
import com.zalrobex.weplansdk.WifiStandard
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class WifiDataSerializer : ItemSerializer<WifiData> {

    companion object {
        /**
         * registerTypeAdapter binds the adapter to WifiPerformance exactly, so callers must pass
         * WifiPerformance as the declared type for it to apply.
         */
        private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(WifiPerformance::class.java, WifiDataPerformanceSerializer())
            .create()
    }

    /**
     * Decides whether serialize writes a "performance" entry at all; it is called on WifiData,
     * which is therefore a WifiPerformance.
     */
    private fun WifiPerformance.hasPerformanceData(): Boolean {
        return averages != null || packetStats != null
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WifiData {
        // The input must be a JSON object, or the cast throws.
        return JsonWifiData(json as JsonObject)
    }

    override fun serialize(src: WifiData, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val json = JsonObject()
        // Empty strings are skipped because JsonWifiData turns a missing key back into an empty
        // string.
        if (src.wifiSsid.isNotEmpty()) json.addProperty("ssid", src.wifiSsid)
        if (src.wifiBssid.isNotEmpty()) json.addProperty("bssid", src.wifiBssid)
        json.addProperty("frequency", src.frequency)
        json.addProperty("linkSpeed", src.linkSpeed)
        json.addProperty("rssi", src.rssi)
        json.addProperty("channel", src.channel)
        json.addProperty("band", src.wifiBand.get())

        // The provider name is written only under this flag; a missing "wifiProvider" key reads
        // back as an empty name.
        if (src.hasWifiProviderInfo) {
            json.addProperty("wifiProvider", src.wifiProviderName)
            if (src.wifiProviderAsn.isNotEmpty()) {
                json.addProperty("wifiProviderAsn", src.wifiProviderAsn)
            }
        }
        if(src.hasPerformanceData()) {
            // Only the performance part of src is written: the declared type selects
            // WifiDataPerformanceSerializer, which outputs just the counters and averages.
            json.add("performance", gson.toJsonTree(src, WifiPerformance::class.java))
        }

        // Null link speeds are left out rather than written as JSON null; JsonWifiData reads a
        // missing key back as null.
        src.rxLinkSpeedMbps?.let { json.addProperty("rxLinkSpeedMbps", it) }
        src.maxSupportedRxLinkSpeedMbps?.let { json.addProperty("maxSupportedRxLinkSpeedMbps", it) }
        src.txLinkSpeedMbps?.let { json.addProperty("txLinkSpeedMbps", it) }
        src.maxSupportedTxLinkSpeedMbps?.let { json.addProperty("maxSupportedTxLinkSpeedMbps", it) }
        // Enums are stored as their get() values and decoded with fromValue; an absent key decodes
        // to the unknown constant.
        json.addProperty("standard", src.standard.get())
        json.addProperty("security", src.security.get())

        return json
    }

    class JsonWifiData(json: JsonObject) : WifiData {
        override val wifiSsid: String = if (json.has("ssid")) json["ssid"].asString else ""
        override val wifiBssid: String = if (json.has("bssid")) json["bssid"].asString else ""

        /**
         * These three keys are required: a missing one gives a null element and the asInt call
         * throws.
         */
        override val frequency: Int = json["frequency"].asInt
        override val linkSpeed: Int = json["linkSpeed"].asInt
        override val rssi: Int = json["rssi"].asInt
        /**
         * Not read from JSON and never written by serialize, so it is always empty here.
         */
        override val privateIp: String = ""
        override val wifiProviderName: String = json["wifiProvider"]?.asString ?: ""
        override val wifiProviderAsn: String = json["wifiProviderAsn"]?.asString ?: ""
        override val rxLinkSpeedMbps: Int? = json["rxLinkSpeedMbps"]?.asInt
        override val maxSupportedRxLinkSpeedMbps: Int? = json["maxSupportedRxLinkSpeedMbps"]?.asInt
        override val txLinkSpeedMbps: Int? = json["txLinkSpeedMbps"]?.asInt
        override val maxSupportedTxLinkSpeedMbps: Int? = json["maxSupportedTxLinkSpeedMbps"]?.asInt
        override val standard: WifiStandard = json["standard"]?.asInt?.let { WifiStandard.fromValue(it) }
            ?: WifiStandard.WS_UNKNOWN
        override val security: WifiSecurity = json["security"]?.asInt?.let { WifiSecurity.fromValue(it) }
            ?: WifiSecurity.UNKNOWN

        /**
         * Parsed once here; packetStats and averages below delegate to it and are null when
         * "performance" is absent.
         */
        private val performance: WifiPerformance? = json["performance"]?.asJsonObject?.let {
            gson.fromJson(it, WifiPerformance::class.java)
        }

        override val packetStats: WifiPacketStats?
            get() = performance?.packetStats

        override val averages: WifiAverageStats?
            get() = performance?.averages
    }

    class WifiDataPerformanceSerializer : ItemSerializer<WifiPerformance> {

        companion object {}

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): WifiPerformance? {
            if(json == null) return null
            return JsonWifiPerformance(json as JsonObject)
        }

        override fun serialize(
            src: WifiPerformance?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val json = JsonObject()
            // With a null src or no stat groups the result is an empty object, which reads back as
            // null packetStats and averages.
            src?.packetStats?.let {
                json.addProperty("rxSuccess", it.rxSuccess)
                json.addProperty("txSuccess", it.txSuccess)
                json.addProperty("txBad", it.txBad)
                json.addProperty("txRetries", it.txRetries)
            }
            src?.averages?.let {
                json.addProperty("rxSuccessfulAvg", it.rxSuccessfulAvg)
                json.addProperty("txSuccessfulAvg", it.txSuccessfulAvg)
                json.addProperty("txLostAvg", it.txLostAvg)
                json.addProperty("txRetriedAvg", it.txRetriedAvg)
            }

            return json
        }

        class JsonWifiPerformance(json: JsonObject): WifiPerformance {
            private val rxSuccess = json["rxSuccess"]?.asLong
            private val txSuccess = json["txSuccess"]?.asLong
            private val txBad = json["txBad"]?.asLong
            private val txRetries = json["txRetries"]?.asLong
            private val rxSuccessfulAvg = json["rxSuccessfulAvg"]?.asDouble
            private val txSuccessfulAvg = json["txSuccessfulAvg"]?.asDouble
            private val txLostAvg = json["txLostAvg"]?.asDouble
            private val txRetriedAvg = json["txRetriedAvg"]?.asDouble

            /**
             * A group exists only when all four keys parse; for example, rxSuccess, txSuccess and
             * txBad without txRetries give null packetStats. The non-null assertions in the
             * getters hold because the object is created only after this check.
             */
            override val packetStats: WifiPacketStats? = if(rxSuccess != null && txSuccess != null
                && txBad != null && txRetries != null) {
                object : WifiPacketStats {
                    override val rxSuccess: Long
                        get() = this@JsonWifiPerformance.rxSuccess!!
                    override val txSuccess: Long
                        get() = this@JsonWifiPerformance.txSuccess!!
                    override val txBad: Long
                        get() = this@JsonWifiPerformance.txBad!!
                    override val txRetries: Long
                        get() = this@JsonWifiPerformance.txRetries!!
                }
            } else {
                null
            }
            /**
             * The same all-or-nothing rule applies to the four averages, independently of
             * packetStats, so one group can come back while the other is null.
             */
            override val averages: WifiAverageStats? = if(rxSuccessfulAvg != null
                && txSuccessfulAvg != null
                && txLostAvg != null
                && txRetriedAvg != null) {
                object : WifiAverageStats {
                    override val txLostAvg: Double
                        get() = this@JsonWifiPerformance.txLostAvg!!
                    override val rxSuccessfulAvg: Double
                        get() = this@JsonWifiPerformance.rxSuccessfulAvg!!
                    override val txSuccessfulAvg: Double
                        get() = this@JsonWifiPerformance.txSuccessfulAvg!!
                    override val txRetriedAvg: Double
                        get() = this@JsonWifiPerformance.txRetriedAvg!!
                }
            } else {
                null
            }
        }
    }
}
