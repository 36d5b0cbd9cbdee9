package com.zalrobex.weplansdk

/**
 * The speed test's settings as the host asks for them: when it runs (kpi), how (config) and
 * against which server.
 */
interface SpeedTestSetting {
    val kpi: SpeedTestKpi
    val config: SpeedTestConfig
    val server: com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, SpeedTestSetting::class.java)

    object SpeedTestSettingDefaults : SpeedTestSetting {
        override val kpi: SpeedTestKpi = SpeedTestKpi.Defaults
        override val config: SpeedTestConfig = SpeedTestConfig.Default
        override val server = com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint.AwsTestPoint
    }
}
