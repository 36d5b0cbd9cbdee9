package com.zalrobex.weplansdk

import android.app.NotificationManager

/**
 * The importance of the SDK's notification channel, as NotificationManager names it.
 */
enum class ChannelImportance(val value: Int) {
    Unknown(-1000),
    None(NotificationManager.IMPORTANCE_NONE),
    Min(NotificationManager.IMPORTANCE_MIN),
    Low(NotificationManager.IMPORTANCE_LOW),
    Default(NotificationManager.IMPORTANCE_DEFAULT),
    High(NotificationManager.IMPORTANCE_HIGH);

    companion object {
        fun get(value: Int): ChannelImportance = values().firstOrNull { it.value == value } ?: Unknown
    }
}
