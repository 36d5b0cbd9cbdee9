/*
 * Describes a location fix: coordinates, accuracies, motion and source, with has-checks telling
 * which optional readings are present. Default methods derive a geohash, a distance and a speed
 * from these values. The companion reads and writes fixes as JSON through one lazily built
 * converter.
 */
package com.zalrobex.sdk.core.domain.controller.data.location

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.ClientType
import com.zalrobex.weplansdk.JsonConverter
import com.zalrobex.weplansdk.LocationDistance
import com.fonfon.kgeohash.GeoHash
import com.google.gson.reflect.TypeToken
import kotlin.math.abs
import kotlin.math.max

interface LocationReadable {

    companion object {
        private val serializer: JsonConverter<LocationReadable> by lazy(LocationReadableSerializerSupplier)
        internal fun getSerializer() = serializer

        private val typeToken: TypeToken<List<LocationReadable>> = object : TypeToken<List<LocationReadable>>() {}

        fun fromJson(json: String?): LocationReadable? {
            // A null string yields null without touching the converter.
            if (json == null) return null
            return getSerializer().fromJson(json)
        }
    }

    val date: WeplanDate
    val provider: String?
    val latitude: Double
    val longitude: Double
    val speedInMetersPerSecond: Float
    val accuracy: Float
    val bearing: Float
    val altitude: Double
    val verticalAccuracy: Float
    val bearingAccuracyDegrees: Float
    val client: ClientType
    val isMock: Boolean?

    val isValid: Boolean
    fun getMillis(): Long

    fun getGeoHash(level: Int): String {
        return GeoHash(latitude, longitude, level).toString()
    }

    fun hasAccuracy(): Boolean
    fun hasVerticalAccuracy(): Boolean
    fun hasAltitude(): Boolean
    fun hasBearing(): Boolean
    fun hasBearingAccuracy(): Boolean
    fun hasSpeed(): Boolean

    /**
     * Prefers the reported speed; otherwise it divides the distance to the previous fix by the
     * elapsed whole seconds, so 100 m over 4500 ms gives 4 s and 25 m/s.
     */
    fun getSpeedFrom(previousLocation: LocationReadable): Float {
        return if (hasSpeed()) {
            speedInMetersPerSecond
        } else {
            val distance = LocationDistance.distance(this, previousLocation)
            // Integer division truncates, and abs makes the order of the two fixes irrelevant; any
            // gap under one second becomes 0 here.
            val timeInSeconds = abs(date.millis - previousLocation.date.millis) / 1000
            val seconds = max(1L, timeInSeconds) // Para evitar división por cero
            distance / seconds
        }
    }

    fun distanceTo(readable: LocationReadable): Float = LocationDistance.distance(this, readable)

    fun toJsonString(): String {
        return LocationReadable.getSerializer().toJson(this)
    }
}
