package io.vallelin.persistence.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import io.vallelin.persistence.db.entity.XTechSignalEntity;

import java.util.List;

/**
 * Data access object for the tech signals (wifi, bluetooth) seen around a location.
 */
@Dao
public interface XTechSignalDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<XTechSignalEntity> techSignals);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(XTechSignalEntity techSignal);

    @Delete
    void delete(XTechSignalEntity techSignal);

    @Delete
    void deleteAll(List<XTechSignalEntity> techSignals);

    @Query("DELETE FROM tech_signal WHERE time < :time")
    void deleteTechSignalsOlderThan(long time);

    @Query("SELECT COUNT(*) FROM tech_signal WHERE loc_at = :loc_at")
    int countXTechSignalsAtTime(long loc_at);

    @Query("SELECT * FROM tech_signal WHERE loc_at = :loc_at ORDER BY time DESC LIMIT :limit")
    List<XTechSignalEntity> loadXTechSignalsAtTime(long loc_at, int limit);

    @Query("SELECT COUNT(*) FROM tech_signal")
    int countXTechSignals();

    @Query("SELECT * FROM tech_signal ORDER BY time DESC LIMIT :limit")
    List<XTechSignalEntity> loadXTechSignals(long limit);

    @Query("SELECT * FROM tech_signal LIMIT :limit")
    LiveData<List<XTechSignalEntity>> loadLiveTechSignals(long limit);

    @Query("SELECT * FROM tech_signal WHERE loc_at >= :from AND loc_at <= :to LIMIT :limit")
    LiveData<List<XTechSignalEntity>> loadLiveTechSignalsWithDatesBetween(long from, long to, long limit);

    @Query("SELECT COUNT(*) FROM tech_signal WHERE time < :olderThan")
    int countXTechSignalsOlderThan(long olderThan);

    @Query("SELECT * FROM tech_signal WHERE time < :olderThan LIMIT :limit")
    List<XTechSignalEntity> loadXTechSignalsOlderThan(long olderThan, long limit);
}
