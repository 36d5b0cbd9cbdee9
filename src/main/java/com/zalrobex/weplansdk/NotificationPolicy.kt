package com.zalrobex.weplansdk

import android.content.Context

object NotificationPolicy {
    private const val KEY = "notification_use_background"

    fun useBackgroundNotification(context: Context): Boolean =
        SdkRepositories[context].preferences().getBooleanPreference(KEY, false)
}
