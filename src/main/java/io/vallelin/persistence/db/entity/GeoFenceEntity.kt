/*
 * Room table geofence, one row per geofence with its position, radius, transition list and numeric
 * settings.
 */
package io.vallelin.persistence.db.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters

import io.vallelin.persistence.db.converters.IntTypeConverters

/**
 * requestId is not generated, so callers must supply a unique key; transitions are stored through
 * IntTypeConverters.
 */
@Entity(tableName = "geofence")
@TypeConverters(IntTypeConverters::class)
data class GeoFenceEntity(
    @PrimaryKey(autoGenerate = false)
    val requestId: String,
    val transitions: List<Int>,
    val lat: Double,
    val lng: Double,
    val radius: Float,
    val notificationResponsiveness: Int,
    val expirationDuration: Long,
    val loiteringDelay: Int
)
