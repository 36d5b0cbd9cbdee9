package com.zalrobex.weplansdk

/**
 * Which media the video analysis plays per network type, and when.
 */
interface VideoSettings {
    val mediaUriList2G: List<String>
    val mediaUriList3G: List<String>
    val mediaUriList4G: List<String>
    val mediaUriList5G: List<String>
    val mediaUriListWifi: List<String>
    val batteryStatusList: List<BatteryStatus>
    val delayTimeMinutes: Int
    val finishOnBufferLoad: Boolean
    val isAutoTest: Boolean

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, VideoSettings::class.java)

    object Defaults : VideoSettings {
        override val mediaUriList2G: List<String> = listOf()
        override val mediaUriList3G: List<String> = listOf()
        override val mediaUriList4G: List<String> = listOf()
        override val mediaUriList5G: List<String> = listOf()
        override val mediaUriListWifi: List<String> = listOf()
        override val batteryStatusList: List<BatteryStatus> = listOf(BatteryStatus.CHARGING, BatteryStatus.FULL)
        override val delayTimeMinutes: Int = 60
        override val finishOnBufferLoad: Boolean = true
        override val isAutoTest: Boolean = false
    }
}
