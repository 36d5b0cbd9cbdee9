package io.vallelin.xlog.persistence.log

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import io.vallelin.xlog.data.LogBody
import io.reactivex.Single

@Dao
interface LogDao {

    @Insert
    fun insertLog(logBody: LogBody): Long

    @Query("SELECT * FROM log ORDER BY id LIMIT :limit")
    fun getLogs(limit: Int): Single<List<LogBody>>

    @Delete
    fun deleteLogs(logBodies: List<LogBody>)
}
