package com.zalrobex.utils.location.domain.model

import com.google.gson.JsonObject

/**
 * How location updates are requested: priority, intervals, how many and for how long.
 */
interface WeplanLocationSettings {
    val priority: LocationPriority
    val intervalInMillis: Long
    val minIntervalInMillis: Long
    val maxIntervalInMillis: Long
    val expirationDurationInMillis: Long
    val maxEvents: Int
    val maxElapsedTime: Long

    fun toJsonString(): String = JsonObject().apply {
        addProperty("priority", priority.value)
        addProperty("interval", intervalInMillis)
        addProperty("minInterval", minIntervalInMillis)
        addProperty("maxInterval", maxIntervalInMillis)
        addProperty("expirationDuration", expirationDurationInMillis)
        addProperty("maxEvents", maxEvents)
        addProperty("sdkMaxElapsedTime", maxElapsedTime)
    }.toString()

    enum class LocationPriority(val value: Int) {
        NoPower(0),
        LowPower(1),
        BalancedPowerAccuracy(2),
        HighAccuracy(3);

        companion object {
            fun get(value: Int): LocationPriority = values().firstOrNull { it.value == value } ?: BalancedPowerAccuracy
        }
    }

    object Default : WeplanLocationSettings {
        override val priority: LocationPriority = LocationPriority.BalancedPowerAccuracy
        override val intervalInMillis: Long = 60_000L
        override val minIntervalInMillis: Long = 30_000L
        override val maxIntervalInMillis: Long = 120_000L
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val maxEvents: Int = Int.MAX_VALUE
        override val maxElapsedTime: Long = 120_000L
    }
}
