package com.zalrobex.weplansdk

import android.content.Context

/**
 * Whether the SDK may enable itself: a stored choice, else the host's zalrobex_auto_init, else the
 * caller's default.
 */
object AutoInit {
    private const val KEY = "sdk_auto_init"

    fun check(context: Context, defaultValue: Boolean): Boolean {
        val hostValue = try {
            context.resources.getBoolean(com.zalrobex.sdk.core.R.bool.zalrobex_auto_init)
        } catch (e: Exception) {
            defaultValue
        }
        return SdkRepositories[context].preferences().getBooleanPreference(KEY, hostValue)
    }

    fun set(context: Context, enabled: Boolean) {
        SdkRepositories[context].preferences().saveBooleanPreference(KEY, enabled)
    }
}
