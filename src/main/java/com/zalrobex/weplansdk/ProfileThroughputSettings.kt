package com.zalrobex.weplansdk

/**
 * The throughput settings of each network (none: the KPI is off there).
 */
interface ProfileThroughputSettings {
    val baseSettings: BaseThroughput
    val profile2G: ThroughputSettings?
    val profile3G: ThroughputSettings?
    val profile4G: ThroughputSettings?
    val profile5G: ThroughputSettings?
    val profileWifi: ThroughputSettings?

    object Default : ProfileThroughputSettings {
        override val baseSettings: BaseThroughput = BaseThroughput.Default
        override val profile2G: ThroughputSettings? = ThroughputSettings.Default
        override val profile3G: ThroughputSettings? = ThroughputSettings.Default
        override val profile4G: ThroughputSettings? = ThroughputSettings.Default
        override val profile5G: ThroughputSettings? = ThroughputSettings.Default
        override val profileWifi: ThroughputSettings? = ThroughputSettings.Default
    }
}
