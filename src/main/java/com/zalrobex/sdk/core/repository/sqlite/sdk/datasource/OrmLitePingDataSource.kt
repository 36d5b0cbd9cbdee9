/*
 * Returns the ping row with the largest `timestamp`, or `null` when the table is empty or the
 * query throws `SQLException`, which is logged.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.datasource

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PingEntity
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

class OrmLitePingDataSource constructor(
    context: Context
) : SyncableEventDataSource.Ping(context) {


    override fun getLast(): PingEntity? {
        return try {
            dao.queryBuilder()
                .limit(1)
                .orderBy("timestamp", false)
                .query()
                .firstOrNull()

        } catch (e: SQLException) {
            Logger.Log.error(e,"Error getting unsent Ping list")
            null
        }
    }

}
