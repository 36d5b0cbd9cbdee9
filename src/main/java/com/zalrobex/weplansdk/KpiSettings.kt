package com.zalrobex.weplansdk

import android.os.BatteryManager

/**
 * What the web analysis loads (urlList), how often (banTimeMinutes) and with which waits per
 * network type.
 */
interface WebSettings {
    val urlList: List<String>
    val banTimeMinutes: Int
    val syncTimingInfo: Boolean
    val profile2g: NetworkProfile
    val profile3g: NetworkProfile
    val profile4g: NetworkProfile
    val profile5g: NetworkProfile
    val profileWifi: NetworkProfile

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, WebSettings::class.java)

    object Default : WebSettings {
        override val urlList: List<String> = listOf()
        override val banTimeMinutes: Int = 60
        override val syncTimingInfo: Boolean = false
        override val profile2g: NetworkProfile = NetworkProfile.Default
        override val profile3g: NetworkProfile = NetworkProfile.Default
        override val profile4g: NetworkProfile = NetworkProfile.Default
        override val profile5g: NetworkProfile = NetworkProfile.Default
        override val profileWifi: NetworkProfile = NetworkProfile.Default
    }
}

/**
 * The battery states that BatteryManager reports.
 */
enum class BatteryStatus(val value: Int) {
    UNKNOWN(BatteryManager.BATTERY_STATUS_UNKNOWN),
    CHARGING(BatteryManager.BATTERY_STATUS_CHARGING),
    DISCHARGING(BatteryManager.BATTERY_STATUS_DISCHARGING),
    NOT_CHARGING(BatteryManager.BATTERY_STATUS_NOT_CHARGING),
    FULL(BatteryManager.BATTERY_STATUS_FULL);

    fun toInt(): Int = value

    companion object {
        fun from(value: Int): BatteryStatus = values().firstOrNull { it.value == value } ?: UNKNOWN
        fun get(value: Int): BatteryStatus = from(value)
    }
}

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

/**
 * The speed test's settings as the host asks for them. Its kpi, config and server sections stay as
 * the configuration sent them.
 */
interface SpeedTestSetting {
    val raw: com.google.gson.JsonObject

    fun toJsonString(): String = raw.toString()

    object Default : SpeedTestSetting {
        override val raw: com.google.gson.JsonObject = com.google.gson.JsonObject()
    }
}
