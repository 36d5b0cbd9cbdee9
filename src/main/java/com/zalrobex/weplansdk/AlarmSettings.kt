package com.zalrobex.weplansdk

/**
 * The SDK's alarm: its interval and the delays of the sync that it starts.
 */
interface AlarmSettings {
    val intervalMinutes: Int
    val intervalType: IntervalType
    val syncFirstDelayMillis: Long
    val syncDefaultDelayMillis: Long
    val syncDeadlineMillis: Long

    object Default : AlarmSettings {
        override val intervalMinutes: Int = 15
        override val intervalType: IntervalType = IntervalType.Default
        override val syncFirstDelayMillis: Long = 60_000L
        override val syncDefaultDelayMillis: Long = 900_000L
        override val syncDeadlineMillis: Long = 3_600_000L
    }
}
