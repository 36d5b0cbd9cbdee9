package com.zalrobex.weplansdk

import android.content.Context

class SdkEventsNotifier internal constructor(private val context: Context) {
    fun notifyEvent(type: SdkEventType, value: Any) {
        SdkAnalytics.logEvent(context, type.eventName, listOf(Param.StringParam("value", value.toString())))
    }
}
