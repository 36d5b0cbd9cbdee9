package io.vallelin.xlog.persistence.exceptionlog

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import io.vallelin.xlog.data.ExceptionLog

@Dao
interface ExceptionLogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(exceptionLog: ExceptionLog)

    @Query("SELECT * FROM exception_log WHERE error = :error LIMIT 1")
    fun getExceptionLog(error: String): ExceptionLog?

    @Query("SELECT * FROM exception_log WHERE fatal = :fatal AND uncaught = :uncaught LIMIT :limit")
    fun getExceptionLogs(limit: Int, fatal: Boolean, uncaught: Boolean): List<ExceptionLog>

    @Delete
    fun deleteExceptionLogs(exceptionLogs: List<ExceptionLog>)
}
