package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import io.vallelin.persistence.db.entity.LocXEntity

/**
 * Data access object for the collected locations (locx) waiting to be sent.
 */
@Dao
interface LocXDao {

    /**
     * REPLACE: a location at the same lat, lng and loc_at (the unique index) overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(locXEntity: LocXEntity)

    /**
     * Oldest first by loc_at, at most limit rows.
     */
    @Query("SELECT * FROM locx ORDER BY loc_at ASC LIMIT :limit")
    fun loadLocXEntities(limit: Int): List<LocXEntity>

    @Delete
    fun deleteAll(locXEntities: List<LocXEntity>)
}
