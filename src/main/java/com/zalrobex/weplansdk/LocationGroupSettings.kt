package com.zalrobex.weplansdk

/**
 * When locations are grouped: within maxDistance, of at most maxAccuracy, with the wifis scanned
 * meanwhile.
 */
interface LocationGroupSettings {
    fun getMaxDistance(): Int
    fun getMaxAccuracy(): Int
    fun getMinWifiRssi(): Int
    fun getMaxWifi(): Int
    fun getMinTimeTriggerWifiScan(): Long
    fun getMaxTimeGroupByWifiScan(): Long

    sealed class Defaults : LocationGroupSettings {
        object Default : Defaults() {
            override fun getMaxDistance(): Int = 100
            override fun getMaxAccuracy(): Int = 50
            override fun getMinWifiRssi(): Int = -90
            override fun getMaxWifi(): Int = 10
            override fun getMinTimeTriggerWifiScan(): Long = 60_000L
            override fun getMaxTimeGroupByWifiScan(): Long = 300_000L
        }
    }
}
