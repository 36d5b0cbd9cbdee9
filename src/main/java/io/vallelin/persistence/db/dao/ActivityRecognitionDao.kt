package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.ACTIVITY_RECOGNITION
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.CREATED_AT
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.ID

/**
 * Room DAO over the ACTIVITY_RECOGNITION table; the table and column names come from the entity's
 * companion constants.
 */
@Dao
interface ActivityRecognitionDao {

    /**
     * Counts the number of records in the "activity_recog" table.
     *
     * @return Integer (Long)
     */
    @Query("SELECT count(id) from $ACTIVITY_RECOGNITION")
    fun countAll(): Long

    @Query("SELECT * FROM $ACTIVITY_RECOGNITION WHERE $ID = :id")
    fun getActivityRecognitionEntity(id: Long): ActivityRecognitionEntity

    /**
     * Newest first by created_at, which the entity sets when the object is constructed, not when
     * the row is inserted. SQLite treats a negative limit as no limit.
     */
    @Query("SELECT * FROM $ACTIVITY_RECOGNITION ORDER BY $CREATED_AT DESC LIMIT :limit")
    fun getMostRecent(limit: Int): List<ActivityRecognitionEntity>

    /**
     * Deletes all rows from the "activity_recog" table.
     */
    @Query("DELETE FROM $ACTIVITY_RECOGNITION")
    fun clearTable()

    /**
     * Inserts a [ActivityRecognitionEntity] in the "activity_recog" table.
     */
    @Insert
    fun insert(entity: ActivityRecognitionEntity)

    /**
     * Inserts a list of [ActivityRecognitionEntity] in the "activity_recog" table.
     */
    @Insert
    fun insertAll(entityList: List<ActivityRecognitionEntity>)

    /**
     * Deletes a single [ActivityRecognitionEntity] from the "activity_recog" table.
     */
    @Delete
    fun delete(entity: ActivityRecognitionEntity)

    /**
     * Deletes a list of [ActivityRecognitionEntity] from the "activity_recog" table.
     */
    @Delete
    fun deleteAll(entityList: List<ActivityRecognitionEntity>)

}
