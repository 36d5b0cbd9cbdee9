package com.zalrobex.weplansdk

import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import com.zalrobex.utils.logger.Logger
import com.google.gson.JsonObject

/**
 * One kind of KPI settings: the stored value, or the defaults.
 */
class KpiSettingsRepository<T> internal constructor(
    private val context: Context,
    private val key: String,
    private val clazz: Class<T>,
    private val default: T
) {
    val current: T
        get() {
            val raw = SdkRepositories[context].preferences().getStringPreference(key, "")
            if (raw.isEmpty()) return default
            return try {
                GsonFactory.getGson().fromJson(raw, clazz) ?: default
            } catch (e: Exception) {
                Logger.error(e, "Error reading $key")
                default
            }
        }

    internal fun updateRaw(json: String) {
        SdkRepositories[context].preferences().saveStringPreference(key, json)
    }
}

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

class WeplanSdkRepository internal constructor(context: Context) {
    val config = ConfigRepository(context)
}

class WeplanSdk private constructor(private val context: Context) {
    val repository = WeplanSdkRepository(context)

    companion object {
        @Volatile
        private var instance: WeplanSdk? = null

        fun get(context: Context): WeplanSdk {
            val appContext = context.applicationContext ?: context
            return instance?.takeIf { it.context === appContext } ?: synchronized(this) {
                instance?.takeIf { it.context === appContext } ?: WeplanSdk(appContext).also { instance = it }
            }
        }
    }
}

/**
 * Runs the SDK's sync every hour through WorkManager (Nougat or newer).
 */
class SdkWorkManager private constructor(private val context: Context) {

    private fun workManager(): WorkManager = try {
        WorkManager.getInstance(context)
    } catch (e: IllegalStateException) {
        WorkManager.initialize(context, Configuration.Builder().build())
        WorkManager.getInstance(context)
    }

    fun start() {
        try {
            val request = SdkPlatformBuilders.periodicSync(1)
            workManager().enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        } catch (e: Throwable) {
            // Also a library that fails to link (LinkageError): the SDK runs on without its
            // periodic work.
            Logger.error(e, "Error starting sdk work")
        }
    }

    companion object {
        private const val WORK_NAME = "zalrobex_sdk_sync"
        operator fun get(context: Context): SdkWorkManager = SdkWorkManager(context.applicationContext ?: context)
    }
}
