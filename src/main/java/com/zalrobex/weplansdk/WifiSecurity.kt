package com.zalrobex.weplansdk

import android.net.wifi.WifiInfo

/**
 * The security of the connection (WifiInfo's SECURITY_TYPE_ values).
 */
enum class WifiSecurity(private val value: Int) {
    UNKNOWN(WifiInfo.SECURITY_TYPE_UNKNOWN),
    OPEN(WifiInfo.SECURITY_TYPE_OPEN),
    WEP(WifiInfo.SECURITY_TYPE_WEP),
    PSK(WifiInfo.SECURITY_TYPE_PSK),
    EAP(WifiInfo.SECURITY_TYPE_EAP),
    SAE(WifiInfo.SECURITY_TYPE_SAE),
    OWE(WifiInfo.SECURITY_TYPE_OWE);

    fun get(): Int = value

    companion object {
        fun fromValue(value: Int): WifiSecurity = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
