/*
 * Looks up the newest location-cell row inside a time window that matches a subscription, a cell
 * id and a geohash. It logs the generated SQL and the dates of the rows found. It returns the
 * first row, or `null` when none match or the query throws `SQLException`.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.datasource

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.LocationCellEntity
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.SdkSubscription
import java.sql.SQLException

class OrmLiteLocationCellDataSource constructor(
    context: Context
) : SyncableEventDataSource.LocationCell(context) {

    override fun getLatest(
        sdkSubscription: SdkSubscription,
        startMillis: Long,
        endMillis: Long,
        cellId: Long,
        geohash: String
    ): LocationCellEntity? {
        return try {
            // All four conditions must hold, and with `timestamp` descending and a limit of 1, at
            // most one row, the newest, comes back.
            val query = dao.queryBuilder()
                .limit(1)
                .orderBy("timestamp", false)
                .where().between("timestamp", startMillis, endMillis)
                .and().eq("subscription_id", sdkSubscription.subscriptionId)
                .and().eq("cell_id", cellId)
                .and().eq("geohash", geohash)
            // Logs the SQL text generated by the where clause, before the query is run.
            Logger.Log.info("Query: ${query.statement}")

            val queryResult = query.query()
                .also {
                    // Because of the limit, this list holds at most one date.
                    val dates = it.map { loc -> loc.date }
                    Logger.Log.info("Query Result: $dates")
                }
                .firstOrNull()
            queryResult

        } catch (e: SQLException) {
            Logger.Log.error(e,"Error getting unsent LocationCellEntity list")
            null
        }
    }
}
