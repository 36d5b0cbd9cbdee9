package com.zalrobex.weplansdk

import android.os.BatteryManager

/**
 * What the device is plugged into, as BatteryManager reports it (0: not plugged).
 */
enum class PluggedStatus(val value: Int) {
    UNPLUGGED(0),
    AC(BatteryManager.BATTERY_PLUGGED_AC),
    USB(BatteryManager.BATTERY_PLUGGED_USB),
    WIRELESS(BatteryManager.BATTERY_PLUGGED_WIRELESS);

    companion object {
        fun get(value: Int): PluggedStatus = values().firstOrNull { it.value == value } ?: UNPLUGGED
    }
}
