/*
 * Describes one scanned Wi-Fi access point and derives its band and channel number from the
 * reported frequency. The companion turns lists of these entries to and from JSON through a
 * converter that is built lazily on first use. Both directions share one list type token, so the
 * element type is kept.
 */
package com.zalrobex.sdk.core.domain.controller.data.wifi.scan

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.JsonConverter
import com.zalrobex.weplansdk.WifiBand
import com.zalrobex.weplansdk.WifiSecurity
import com.google.gson.reflect.TypeToken
import kotlin.math.min

interface ScanWifiData {
    val timestamp: Long
    val ssid: String
    val bssid: String
    val capabilities: String
    val centerFrequency: Int?
    val rssi: Int
    val frequency: Int
    val security: WifiSecurity

    val band: WifiBand
        get() = WifiBand.fromFrequency(frequency)

    /**
     * Exact table hits win first, so 2484 gives 14. Other values in 2412..2484 use the step-5
     * formula capped at 14, so 2415 gives (3/5)+1 = 1. Values in 5170..5825 give (f-5170)/5+34, so
     * 5180 gives 36. Anything else gives -1.
     */
    fun getChannel(frequency: Int = this.frequency): Int = when (frequency) {
            2412 -> 1
            2417 -> 2
            2422 -> 3
            2427 -> 4
            2432 -> 5
            2437 -> 6
            2442 -> 7
            2447 -> 8
            2452 -> 9
            2457 -> 10
            2462 -> 11
            2467 -> 12
            2472 -> 13
            2484 -> 14
            else -> when (frequency) {
                in 2412..2484 -> min(14, ((frequency - 2412) / 5) + 1)
                in 5170..5825 -> ((frequency - 5170) / 5) + 34
                else -> -1
            }
        }

    companion object {

        private val serializer: Lazy<JsonConverter<ScanWifiData>> = lazy {
            GsonFactory.create(ScanWifiData::class.java)
        }

        private val listType = object : TypeToken<List<ScanWifiData>>() {}

        /**
         * A null string yields an empty list without calling the converter.
         */
        fun fromJson(json: String?): List<ScanWifiData> {
            return json?.let { getSerializer().toList(it, listType) } ?: emptyList()
        }

        private fun getSerializer(): JsonConverter<ScanWifiData> {
            return serializer.value
        }

        fun toJson(deviceList: List<ScanWifiData>): String {
            return getSerializer().toJson(deviceList, listType)
        }
    }
}
