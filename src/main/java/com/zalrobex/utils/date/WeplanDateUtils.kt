package com.zalrobex.utils.date

import android.content.Context

/**
 * The SDK's clock. init keeps the application context; times are the system's.
 */
object WeplanDateUtils {

    @Volatile
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun nowMillis(): Long = System.currentTimeMillis()

    fun now(): WeplanDate = WeplanDate(nowMillis())
}
