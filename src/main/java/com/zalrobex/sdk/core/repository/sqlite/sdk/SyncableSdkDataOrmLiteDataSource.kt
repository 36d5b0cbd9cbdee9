/*
 * Adds time-ordered reads and id-based deletes for syncable entities on top of the SDK table
 * access. `getLast` and `getData` query the `timestamp` column, and `deleteData` maps entities to
 * their `rowId` and hands them to `deleteBatch`. Query failures are logged, and the caller gets
 * `null` or an empty list instead of an exception.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SyncableEntity
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.KpiDataPoint
import com.zalrobex.weplansdk.SyncableDataSource
import java.sql.SQLException

abstract class SyncableSdkDataOrmLiteDataSource<RAW, SNAPSHOT> constructor(
    context: Context,
    classType: Class<RAW>
): SdkDataOrmLiteBasicDataSource<RAW>(context, classType), SyncableDataSource<RAW>
    where RAW: SyncableEntity<SNAPSHOT>,
          SNAPSHOT : KpiDataPoint {

    override fun getLast(): RAW? {
        return try {
            // Sorting by `timestamp` descending with a limit of 1 leaves only the newest row, or
            // `null` when the table is empty.
            dao.queryBuilder()
                .limit(1)
                .orderBy("timestamp", false)
                .query()
                .firstOrNull()

        } catch (e: SQLException) {
            Logger.Log.error(e,"Error getting last $typeParameterClass")
            null
        }
    }

    override fun deleteData(data: List<RAW>): Int {
        // Returns whatever `deleteBatch` returns, including `-1` when the delete fails.
        val ids = data.map { it.rowId }
        return deleteBatch(ids)
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Long): List<RAW> {
        return try {
            // Example: start `1000`, end `2000`, limit `50` returns at most 50 rows whose
            // `timestamp` lies between 1000 and 2000 inclusive, lowest `_id` first.
            dao.queryBuilder().limit(limit).orderBy("_id", true).where()
                .between("timestamp", startMillis, endMillis)
                .query()

        } catch (e: SQLException) {
            Logger.Log.error(e, "Error getting unsent $typeParameterClass list")
            emptyList()
        }

    }
}
