package com.zalrobex.weplansdk

import android.net.ConnectivityManager

/**
 * Whether Data Saver restricts the app's background data (ConnectivityManager's restrict background status).
 */
enum class DataSaverMode(val value: Int) {
    Unknown(-1),
    Disabled(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED),
    Whitelisted(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED),
    Enabled(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);

    companion object {
        fun get(value: Int): DataSaverMode = values().firstOrNull { it.value == value } ?: Unknown
    }
}
