package com.zalrobex.weplansdk

import android.os.BatteryManager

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
