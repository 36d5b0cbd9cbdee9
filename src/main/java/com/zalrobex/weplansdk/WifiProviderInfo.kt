package com.zalrobex.weplansdk

/**
 * The internet provider of a wifi network (its autonomous system), as an IP lookup names it.
 */
interface WifiProviderInfo {
    fun getWifiProviderAsn(): String
    fun getWifiProviderName(): String
}
