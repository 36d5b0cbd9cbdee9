package com.zalrobex.weplansdk

import android.net.wifi.ScanResult

enum class WifiBand(private val value: Int) {
    Unknown(-1),
    Band24Ghz(ScanResult.WIFI_BAND_24_GHZ),
    Band5Ghz(ScanResult.WIFI_BAND_5_GHZ),
    Band6Ghz(ScanResult.WIFI_BAND_6_GHZ);

    fun get(): Int = value

    companion object {
        fun fromFrequency(frequency: Int): WifiBand = when (frequency) {
            in 2400..2500 -> Band24Ghz
            in 4900..5900 -> Band5Ghz
            in 5925..7125 -> Band6Ghz
            else -> Unknown
        }
    }
}
