package com.zalrobex.weplansdk

import android.content.Context
import com.google.gson.JsonObject

class ConfigRepository internal constructor(context: Context) {
    val video = KpiSettingsRepository(context, "config_video", VideoSettings::class.java, VideoSettings.Defaults)
    val web = KpiSettingsRepository(context, "config_web", WebSettings::class.java, WebSettings.Default)
    val speedTest = KpiSettingsRepository(context, "config_speed_test", SpeedTestSetting::class.java, SpeedTestSetting.SpeedTestSettingDefaults)

    /**
     * Keeps each section ("video", "web", "speedTest") of a configuration as it was sent.
     */
    fun update(json: JsonObject) {
        json.getAsJsonObject("video")?.let { video.updateRaw(it.toString()) }
        json.getAsJsonObject("web")?.let { web.updateRaw(it.toString()) }
        json.getAsJsonObject("speedTest")?.let { speedTest.updateRaw(it.toString()) }
    }
}
