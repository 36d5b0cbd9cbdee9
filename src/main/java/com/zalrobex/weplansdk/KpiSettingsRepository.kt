package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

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
