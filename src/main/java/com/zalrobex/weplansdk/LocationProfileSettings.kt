package com.zalrobex.weplansdk

import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority

/**
 * Location settings per profile, and which profile each detected state (app in foreground,
 * coverage, activity) uses.
 */
interface LocationProfileSettings {

    interface ProfileConfig {
        val appForeground: DetectedState
        val coverageOff: DetectedState
        val coverageLimited: DetectedState
        val coverageNull: DetectedState
        val onFoot: DetectedState
        val walking: DetectedState
        val running: DetectedState
        val inVehicle: DetectedState
        val onBicycle: DetectedState
        val still: DetectedState
        val tilting: DetectedState
        val unknown: DetectedState

        companion object {
            val default: ProfileConfig = object : ProfileConfig {
                override val appForeground = DetectedState.High
                override val coverageOff = DetectedState.None
                override val coverageLimited = DetectedState.Low
                override val coverageNull = DetectedState.None
                override val onFoot = DetectedState.Balanced
                override val walking = DetectedState.Balanced
                override val running = DetectedState.Balanced
                override val inVehicle = DetectedState.High
                override val onBicycle = DetectedState.Balanced
                override val still = DetectedState.Low
                override val tilting = DetectedState.Low
                override val unknown = DetectedState.Low
            }
        }
    }

    interface ProfileSettings {
        val config: ProfileConfig
        val none: WeplanLocationSettings
        val low: WeplanLocationSettings
        val balanced: WeplanLocationSettings
        val high: WeplanLocationSettings
        val intense: WeplanLocationSettings
    }

    private class Profile(
        override val priority: LocationPriority,
        override val intervalInMillis: Long,
        override val minIntervalInMillis: Long,
        override val maxIntervalInMillis: Long
    ) : WeplanLocationSettings {
        override val expirationDurationInMillis: Long = WeplanLocationSettings.Default.expirationDurationInMillis
        override val maxEvents: Int = WeplanLocationSettings.Default.maxEvents
        override val maxElapsedTime: Long = WeplanLocationSettings.Default.maxElapsedTime
    }

    object DefaultProfiles {
        val none: WeplanLocationSettings = Profile(LocationPriority.NoPower, 300_000L, 60_000L, 600_000L)
        val low: WeplanLocationSettings = Profile(LocationPriority.LowPower, 120_000L, 60_000L, 300_000L)
        val balanced: WeplanLocationSettings = WeplanLocationSettings.Default
        val high: WeplanLocationSettings = Profile(LocationPriority.HighAccuracy, 30_000L, 10_000L, 60_000L)
        val intense: WeplanLocationSettings = Profile(LocationPriority.HighAccuracy, 5_000L, 1_000L, 10_000L)
    }
}
