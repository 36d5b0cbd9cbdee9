package com.zalrobex.weplansdk

import android.os.BatteryManager

/**
 * The battery states that BatteryManager reports.
 */
enum class BatteryStatus(val value: Int) {
    UNKNOWN(BatteryManager.BATTERY_STATUS_UNKNOWN),
    CHARGING(BatteryManager.BATTERY_STATUS_CHARGING),
    DISCHARGING(BatteryManager.BATTERY_STATUS_DISCHARGING),
    NOT_CHARGING(BatteryManager.BATTERY_STATUS_NOT_CHARGING),
    FULL(BatteryManager.BATTERY_STATUS_FULL);

    fun toInt(): Int = value

    companion object {
        fun from(value: Int): BatteryStatus = values().firstOrNull { it.value == value } ?: UNKNOWN
        fun get(value: Int): BatteryStatus = from(value)
    }
}
