package com.zalrobex.weplansdk

import android.hardware.SensorManager

/**
 * The sensor window from which mobility is told: its length, the sensors and their delay, and the
 * percentiles that part still, soft still and walking.
 */
interface SensorWindowSettings {
    val windowDurationSeconds: Int
    val sensorDelay: Int
    val sensorTypes: List<SensorType>
    val percentileStrictStill: Double
    val percentileSoftStill: Double
    val percentileWalking: Double

    object Default : SensorWindowSettings {
        override val windowDurationSeconds: Int = 10
        override val sensorDelay: Int = SensorManager.SENSOR_DELAY_NORMAL
        override val sensorTypes: List<SensorType> = listOf(SensorType.ACCELEROMETER)
        override val percentileStrictStill: Double = 0.1
        override val percentileSoftStill: Double = 0.3
        override val percentileWalking: Double = 0.9
    }
}
