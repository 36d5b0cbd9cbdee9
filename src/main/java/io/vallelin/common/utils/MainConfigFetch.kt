/*
 * Reads the main config stored as JSON under the xm.mainConfig preference and decodes it with
 * Gson. A missing or unparsable value falls back to a default MainConfig.
 */
package io.vallelin.common.utils

import android.content.Context

import com.google.gson.Gson

import io.vallelin.common.config.MainConfig
import io.vallelin.common.storage.CustomPreferenceManager
import io.vallelin.xlog.XLog

object MainConfigFetch {

    fun getConfig(context: Context): MainConfig {
        val configJsonValueFromPrefs = CustomPreferenceManager
            .getDefaultSharedPreferences(context)
            .getString("xm.mainConfig", null)

        var mainConfig: MainConfig? = null

        configJsonValueFromPrefs?.let {
            mainConfig = try {
                val gson = Gson()
                gson.fromJson(it, MainConfig::class.java)
            } catch (throwable: Throwable) {
                XLog.w(throwable)
                MainConfig()
            }
        }

        // Gson.fromJson returns null for empty input, and that case also lands on the default
        // here.
        return mainConfig ?: MainConfig()
    }

}
