package com.zalrobex.weplansdk

import android.os.BatteryManager

/**
 * Bytes of the device's storage.
 */
interface StorageInfo {
    val total: Long
    val free: Long
    val available: Long

    object Default : StorageInfo {
        override val total: Long = 0L
        override val free: Long = 0L
        override val available: Long = 0L
    }
}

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

interface BatteryInfo {
    val status: BatteryStatus
    val temperatureRaw: Int
    val percentage: Float
    val health: BatteryHealth
    val pluggedStatus: PluggedStatus
}

/**
 * BatteryManager's counters (charge, current, capacity, energy) with the battery status.
 */
interface PowerInfo {
    val chargeCounter: Int
    val currentNow: Int
    val currentAverage: Int
    val capacity: Int
    val energyCounter: Long
    val batteryStatus: BatteryStatus
}

/**
 * Whether the account may be replaced by a temporal id, and for how many days one is valid.
 */
interface TemporalIdSettings {
    val isRealAccountInfoEnabled: Boolean
    val canUseTemporalId: Boolean
    val validDays: Int

    object Default : TemporalIdSettings {
        override val isRealAccountInfoEnabled: Boolean = false
        override val canUseTemporalId: Boolean = true
        override val validDays: Int = 7
    }
}
