package com.zalrobex.weplansdk

import android.content.Context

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
