package com.zalrobex.weplansdk

import android.hardware.Sensor

/**
 * The device sensors that the SDK reads, as Sensor's TYPE_ values tell them.
 */
enum class SensorType(val value: Int) {
    UNKNOWN(-1),
    ACCELEROMETER(Sensor.TYPE_ACCELEROMETER),
    MAGNETIC_FIELD(Sensor.TYPE_MAGNETIC_FIELD),
    GYROSCOPE(Sensor.TYPE_GYROSCOPE),
    LIGHT(Sensor.TYPE_LIGHT),
    PRESSURE(Sensor.TYPE_PRESSURE),
    PROXIMITY(Sensor.TYPE_PROXIMITY),
    GRAVITY(Sensor.TYPE_GRAVITY),
    LINEAR_ACCELERATION(Sensor.TYPE_LINEAR_ACCELERATION),
    ROTATION_VECTOR(Sensor.TYPE_ROTATION_VECTOR),
    STEP_COUNTER(Sensor.TYPE_STEP_COUNTER);

    companion object {
        fun fromValue(value: Int): SensorType = values().firstOrNull { it.value == value } ?: UNKNOWN
        fun fromName(name: String): SensorType = values().firstOrNull { it.name == name } ?: UNKNOWN
    }
}
