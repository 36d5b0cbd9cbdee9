package com.zalrobex.weplansdk

import android.content.Context

class SdkInjector internal constructor(private val context: Context) {
    fun getEventNotifier(): SdkEventsNotifier = SdkEventsNotifier(context)
}

fun Context.getSdkInjector(): SdkInjector = SdkInjector(applicationContext ?: this)
