package com.zalrobex.sdk.core.database.user

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.sdk.core.database.user.changes.UserDatabaseChange
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccountInfoEntity
import com.zalrobex.sdk.core.repository.sqlite.user.model.SdkSimEntity
import com.zalrobex.sdk.core.repository.sqlite.user.model.TemporalIdEntity
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The SDK's user database ("weplan_user.db"): account, SIMs and temporal ids, one helper per
 * process. An older database is brought up one version at a time by UserDatabaseChange.
 */
class UserDatabaseHelper private constructor(private val context: Context) :
    OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.tag("DATABASE").info("Creating user database")
        TableUtils.createTableIfNotExists(connectionSource, AccountInfoEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkSimEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, TemporalIdEntity::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Logger.tag("DATABASE").info("Upgrading user database from $oldVersion to $newVersion")
        for (version in oldVersion + 1..newVersion) {
            UserDatabaseChange.create(context, connectionSource, database, version).migrate()
        }
    }

    companion object {
        private const val DATABASE_NAME = "weplan_user.db"
        private const val DATABASE_VERSION = 7

        @Volatile
        private var instance: UserDatabaseHelper? = null

        /**
         * One helper per application: a new application object (a new process) opens its own.
         */
        fun getInstance(context: Context): UserDatabaseHelper {
            val appContext = context.applicationContext ?: context
            return instance?.takeIf { it.context === appContext } ?: synchronized(this) {
                instance?.takeIf { it.context === appContext } ?: UserDatabaseHelper(appContext).also { instance = it }
            }
        }
    }
}
