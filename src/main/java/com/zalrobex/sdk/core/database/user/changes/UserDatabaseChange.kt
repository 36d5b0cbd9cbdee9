/*
 * Builds and runs the upgrade steps for the user SQLite database, one step per schema version,
 * through ORMLite and raw Android SQLite calls. The companion factory picks a concrete step for a
 * version number, and migrate is the entry point of each step. Every step shares the base helpers
 * for creating tables, checking columns and obtaining DAOs from the same connection source. Column
 * additions go through AddColumnChange, which skips columns already present. MigrateToV4 rebuilds
 * the account and SIM tables by renaming each to a backup, recreating it, copying rows back and
 * dropping the backup. Most failures are caught and logged so one bad table or row does not stop
 * the rest of a step.
 */
package com.zalrobex.sdk.core.database.user.changes

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.sdk.core.database.user.UserDatabaseHelper
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccountInfoEntity
import com.zalrobex.sdk.core.repository.sqlite.user.model.SdkSimEntity
import com.zalrobex.sdk.core.repository.sqlite.user.model.TemporalIdEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AccountExtraData
import com.zalrobex.weplansdk.CoverageContext
import com.zalrobex.weplansdk.DatabaseChange
import com.zalrobex.weplansdk.SdkRepositories
import com.zalrobex.weplansdk.SimSubscriptionInfo
import com.zalrobex.weplansdk.TableNames
import com.zalrobex.weplansdk.WeplanAccount
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTable
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

/**
 * Each subclass passes its connection source up here, and the shared helpers createTable,
 * getBaseDao and createDao use it, so all work in a step targets one database connection.
 */
sealed abstract class UserDatabaseChange(private val connectionSource: ConnectionSource) :
    DatabaseChange {

    /**
     * Object Factory
     *
     */
    companion object ChangeFactory {
        /**
         * Maps a schema version to its step: for example version 5 gives SdkSimCoverageChange,
         * while 1, 3 and any number above 7 fall through to NoOpChange, whose migrate does
         * nothing.
         */
        fun create(context: Context,
                   connectionSource: ConnectionSource,
                   database: SQLiteDatabase,
                   version: Int): UserDatabaseChange {

            return when (version) {
                2 -> InitialAccountChange(context, database, connectionSource)
                4 -> SdkSimSubscriptionChange(connectionSource, database)
                5 -> SdkSimCoverageChange(connectionSource, database)
                6 -> TemporalIdChange(connectionSource)
                7 -> MigrateToV4(connectionSource, database)
                else -> NoOpChange(connectionSource)
            }
        }
    }

    class NoOpChange(
        connectionSource: ConnectionSource
    ): UserDatabaseChange(connectionSource) {
        override fun migrate() {
        }
    }

    /**
     * Creates the SIM table and, when an account row can be read straight from the account_info
     * table, seeds the SIM table with the first phone SIM subscription reported by the repository.
     */
    class InitialAccountChange(
        private val context: Context,
        private val database: SQLiteDatabase,
        connectionSource: ConnectionSource
    ) : UserDatabaseChange(connectionSource) {

        override fun migrate() {

            // The table is created before the account lookup so it exists even when no account is
            // found and the step ends early.
            createTable(SdkSimEntity::class.java)

            val infoEntity = findCurrentAccount(database)

            if(infoEntity == null){
                Logger.info("AccountInfo not available")
            } else {
                createSimList(infoEntity)
            }
        }

        /**
         * Reads the first account_info row with a raw query instead of a DAO, rebuilding an
         * AccountInfoEntity from its id, line plan id and creation timestamp. An empty table
         * leaves the cursor unpositioned after moveToFirst, so the column read throws; the catch
         * logs it and null is returned. The Range suppression silences the lint warning that
         * getColumnIndex may return -1.
         */
        @SuppressLint("Range")
        private fun findCurrentAccount(database: SQLiteDatabase): AccountInfoEntity? {

            val accountTable = "account_info"
            var cursor: Cursor? = null
            var entity: AccountInfoEntity? = null
            try {
                cursor = database.rawQuery("SELECT * FROM `$accountTable` LIMIT 1", null)

                // The elvis branch runs only when rawQuery hands back a null cursor, since apply
                // always yields the entity.
                entity = cursor?.run {
                    moveToFirst()
                    AccountInfoEntity().apply {

                        // Both ids are read as integers; AccountTimestampRecord turns them into
                        // strings, so 42 becomes "42".
                        val id = this@run.getInt(this@run.getColumnIndex("id_weplan_account"))
                        val rlpId = this@run.getInt(this@run.getColumnIndex("id_relation_line_plan"))
                        val timestamp = this@run.getLong(this@run.getColumnIndex("creation_timestamp"))

                        invoke(WeplanDate(timestamp))
                        updateExtra(AccountTimestampRecord(timestamp, id, rlpId))
                    }
                } ?: noCursorResult()

            } catch (exc: Exception){
                Logger.error(exc, "Error trying to get current Account info from sdk database")
            } finally {
                // Closing in finally releases the cursor on both the success path and the
                // exception path.
                cursor?.close()
            }

            return entity
        }

        private fun createSimList(accountInfo: AccountInfoEntity) {
            Logger.info("AccountInfo available")
            // A lambda producing a BasicAccountWrapper around the found account is passed to
            // SdkRepositories.get, and the same wrapper type is passed again when the SIM row is
            // created.
            val repository = SdkRepositories.get(context) { BasicAccountWrapper(accountInfo) }

            // Only the first phone SIM subscription is stored; an empty list is logged and nothing
            // is written.
            val phoneSim = repository.getPhoneSimSubscriptions().firstOrNull()
            if(phoneSim == null) {
                Logger.info("No phone sim list available")
            } else {
                repository.create(phoneSim, BasicAccountWrapper(accountInfo))
            }
        }

        private fun noCursorResult(): AccountInfoEntity? {
            Logger.info("No cursor available")
            return null
        }

        /**
         * Forwards identity, creation date and validity to the wrapped account, and supplies the
         * AccountExtraData line plan id as a constant empty string.
         */
        class BasicAccountWrapper(private val basicAccount: WeplanAccount) : WeplanAccount, AccountExtraData {
            override val weplanAccountId: String get() {
                return basicAccount.weplanAccountId
            }

            override val creationDate: WeplanDate get() {
                return basicAccount.creationDate
            }

            override fun hasValidWeplanAccount(): Boolean {
                return basicAccount.hasValidWeplanAccount()
            }

            override val relationLinePlanId: String get() {
                return ""
            }
        }

        /**
         * Carries the raw values read from the cursor into updateExtra; the integer ids are
         * exposed as decimal strings and the timestamp is wrapped in a new WeplanDate on each
         * read.
         */
        class AccountTimestampRecord(
            private val timestamp: Long,
            private val accountIdValue: Int,
            private val rlpIdValue: Int
        ) : AccountExtraData {
            override val weplanAccountId: String get() {
                return accountIdValue.toString()
            }

            override val relationLinePlanId: String get() {
                return rlpIdValue.toString()
            }

            override val creationDate: WeplanDate get() {
                return WeplanDate(timestamp)
            }

        }

    }

    /**
     * Writes one account row through the helper's runtime-exception DAO; createOrUpdate inserts
     * the entity or updates the row whose id matches, so repeated saves do not add duplicates.
     */
    class AccountInfoCreator(private val context: Context) {
        fun saveAccountInfo(
            creation: WeplanDate,
            weplanAccountId: Int,
            rlpId: Int
        ) {
            val accountRecord = AccountRecord(creation, weplanAccountId, rlpId)
            AccountInfoEntity().let {
                it.invoke(creation)
                it.updateExtra(accountRecord)
                UserDatabaseHelper
                    .getInstance(context)
                    .getRuntimeExceptionDao(AccountInfoEntity::class.java)
                    .createOrUpdate(it)
            }
        }


        /**
         * Same shape as AccountTimestampRecord, but holds an already built WeplanDate rather than
         * a timestamp.
         */
        class AccountRecord(private val date: WeplanDate,
                            private val accountIdValue: Int,
                            private val rlpIdValue: Int) : AccountExtraData {
            override val weplanAccountId: String get() {
                return accountIdValue.toString()
            }

            override val relationLinePlanId: String get() {
                return rlpIdValue.toString()
            }

            override val creationDate: WeplanDate get() {
                return date
            }
        }
    }

    /**
     * Base for steps that add columns; it needs the raw SQLiteDatabase to inspect the current
     * schema before altering it.
     */
    abstract class AddColumnChange(
        connectionSource: ConnectionSource,
        private val database: SQLiteDatabase
    ) : UserDatabaseChange(connectionSource) {

        /**
         * Skipping an existing column keeps the step repeatable, since SQLite rejects adding a
         * column twice. For example subscription_id with default -1 yields ALTER TABLE, the SIM
         * table name, then ADD COLUMN subscription_id INTEGER DEFAULT -1, and SQLite fills
         * existing rows with that default.
         */
        private fun <T> addColumn(table: Class<T>, column: String, type: String, default: String?) {
            if(hasColumn(database, table, column)) return

            val query = "ALTER TABLE " + TableNames.getTableName(table) + " ADD COLUMN " + column + " " + type + " " + defaultClause(default)
            // The statement runs through the ORMLite DAO of the same table.
            getBaseDao(table).executeRawNoArgs(query)
        }

        /**
         * A null default produces no clause at all.
         */
        private fun defaultClause(default: String?): String {
            return default?.let { "DEFAULT $it" } ?: ""
        }

        /**
         * Kotlin turns a null Int into the text "null" here, so a null default becomes DEFAULT
         * null instead of reaching the empty branch of defaultClause.
         */
        fun <T> addIntegerColumn(table: Class<T>, column: String, default: Int?) {
            addColumn(table, column, "INTEGER", default.toString())
        }
    }

    /**
     * Adds both coverage columns, each defaulting to the numeric value of COVERAGE_UNKNOWN, so SIM
     * rows that existed before this version get that value.
     */
    class SdkSimCoverageChange(
        connectionSource: ConnectionSource,
        database: SQLiteDatabase
    ) : AddColumnChange(connectionSource, database) {

        override fun migrate() {
            addIntegerColumn(SdkSimEntity::class.java, "network_coverage", CoverageContext.COVERAGE_UNKNOWN.value)
            addIntegerColumn(SdkSimEntity::class.java, "cell_coverage", CoverageContext.COVERAGE_UNKNOWN.value)
        }
    }

    class SdkSimSubscriptionChange(
        connectionSource: ConnectionSource,
        database: SQLiteDatabase
    ) : AddColumnChange(connectionSource, database) {

        /**
         * Rows that existed before the column are given -1 as their subscription_id.
         */
        override fun migrate() {
            addIntegerColumn(SdkSimEntity::class.java, "subscription_id", -1)
        }
    }

    /**
     * Creates the table for TemporalIdEntity when it is missing; no data is moved.
     */
    class TemporalIdChange(connectionSource: ConnectionSource) : UserDatabaseChange(connectionSource) {

        override fun migrate() {
            createTable(TemporalIdEntity::class.java)
        }
    }

    /**
     * Rebuilds the account and SIM tables to match the current entity definitions and then drops
     * the user info and access token tables.
     */
    class MigrateToV4(
        private val connection: ConnectionSource,
        private val database: SQLiteDatabase
    ): UserDatabaseChange(connection) {

        /**
         * Database maintanance and change routines
         *
         */
        override fun migrate() {
            // Accounts are migrated before SIM rows; each table is handled on its own, so an error
            // in one does not skip the other.
            migrateAccountTable(database)
            migrateSimTable(database)
            /*
             * Drop the user info and access token tables
             */
            try {
                // dropTable is called with ignoreErrors set to true and any exception is also
                // swallowed, so a table that is already gone does not stop the step.
                TableUtils.dropTable<UserInfo, Any>(connection, UserInfo::class.java, true)
            } catch (_: Exception) {}

            try {
                TableUtils.dropTable<AccessToken, Any>(connection, AccessToken::class.java, true)
            } catch (_: Exception) {}
        }

        /**
         * The rename must happen before createTable, because createTableIfNotExists would
         * otherwise find the old table and keep its schema. If the rename fails, creation still
         * goes ahead, and an unreadable backup table yields an empty row list.
         */
        private fun migrateSimTable(database: SQLiteDatabase) {
            val tableName = TableNames.getTableName(SdkSimEntity::class.java)
            val oldTableName = getOldTableName(SdkSimEntity::class.java)
            try {
                database.execSQL("ALTER TABLE $tableName RENAME TO $oldTableName")
            } catch (e : Exception) {
                Logger.tag("DATABASE").error(e, "Error renaming Table $tableName to $oldTableName")
            }
            Logger.tag("DATABASE").info("Create new $tableName")
            createTable(SdkSimEntity::class.java)
            getBaseDao(SdkSimEntity::class.java).run {
                // callBatchTasks groups all inserts and the backup drop into one ORMLite batch
                // call.
                callBatchTasks {
                    val rows = loadSimRows(oldTableName)
                    for(row in rows) {
                        try {
                            // Each snapshot is turned into a new SdkSimEntity through invoke; a
                            // row that fails to insert is logged and skipped.
                            createOrUpdate(SdkSimEntity().invoke(row))
                        } catch (exc: Exception) {
                            Logger.tag("DATABASE").error(exc, "Error inserting element in $tableName")
                        }
                    }
                    try {
                        // The backup is dropped even when some rows failed to copy, so those rows
                        // are not kept.
                        database.execSQL("DROP TABLE $oldTableName")
                    } catch (e: Exception) {
                        Logger.tag("DATABASE").error(e, "Error dropping $oldTableName")
                    }
                }
            }
        }

        /**
         * Reads every row of the backup table into SimSnapshot objects; a row whose read throws is
         * silently left out, and a failing query returns whatever was collected, possibly nothing.
         */
        @SuppressLint("Range")
        private fun loadSimRows(tableNameOld: String): MutableList<SimSubscriptionInfo> {
            val result = mutableListOf<SimSubscriptionInfo>()
            var cursor: Cursor? = null
            try {
                cursor = database.rawQuery("SELECT * FROM `$tableNameOld`", null)
                cursor?.run {
                    // The loop checks isLast before calling moveToNext, so it stops after the
                    // final row.
                    if(moveToFirst()){
                        do {
                            try {
                                result.add(readSimRow(this))
                            } catch (_: Exception) {
                                //ignore
                            }
                        } while (!isLast && moveToNext())
                    }
                }
            } catch (exc: Exception) {
                Logger.tag("DATABASE").error(exc, "Error getting old SdkSim data")
            } finally {
                cursor?.close()
            }

            return result
        }


        /**
         * Reads the columns by name at the current cursor position. The text columns country_iso,
         * carrier_name and display_name fall back to an empty string when null, while a missing
         * column gives index -1 and makes the read throw, which loadSimRows catches.
         */
        @SuppressLint("Range")
        private fun readSimRow(cursor: Cursor): SimSubscriptionInfo {
            val weplanAccountIdValue =
                cursor.getString(cursor.getColumnIndex("id_weplan_account"))
            val creationTimestamp =
                cursor.getLong(cursor.getColumnIndex("creation_timestamp"))
            val idRelationLinePlan =
                cursor.getString(cursor.getColumnIndex("id_relation_line_plan"))

            val subscriptionIdValue =
                cursor.getInt(cursor.getColumnIndex("subscription_id"))
            val countryIso =
                cursor.getString(cursor.getColumnIndex("country_iso")) ?: ""
            val mcc =
                cursor.getInt(cursor.getColumnIndex("mcc"))
            val mnc =
                cursor.getInt(cursor.getColumnIndex("mnc"))
            val carrierName =
                cursor.getString(cursor.getColumnIndex("carrier_name")) ?: ""
            val displayName =
                cursor.getString(cursor.getColumnIndex("display_name")) ?: ""
            val networkCoverage =
                cursor.getInt(cursor.getColumnIndex("network_coverage"))
            val cellCoverage =
                cursor.getInt(cursor.getColumnIndex("cell_coverage"))

            return SimSnapshot(
                mcc = mcc,
                mnc = mnc,
                carrierName = carrierName,
                displayName = displayName,
                countryIso = countryIso,
                subscriptionId = subscriptionIdValue,
                creationTimestamp = creationTimestamp,
                weplanAccountIdValue = weplanAccountIdValue,
                relationLinePlanIdValue = idRelationLinePlan,
                networkCoverageValue = networkCoverage,
                cellCoverageValue = cellCoverage
            )

        }

        /**
         * Holds one old SIM row as SimSubscriptionInfo; coverage is kept as the stored integer and
         * converted through CoverageContext.fromValue on every read, and the creation date is
         * rebuilt from the timestamp each time.
         */
        private class SimSnapshot(
            override val mcc: Int,
            override val mnc: Int,
            override val carrierName: String,
            override val displayName: String,
            override val countryIso: String,
            override val subscriptionId: Int,
            private val creationTimestamp: Long,
            private val weplanAccountIdValue: String,
            private val relationLinePlanIdValue: String,
            private val networkCoverageValue: Int,
            private val cellCoverageValue: Int
        ): SimSubscriptionInfo {

            override val weplanAccountId: String get() {
                return weplanAccountIdValue
            }

            override val relationLinePlanId: String get() {
                return relationLinePlanIdValue
            }

            override val creationDate: WeplanDate get() {
                return WeplanDate(creationTimestamp)
            }

            override val networkCoverage: CoverageContext get() {
                return CoverageContext.fromValue(networkCoverageValue)
            }

            override val cellCoverage: CoverageContext get() {
                return CoverageContext.fromValue(cellCoverageValue)
            }
        }


        /**
         * Only the account id and creation timestamp are copied from each backup row, through
         * SimpleAccount; other columns of the old table are not read.
         */
        @SuppressLint("Range")
        private fun loadAccountRows(tableNameOld: String): MutableList<AccountInfoEntity> {
            val result = mutableListOf<AccountInfoEntity>()
            var cursor: Cursor? = null
            try {
                cursor = database.rawQuery("SELECT * FROM `$tableNameOld`", null)
                cursor?.run {
                    if(moveToFirst()) {
                        do {
                            try {
                                val accountId =
                                    getString(getColumnIndex("id_weplan_account"))
                                val creationDate =
                                    getLong(getColumnIndex("creation_timestamp"))
                                AccountInfoEntity().run {
                                    update(SimpleAccount(creationDate, accountId))
                                    result.add(this)
                                }
                            } catch (_: Exception) {
                                //ignore
                            }
                        } while (!isLast && moveToNext())
                    }
                }
            } catch (exc: Exception) {
                Logger.tag("DATABASE").error(exc, "Error getting old Account data")
            } finally {
                cursor?.close()
            }

            return result
        }

        /**
         * Follows the same rename, create, copy and drop order as migrateSimTable, but the loaded
         * rows are already AccountInfoEntity objects and are stored as they are.
         */
        private fun migrateAccountTable(database: SQLiteDatabase) {
            val tableName = TableNames.getTableName(AccountInfoEntity::class.java)
            val oldTableName = getOldTableName(AccountInfoEntity::class.java)
            try {
                database.execSQL("ALTER TABLE $tableName RENAME TO $oldTableName")
            } catch (e : Exception) {
                Logger.tag("DATABASE").error(e, "Error renaming Table $tableName to $oldTableName")
            }

            Logger.tag("DATABASE").info("Create new $tableName")
            createTable(AccountInfoEntity::class.java)
            getBaseDao(AccountInfoEntity::class.java).run {
                callBatchTasks {
                    val rows = loadAccountRows(oldTableName)
                    for(row in rows) {
                        try {
                            createOrUpdate(row)
                        } catch (exc: Exception) {
                            Logger.tag("DATABASE").error(exc, "Error inserting element in $tableName")
                        }
                    }
                    try {
                        database.execSQL("DROP TABLE $oldTableName")
                    } catch (e: Exception) {
                        Logger.tag("DATABASE").error(e, "Error dropping $oldTableName")
                    }
                }
            }
        }

        /**
         * A table named t is backed up as t_old.
         */
        private fun <T> getOldTableName(clazz: Class<T>): String = TableNames.getTableName(clazz) + "_old"

        /**
         * Minimal WeplanAccount fed to AccountInfoEntity.update, exposing the stored id and a date
         * built from the timestamp.
         */
        class SimpleAccount(
            private val timestamp: Long,
            private val accountId: String
        ): WeplanAccount{
            override val creationDate: WeplanDate get() {
                return WeplanDate(timestamp)
            }

            override val weplanAccountId: String get() {
                return accountId
            }
        }

        /**
         * Declares only a table name and an id column so TableUtils.dropTable can resolve the
         * user_info table.
         */
        @DatabaseTable(tableName = "user_info")
        internal class UserInfo : BaseIdEntity()

        /**
         * Exists for the same reason as UserInfo, for the access_token table.
         */
        @DatabaseTable(tableName = "access_token")
        internal class AccessToken : BaseIdEntity()

    }

    /**
     * Shared id column for the drop-only entities; allowGeneratedIdInsert lets ORMLite accept an
     * explicit id value instead of always generating one.
     */
    internal abstract class BaseIdEntity {
        @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
        private var id: Int = 0
    }

    /**
     * Creates table if not exists
     *
     * @param clazz
     */
    fun <T> createTable(clazz: Class<T>) {
        // A SQLException is logged rather than rethrown, so the calling step continues even when
        // the table could not be created.
        try {
            TableUtils.createTableIfNotExists<T>(connectionSource, clazz)
        } catch (e: SQLException) {
            Logger.tag("DATABASE").error(e, "Can't create table ${clazz.simpleName}")
        }
    }

    fun <T> hasColumn(
        database: SQLiteDatabase,
        clazz: Class<T>,
        field: String
    ): Boolean {
        var cursor: Cursor? = null
        return try {
            // LIMIT 0 gives a cursor that carries the table's column names without reading rows,
            // and getColumnIndex returns -1 for an absent name. Any exception, such as a missing
            // table, is reported as false.
            cursor = database.rawQuery(
                "SELECT * FROM `" + TableNames.getTableName(clazz) + "` LIMIT 0",
                null
            )
            cursor != null && cursor.getColumnIndex(field) != -1
        } catch (_: Exception) {
            false
        } finally {
            cursor?.close()
        }
    }

    /**
     * Gets database Dao
     *
     * @param clazz tabla
     * @return Dao
     */
    fun <T> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> {
        // Delegates to createDao with the type arguments inferred from the declared return type.
        return createDao(clazz)
    }

    /**
     * The cast to DAO is unchecked: the caller's declared type decides which DAO type is assumed,
     * and a mismatch shows up only when the result is used.
     */
    fun <DAO : Dao<T, ID>?, T, ID> createDao(tClass: Class<T>): DAO {
        return DaoManager.createDao(connectionSource, tClass) as DAO
    }
}
