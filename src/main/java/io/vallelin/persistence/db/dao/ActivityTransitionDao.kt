package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import io.vallelin.persistence.db.entity.ActivityTransitionEntity
import io.vallelin.persistence.db.entity.ActivityTransitionEntity.Companion.ACTIVITY_TRANSITION
import io.vallelin.persistence.db.entity.ActivityTransitionEntity.Companion.CREATED_AT
import io.vallelin.persistence.db.entity.ActivityTransitionEntity.Companion.ID

/**
 * Room DAO over the ACTIVITY_TRANSITION table; the table and column names come from the entity's
 * companion constants.
 */
@Dao
interface ActivityTransitionDao {

    /**
     * Counts the number of records in the "activity_transition" table.
     *
     * @return Integer (Long)
     */
    @Query("SELECT count(id) from $ACTIVITY_TRANSITION")
    fun countAll(): Long

    @Query("SELECT * FROM $ACTIVITY_TRANSITION WHERE $ID = :id")
    fun getActivityTransitionEntity(id: Long): ActivityTransitionEntity

    /**
     * Newest first by created_at, which the entity sets when the object is constructed, not when
     * the row is inserted. SQLite treats a negative limit as no limit.
     */
    @Query("SELECT * FROM $ACTIVITY_TRANSITION ORDER BY $CREATED_AT DESC LIMIT :limit")
    fun getMostRecent(limit: Int): List<ActivityTransitionEntity>

    /**
     * Deletes all rows from the "activity_transition" table.
     */
    @Query("DELETE FROM $ACTIVITY_TRANSITION")
    fun clearTable()

    /**
     * Inserts a [ActivityTransitionEntity] in the "activity_transition" table.
     */
    @Insert
    fun insert(entity: ActivityTransitionEntity)

    /**
     * Inserts a list of [ActivityTransitionEntity] in the "activity_transition" table.
     */
    @Insert
    fun insertAll(entityList: List<ActivityTransitionEntity>)

    /**
     * Deletes a single [ActivityTransitionEntity] from the "activity_transition" table.
     */
    @Delete
    fun delete(entity: ActivityTransitionEntity)

    /**
     * Deletes a list of [ActivityTransitionEntity] from the "activity_transition" table.
     */
    @Delete
    fun deleteAll(entityList: List<ActivityTransitionEntity>)

}
