/*
 * Declares the Room queries for the visual_locx table, whose rows are found and ordered by their
 * loc_at value. Most reads come in pairs: a LiveData form that Room re-runs when the table
 * changes, and a plain form that runs once on the calling thread. COUNT queries match the filters
 * used for paging.
 */
package io.vallelin.persistence.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.support.annotation.Nullable;

import io.vallelin.persistence.db.entity.VisualLocXEntity;

import java.util.List;
import java.util.Set;

@Dao
public interface VisualLocXDao {

    /**
     * REPLACE overwrites a row that clashes on a uniqueness constraint instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VisualLocXEntity visualLocEntityModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<VisualLocXEntity> visualLocEntityModels);

    @Delete
    void delete(VisualLocXEntity visualLocEntityModel);

    @Delete
    void deleteAll(List<VisualLocXEntity> visualLocEntityModels);

    /**
     * DESC with LIMIT returns the limit rows with the largest loc_at, newest first.
     */
    @Query("SELECT * FROM visual_locx ORDER BY loc_at DESC LIMIT :limit")
    LiveData<List<VisualLocXEntity>> loadLiveVisualLocXEntities(long limit);

    @Query("SELECT * FROM visual_locx ORDER BY loc_at DESC LIMIT :limit")
    List<VisualLocXEntity> loadVisualLocXEntities(long limit);

    @Query("SELECT COUNT(*) FROM visual_locx")
    int countVisualLocXEntities();

    /**
     * LIMIT 1 keeps a single row when several share the same loc_at.
     */
    @Query("SELECT * FROM visual_locx WHERE loc_at = :loc_at ORDER BY loc_at DESC LIMIT 1")
    LiveData<VisualLocXEntity> loadLiveVisualLocXEntity(long loc_at);

    @Query("SELECT * FROM visual_locx WHERE loc_at = :loc_at ORDER BY loc_at DESC LIMIT 1")
    @Nullable
    VisualLocXEntity loadVisualLocXEntity(long loc_at);

    /**
     * Each element of the set becomes one bound value in the IN list.
     */
    @Query("SELECT * FROM visual_locx WHERE loc_at IN(:loc_atSet) ORDER BY loc_at DESC")
    List<VisualLocXEntity> loadVisualLocXAtTimes(Set<Long> loc_atSet);

    @Query("SELECT COUNT(*) FROM visual_locx WHERE loc_at IN(:loc_atSet)")
    int countVisualLocXAtTimes(Set<Long> loc_atSet);

    /**
     * The comparison is strict: with locAt 500 a row at 500 is excluded, so passing the oldest
     * loc_at already loaded returns only older rows.
     */
    @Query("SELECT * FROM visual_locx WHERE loc_at < :locAt ORDER BY loc_at DESC LIMIT :limit")
    LiveData<List<VisualLocXEntity>> loadLiveVisualLocXEarlierThanLocAt(long locAt, int limit);

    @Query("SELECT * FROM visual_locx WHERE loc_at < :locAt ORDER BY loc_at DESC LIMIT :limit")
    List<VisualLocXEntity> loadVisualLocXEarlierThanLocAt(long locAt, int limit);

    @Query("SELECT COUNT(*) FROM visual_locx WHERE loc_at < :locAt")
    int countVisualLocXEarlierThanLocAt(long locAt);

    /**
     * Both bounds are inclusive and there is no ORDER BY, so when more than limit rows fall in
     * range, which ones come back is not fixed.
     */
    @Query("SELECT * FROM visual_locx WHERE loc_at >= :startTime AND loc_at <= :endTime LIMIT :limit")
    LiveData<List<VisualLocXEntity>> loadLiveLocationsWithDatesBetween(long startTime, long endTime, int limit);

    @Query("SELECT * FROM visual_locx WHERE loc_at >= :startTime AND loc_at <= :endTime LIMIT :limit")
    List<VisualLocXEntity> loadLocationsWithDatesBetween(long startTime, long endTime, int limit);

}
