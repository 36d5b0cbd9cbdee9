package io.vallelin.persistence.db.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import io.vallelin.persistence.db.entity.XTechSignalEntity

/**
 * Data access object for the tech signals (wifi, bluetooth) seen around a location.
 */
@Dao
interface XTechSignalDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(techSignals: List<XTechSignalEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(techSignal: XTechSignalEntity)

    @Delete
    fun delete(techSignal: XTechSignalEntity)

    @Delete
    fun deleteAll(techSignals: List<XTechSignalEntity>)

    @Query("DELETE FROM tech_signal WHERE time < :time")
    fun deleteTechSignalsOlderThan(time: Long)

    @Query("SELECT COUNT(*) FROM tech_signal WHERE loc_at = :loc_at")
    fun countXTechSignalsAtTime(loc_at: Long): Int

    @Query("SELECT * FROM tech_signal WHERE loc_at = :loc_at ORDER BY time DESC LIMIT :limit")
    fun loadXTechSignalsAtTime(loc_at: Long, limit: Int): List<XTechSignalEntity>

    @Query("SELECT COUNT(*) FROM tech_signal")
    fun countXTechSignals(): Int

    @Query("SELECT * FROM tech_signal ORDER BY time DESC LIMIT :limit")
    fun loadXTechSignals(limit: Long): List<XTechSignalEntity>

    @Query("SELECT * FROM tech_signal LIMIT :limit")
    fun loadLiveTechSignals(limit: Long): LiveData<List<XTechSignalEntity>>

    @Query("SELECT * FROM tech_signal WHERE loc_at >= :from AND loc_at <= :to LIMIT :limit")
    fun loadLiveTechSignalsWithDatesBetween(from: Long, to: Long, limit: Long): LiveData<List<XTechSignalEntity>>

    @Query("SELECT COUNT(*) FROM tech_signal WHERE time < :olderThan")
    fun countXTechSignalsOlderThan(olderThan: Long): Int

    @Query("SELECT * FROM tech_signal WHERE time < :olderThan LIMIT :limit")
    fun loadXTechSignalsOlderThan(olderThan: Long, limit: Long): List<XTechSignalEntity>
}
