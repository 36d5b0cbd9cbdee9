package com.zalrobex.weplansdk

/**
 * How many scanned wifis are kept (the strongest, above minWifiRssi) and how often a scan is taken.
 */
interface ScanWifiSettings {
    val maxWifi: Int
    val banTime: Long
    val forceScanBanTime: Long
    val minWifiRssi: Int

    object Default : ScanWifiSettings {
        override val maxWifi: Int = 10
        override val banTime: Long = 60_000L
        override val forceScanBanTime: Long = 300_000L
        override val minWifiRssi: Int = -90
    }
}
