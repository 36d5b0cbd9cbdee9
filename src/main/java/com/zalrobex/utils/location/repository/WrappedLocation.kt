package com.zalrobex.utils.location.repository

import android.location.Location
import android.os.SystemClock
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.location.domain.model.WeplanLocation

/**
 * An Android Location seen as a WeplanLocation, tagged with the client that gave it.
 */
class WrappedLocation(private val location: Location, override val client: String) : WeplanLocation {
    override val latitude: Double get() = location.latitude
    override val longitude: Double get() = location.longitude
    override val hasAltitude: Boolean get() = location.hasAltitude()
    override val altitude: Double get() = location.altitude
    override val hasAccuracy: Boolean get() = location.hasAccuracy()
    override val accuracy: Float get() = location.accuracy
    override val hasSpeed: Boolean get() = location.hasSpeed()
    override val speed: Float get() = location.speed
    override val hasBearing: Boolean get() = location.hasBearing()
    override val bearing: Float get() = location.bearing
    override val provider: String get() = location.provider ?: ""
    override val date: WeplanDate get() = WeplanDate(location.time)
    override val elapsedTimeInMillis: Long
        get() = (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1_000_000L
}
