package com.zalrobex.sdk.core.database.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkPreferenceEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.WebEntity
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The SDK's database ("weplan_sdk.db"), one helper per process.
 */
class SdkDatabaseHelper private constructor(private val context: Context) :
    OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.tag("DATABASE").info("Creating sdk database")
        TableUtils.createTableIfNotExists(connectionSource, SdkPreferenceEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, WebEntity::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Logger.tag("DATABASE").info("Upgrading sdk database from $oldVersion to $newVersion")
        TableUtils.createTableIfNotExists(connectionSource, SdkPreferenceEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, WebEntity::class.java)
    }

    companion object {
        private const val DATABASE_NAME = "weplan_sdk.db"
        private const val DATABASE_VERSION = 84

        @Volatile
        private var instance: SdkDatabaseHelper? = null

        /**
         * One helper per application: a new application object (a new process) opens its own.
         */
        fun getInstance(context: Context): SdkDatabaseHelper {
            val appContext = context.applicationContext ?: context
            return instance?.takeIf { it.context === appContext } ?: synchronized(this) {
                instance?.takeIf { it.context === appContext } ?: SdkDatabaseHelper(appContext).also { instance = it }
            }
        }
    }
}
