package com.zalrobex.weplansdk

/**
 * Which sensors are read (by type name), for how long (waitTime) and how often (lockTime).
 */
interface SensorAcquisitionSettings {
    val sensorTypes: List<String>
    val waitTime: Long
    val lockTime: Long

    object Default : SensorAcquisitionSettings {
        override val sensorTypes: List<String> = listOf()
        override val waitTime: Long = 5_000L
        override val lockTime: Long = 60_000L
    }
}
