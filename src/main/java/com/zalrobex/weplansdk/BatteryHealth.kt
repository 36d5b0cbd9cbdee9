package com.zalrobex.weplansdk

import android.os.BatteryManager

/**
 * The battery health values that BatteryManager reports.
 */
enum class BatteryHealth(val value: Int) {
    UNKNOWN(BatteryManager.BATTERY_HEALTH_UNKNOWN),
    GOOD(BatteryManager.BATTERY_HEALTH_GOOD),
    OVERHEAT(BatteryManager.BATTERY_HEALTH_OVERHEAT),
    DEAD(BatteryManager.BATTERY_HEALTH_DEAD),
    OVER_VOLTAGE(BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE),
    UNSPECIFIED_FAILURE(BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE),
    COLD(BatteryManager.BATTERY_HEALTH_COLD);

    companion object {
        fun get(value: Int): BatteryHealth = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
