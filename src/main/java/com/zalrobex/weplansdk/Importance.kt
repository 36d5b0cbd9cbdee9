package com.zalrobex.weplansdk

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo

/**
 * A process' importance as ActivityManager.RunningAppProcessInfo gives it.
 */
enum class Importance(val value: Int) {
    UNKNOWN(-1),
    FOREGROUND(RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
    FOREGROUND_SERVICE(RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE),
    VISIBLE(RunningAppProcessInfo.IMPORTANCE_VISIBLE),
    PERCEPTIBLE(RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE),
    TOP_SLEEPING(RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING),
    CANT_SAVE_STATE(RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE),
    SERVICE(RunningAppProcessInfo.IMPORTANCE_SERVICE),
    CACHED(RunningAppProcessInfo.IMPORTANCE_CACHED),
    GONE(RunningAppProcessInfo.IMPORTANCE_GONE);

    companion object {
        fun from(value: Int): Importance = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
