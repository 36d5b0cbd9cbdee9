package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import io.vallelin.persistence.db.entity.WorkReportEntity

/**
 * Data access object for the reports of work that ran (one row per run, tagged with its work type).
 */
@Dao
interface WorkReportDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(workReportEntity: WorkReportEntity): Long

    @Query("SELECT * FROM work_report WHERE tag = :tag ORDER BY time DESC LIMIT 1")
    fun loadMostRecentWorkReport(tag: String): WorkReportEntity?

    @Query("DELETE FROM work_report WHERE time < :time")
    fun deleteWorkReportsOlderThan(time: Long)
}
