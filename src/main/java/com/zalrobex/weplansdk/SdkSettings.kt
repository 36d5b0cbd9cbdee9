package com.zalrobex.weplansdk

import android.content.Context

class SdkSettings private constructor(private val context: Context) {

    /**
     * The stored performance flag, or null when none was set.
     */
    fun performanceFlag(): Boolean? {
        val preferences = SdkRepositories[context].preferences()
        return if (preferences.getStringPreference(KEY_PERFORMANCE, "").isEmpty()) null
        else preferences.getBooleanPreference(KEY_PERFORMANCE, false)
    }

    companion object {
        private const val KEY_PERFORMANCE = "performance_flag"
        operator fun get(context: Context): SdkSettings = SdkSettings(context.applicationContext ?: context)
    }
}
