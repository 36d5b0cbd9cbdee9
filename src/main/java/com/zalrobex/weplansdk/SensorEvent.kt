package com.zalrobex.weplansdk

/**
 * One reading of a sensor: its accuracy, the event's timestamp and its values.
 */
interface SensorEvent {
    val accuracy: Int
    val timestamp: Long
    val values: FloatArray
}
