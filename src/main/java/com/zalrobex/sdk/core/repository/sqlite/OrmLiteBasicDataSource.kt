/*
 * Generic table access for one entity class, built on the OrmLite helper passed in. The
 * constructor gets a `RuntimeExceptionDao` with `Int` ids from that helper, and every operation
 * goes through it, except `clear`, which uses `TableUtils` on the helper's connection. Most
 * methods catch failures and log them rather than throw, then return `-1`, `null` or nothing.
 * `getCount` has no catch. `isEmpty` is derived from `getFirst`, and `saveRawBatch` runs `saveRaw`
 * for each item inside one batch task.
 */
package com.zalrobex.sdk.core.repository.sqlite

import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.RuntimeExceptionDao
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

abstract class OrmLiteBasicDataSource<RAW> constructor(
    val typeParameterClass: Class<RAW>,
    private val helper: OrmLiteSqliteOpenHelper
) : BasicDataSource<RAW> {

    /**
     * Ids are typed as `Int`, which is the element type `deleteBatch` accepts.
     */
    val dao: RuntimeExceptionDao<RAW, Int> = helper.getRuntimeExceptionDao(typeParameterClass)

    override fun clear() {
        try {
            TableUtils.clearTable(helper.connectionSource, typeParameterClass)
        } catch (e: SQLException) {
            Logger.Log.error(e,
                    "Error clearing table %s from %s", typeParameterClass.name, helper.databaseName)
        }
    }

    override fun delete(data: RAW?) {
        // A null entity is ignored without logging.
        if (data == null) return
        try {
            dao.delete(data)
        } catch (e: Exception) {
            Logger.Log.error(e, "Error trying to delete data")
        }
    }

    override fun deleteBatch(ids: List<Int>): Int {
        return try {
            // Returns the number of rows the dao deleted, or `-1` when it throws.
            dao.deleteIds(ids)
        } catch (e: Exception) {
            Logger.Log.error(e, "Error trying to delete batch")
            -1
        }
    }

    override fun getCount(): Long {
        // No catch here, so a database error reaches the caller as the runtime exception the dao
        // throws.
        return dao.countOf()
    }

    override fun getFirst(): RAW? {
        return try {
            dao.queryBuilder().queryForFirst()
        } catch (e: SQLException) {
            Logger.Log.error(e, "Error trying to get if data is empty")
            null
        }
    }

    override fun isEmpty(): Boolean {
        // A failed query also makes `getFirst` return null, so `isEmpty` then reports `true`.
        return getFirst() == null
    }

    override fun saveRaw(data: RAW) {
        try {
            // `createOrUpdate` inserts the row, or updates the existing row with the same id.
            dao.createOrUpdate(data)
        } catch (e: RuntimeException) {
            Logger.Log.error(e, "Error trying to save data")
        }
    }

    override fun saveRawBatch(data: List<RAW>) {
        try {
            // `saveRaw` catches its own `RuntimeException` per item, so one failing item is logged
            // and the rest of the batch still runs; the outer catch only sees failures of the
            // batch call itself.
            dao.callBatchTasks {
                data.forEach {
                    saveRaw(it)
                }
            }
        } catch (e: Exception) {
            Logger.Log.error(e, "Error trying to save batch")
        }
    }

}
