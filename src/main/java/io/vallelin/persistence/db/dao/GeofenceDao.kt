/*
 * Room data access for the geofence table: it counts, loads, inserts, updates and deletes rows,
 * and every insert and update uses REPLACE on conflict. Most methods are single SQL statements or
 * annotated operations that Room implements. The only method with a body, updateTransitions,
 * chains loadGeofenceForRequestId and update inside one Room transaction, so the read and the
 * write happen as one step.
 */
package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import android.arch.persistence.room.Update
import io.vallelin.persistence.db.entity.GeoFenceEntity

@Dao
interface GeofenceDao {

    @Query("SELECT COUNT(*) FROM geofence")
    fun countAllGeofences(): Int

    @Query("SELECT * FROM geofence")
    fun loadAllGeofences(): List<GeoFenceEntity>

    @Query("SELECT * FROM geofence WHERE requestId = :requestId")
    fun loadGeofenceForRequestId(requestId: String): GeoFenceEntity?

    @Query("SELECT * FROM geofence WHERE lat = :lat AND lng = :lng")
    fun loadGeofencesAtLocation(lat: Double, lng: Double): List<GeoFenceEntity>

    /**
     * With LIMIT but no ORDER BY, SQLite does not guarantee which rows are returned or in what
     * order.
     */
    @Query("SELECT * FROM geofence LIMIT :limit")
    fun loadGeofences(limit: Int): List<GeoFenceEntity>

    /**
     * With REPLACE, a row that conflicts with an existing one on a key or unique index overwrites
     * it instead of making the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(geoFenceEntity: GeoFenceEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(geofenceEntities: List<GeoFenceEntity>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(geoFenceEntity: GeoFenceEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateAll(geofenceEntities: List<GeoFenceEntity>)

    /**
     * Appends [newTransitions] to the stored transitions of the geofence with [requestId], if it exists.
     */
    @Transaction
    fun updateTransitions(requestId: String, newTransitions: List<Int>) {
        // The lookup returns null when no geofence has this requestId, and the whole update is
        // then skipped without an error.
        loadGeofenceForRequestId(requestId)?.let {
            // Appends without removing duplicates. For example, stored [1] plus new [2, 1] gives
            // [1, 2, 1].
            val updatedTransitions = it.transitions.toMutableList() + newTransitions
            val updatedGeofenceEntity = it.copy(transitions = updatedTransitions)
            update(updatedGeofenceEntity)
        }
    }

    @Delete
    fun delete(geoFenceEntity: GeoFenceEntity)

    @Delete
    fun deleteAll(geofenceEntities: List<GeoFenceEntity>)

    @Query("DELETE FROM geofence")
    fun deleteAllRowsInTable()

}
