package com.zalrobex.weplansdk

/**
 * When the SDK runs a speed test by itself (autoTest): on which connections, coverages and screen
 * states, and how many minutes apart on mobile, wifi or else.
 */
interface SpeedTestKpi {
    val autoTest: Boolean
    val connectionList: List<Connection>
    val coverageList: List<CoverageContext>
    val screenStateList: List<ScreenState>
    val banTimeMobile: Int
    val banTimeWifi: Int
    val banTimeDefault: Int

    object Defaults : SpeedTestKpi {
        override val autoTest: Boolean = false
        override val connectionList: List<Connection> = listOf(Connection.WIFI)
        override val coverageList: List<CoverageContext> = listOf(CoverageContext.COVERAGE_ON)
        override val screenStateList: List<ScreenState> = listOf(ScreenState.INACTIVE)
        override val banTimeMobile: Int = 1440
        override val banTimeWifi: Int = 360
        override val banTimeDefault: Int = 1440
    }
}
