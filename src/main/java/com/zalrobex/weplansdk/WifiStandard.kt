package com.zalrobex.weplansdk

import android.net.wifi.ScanResult

/**
 * The wifi standard of the connection (ScanResult's WIFI_STANDARD_ values).
 */
enum class WifiStandard(private val value: Int) {
    WS_UNKNOWN(ScanResult.WIFI_STANDARD_UNKNOWN),
    WS_LEGACY(ScanResult.WIFI_STANDARD_LEGACY),
    WS_11N(ScanResult.WIFI_STANDARD_11N),
    WS_11AC(ScanResult.WIFI_STANDARD_11AC),
    WS_11AX(ScanResult.WIFI_STANDARD_11AX),
    WS_11AD(ScanResult.WIFI_STANDARD_11AD),
    WS_11BE(ScanResult.WIFI_STANDARD_11BE);

    fun get(): Int = value

    companion object {
        fun fromValue(value: Int): WifiStandard = values().firstOrNull { it.value == value } ?: WS_UNKNOWN
    }
}
