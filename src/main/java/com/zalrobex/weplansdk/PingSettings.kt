package com.zalrobex.weplansdk

/**
 * What a ping sends (count packets of packetSize, intervalSeconds apart) and where: the speed
 * test's one url, or the ping KPI's url list.
 */
interface PingSettings {
    val url: String get() = urlList.firstOrNull() ?: ""
    val urlList: List<String> get() = if (url.isEmpty()) listOf() else listOf(url)
    val packetSize: Int
    val count: Int
    val intervalSeconds: Double
    val banTimeMinutes: Int get() = Default.banTimeMinutes
    val saveRecords: Boolean get() = Default.saveRecords

    object Default : PingSettings {
        override val url: String = ""
        override val urlList: List<String> = listOf()
        override val packetSize: Int = 56
        override val count: Int = 5
        override val intervalSeconds: Double = 1.0
        override val banTimeMinutes: Int = 60
        override val saveRecords: Boolean = false
    }
}
