package io.vallelin.persistence.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import io.vallelin.persistence.db.entity.ApiCallEntity

/**
 * Room DAO over the "apicall" table. Days are keyed by the day_month_year string, which is
 * compared exactly, so callers must format it the same way it was stored.
 */
@Dao
interface ApiCallDao {

    /**
     * GROUP BY with HAVING keeps only the group whose key equals the argument, so at most one row
     * comes back.
     */
    @Query("SELECT sum(metered_bytes) FROM apicall GROUP BY day_month_year HAVING day_month_year = :dayMonthYear")
    fun meteredBytesConsumedForDay(dayMonthYear: String): Long

    @Query("SELECT sum(unmetered_bytes) FROM apicall GROUP BY day_month_year HAVING day_month_year = :dayMonthYear")
    fun unmeteredBytesConsumedForDay(dayMonthYear: String): Long

    /**
     * In SQL, adding NULL gives NULL. If every row of the day has NULL in either byte column, that
     * sum is NULL and so is the total.
     */
    @Query("SELECT (sum(metered_bytes) + sum(unmetered_bytes)) FROM apicall GROUP BY day_month_year HAVING day_month_year = :dayMonthYear")
    fun bytesConsumedForDay(dayMonthYear: String): Long

    /**
     * WHERE filters to the endpoint before grouping, so only that endpoint's rows for the day are
     * summed.
     */
    @Query("SELECT (sum(metered_bytes) + sum(unmetered_bytes)) FROM apicall WHERE endpoint = :endpoint GROUP BY day_month_year HAVING day_month_year = :dayMonthYear")
    fun endpointBytesConsumedForDay(endpoint: String, dayMonthYear: String): Long

    @Query("SELECT sum(metered_bytes) FROM apicall WHERE endpoint = :endpoint GROUP BY day_month_year HAVING day_month_year = :dayMonthYear")
    fun endpointMeteredBytesConsumedForDay(endpoint: String, dayMonthYear: String): Long

    /**
     * Counts the number of records in the "apicall" table for the specified day-month-year string.
     * @param dayMonthYear String version of date: day + month + year.
     * @return Integer (Long)
     */
    @Query("SELECT count(id) FROM apicall WHERE day_month_year = :dayMonthYear ORDER BY time DESC")
    fun countApiCallsForDate(dayMonthYear: String): Long

    /**
     * Counts the number of records in the "apicall" table for the specified endpoint.
     * @param endpoint String
     * @return Integer (Long)
     */
    @Query("SELECT count(id) FROM apicall WHERE endpoint = :endpoint ORDER BY time DESC")
    fun countApiCallsForEndpoint(endpoint: String): Long

    /**
     * Counts the number of records in the "apicall" table.
     * @return Integer (Long)
     */
    @Query("select count(id) from apicall")
    fun countAll(): Long

    /**
     * Newest first by the time column, at most limit rows.
     */
    @Query("SELECT * FROM apicall ORDER BY time DESC LIMIT :limit")
    fun loadApiCalls(limit: Int): List<ApiCallEntity>

    @Query("SELECT * FROM apicall WHERE day_month_year = :dayMonthYear ORDER BY time DESC LIMIT :limit")
    fun loadApiCallsForDate(dayMonthYear: String, limit: Int): List<ApiCallEntity>

    @Query("SELECT * FROM apicall WHERE endpoint = :endpoint ORDER BY time DESC LIMIT :limit")
    fun loadApiCallsForEndpoint(endpoint: String, limit: Int): List<ApiCallEntity>

    /**
     * Deletes all rows from the "apicall" table.
     */
    @Query("DELETE FROM apicall")
    fun clearTable()

    /**
     * Inserts a [ApiCallEntity] in the "apicall" table.
     */
    @Insert
    fun insert(apiCallEntity: ApiCallEntity)

    /**
     * Inserts a list of [ApiCallEntity] in the "apicall" table.
     */
    @Insert
    fun insertAll(apiCallEntities: List<ApiCallEntity>)

    /**
     * Deletes a single [ApiCallEntity] from the "apicall" table.
     */
    @Delete
    fun delete(apiCallEntity: ApiCallEntity)

    /**
     * Deletes a list of [ApiCallEntity] from the "apicall" table.
     */
    @Delete
    fun deleteAll(apiCallEntities: List<ApiCallEntity>)

}
