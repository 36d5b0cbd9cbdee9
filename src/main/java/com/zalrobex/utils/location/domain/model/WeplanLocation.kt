package com.zalrobex.utils.location.domain.model

import com.zalrobex.utils.date.WeplanDate

/**
 * A position as a location client reported it.
 */
interface WeplanLocation {
    val latitude: Double
    val longitude: Double
    val hasAltitude: Boolean
    val altitude: Double
    val hasAccuracy: Boolean
    val accuracy: Float
    val hasSpeed: Boolean
    val speed: Float
    val hasBearing: Boolean
    val bearing: Float
    val provider: String
    val client: String
    val date: WeplanDate
    val elapsedTimeInMillis: Long
}
