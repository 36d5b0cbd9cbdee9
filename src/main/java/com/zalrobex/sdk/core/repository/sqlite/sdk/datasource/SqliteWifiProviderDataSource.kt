/*
 * Stores Wi-Fi provider records as `WifiProviderEntity` rows and reads them back as
 * `WifiProvider`. Reads are ordered by `_id` descending, so the most recently inserted row comes
 * first and is the one single-row lookups return. Two lookups and the expiry delete all compare
 * `wifi_bssid` with the same fixed value. Errors are logged and give an empty list, `null`, or no
 * deletion.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.datasource

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.SdkDataOrmLiteBasicDataSource
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.WifiProviderEntity
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.WifiProvider
import com.zalrobex.weplansdk.WifiProviderDataSource
import java.sql.SQLException

class SqliteWifiProviderDataSource constructor(
    context: Context
) : SdkDataOrmLiteBasicDataSource<WifiProviderEntity>(context, WifiProviderEntity::class.java),
    WifiProviderDataSource {

    override fun deleteAll() {
        try {
            // The delete builder has no where clause, so every row is removed.
            dao.deleteBuilder().delete()
        } catch (e: SQLException) {
            Logger.Log.error(e, "Error in deleteAll")
        }
    }

    override fun deleteExpired() {
        try {
            val deleteBuilder = dao.deleteBuilder()

            // Both conditions must hold: the `wifi_bssid` value that `getUnknownWifiProviderByIp`
            // also matches, and an `expires_at` earlier than the current time in millis.
            deleteBuilder.where()
                .eq("wifi_bssid", "02:00:00:00:00:00")
                .and().lt("expires_at", WeplanDateUtils.nowMillis())

            deleteBuilder.delete()
        } catch (e: SQLException) {
            Logger.Log.error(e, "Error in deleteExpired")
        }
    }

    override fun getAll(): List<WifiProvider> {
        return try {
            // Newest rows first.
            dao.queryBuilder()
                .orderBy("_id", false)
                .query()

        } catch (e: SQLException) {
            Logger.Log.error(e,"Error getting $typeParameterClass")
            emptyList()
        }
    }

    override fun getByBssid(bssid: String): WifiProvider? {
        return try {
            // With duplicate bssids, ordering by `_id` descending makes `queryForFirst` return the
            // latest inserted match.
            val where = dao.queryBuilder()
                .orderBy("_id", false)
                .where()

            where.eq("wifi_bssid", bssid)
            where.queryForFirst()

        } catch (e: SQLException) {
            Logger.Log.error(e,"Error getting $typeParameterClass by bssid: $bssid")
            null
        }
    }

    override fun getUnknownWifiProviderByIp(ip: String): WifiProvider? {
        return try {
            val where = dao.queryBuilder()
                .orderBy("_id", false)
                .where()

            where.eq("private_ip", ip)
                .and()
            where.eq("wifi_bssid", "02:00:00:00:00:00")
            where.queryForFirst()

        } catch (e: SQLException) {
            Logger.Log.error(e,"Error getting $typeParameterClass by ip: $ip")
            null
        }
    }

    override fun save(data: WifiProvider) {
        // Converts the model into an entity, then stores it through `createOrUpdate` in `saveRaw`.
        saveRaw(WifiProviderEntity().invoke(data))

    }

}
