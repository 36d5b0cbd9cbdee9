/*
 * Applies the numbered upgrade steps for the SDK's SQLite database, with one nested class per
 * change and its work done in migrate(). The companion's create picks the change for a given
 * version number and falls back to NoOpMigration for any number it does not list. Most changes
 * extend ColumnMigration, which adds a column only when a schema probe finds it missing, so
 * running one of them again leaves the table as it is. Other changes create tables with
 * createTableIfNotExists, drop tables through small stub entity classes, or rebuild a whole table
 * through EntityCopyMigration. Every change shares the ConnectionSource passed to the base class,
 * and the ones that probe columns or copy rows also hold the raw SQLiteDatabase.
 */
package com.zalrobex.sdk.core.database.sdk.changes

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zalrobex.sdk.core.database.user.changes.UserDatabaseChange
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.CellDataEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.CellIdentityEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.GlobalThroughputEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.IndoorEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.LocationCellEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.LocationGroupEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PhoneCallEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PingEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.ScanWifiSnapshotEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkConfigEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkPreferenceEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SpeedTestEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SyncableEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.VideoEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.WebEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.WifiProviderEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AccountExtraData
import com.zalrobex.weplansdk.CallCopyMigration
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CallType
import com.zalrobex.weplansdk.CellDataSettings
import com.zalrobex.weplansdk.CollectionContext
import com.zalrobex.weplansdk.CoverageContext
import com.zalrobex.weplansdk.DuplexMode
import com.zalrobex.weplansdk.GlobalThroughputCopyMigration
import com.zalrobex.weplansdk.IndoorCopyMigration
import com.zalrobex.weplansdk.KpiDataPoint
import com.zalrobex.weplansdk.LocationGroupCopyMigration
import com.zalrobex.weplansdk.LocationCellCopyMigration
import com.zalrobex.weplansdk.NrFrequencyRange
import com.zalrobex.weplansdk.NrState
import com.zalrobex.weplansdk.Origin
import com.zalrobex.weplansdk.PingCopyMigration
import com.zalrobex.weplansdk.RoamingType
import com.zalrobex.weplansdk.SyncModel
import com.zalrobex.weplansdk.Trigger
import com.zalrobex.weplansdk.WebCopyMigration
import com.zalrobex.weplansdk.DatabaseChange
import com.zalrobex.weplansdk.getTableName
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTable
import com.j256.ormlite.table.TableUtils

import java.sql.SQLException

/**
 * Base of every change. The private constructor means only the classes nested in this body can
 * extend it. The shared helpers below (createTable, getBaseDao, createDao) all work through the
 * stored connectionSource, while hasColumn queries whichever SQLiteDatabase it is called on.
 */
internal abstract class WeplanSdkDatabaseChange private constructor(private val connectionSource: ConnectionSource): DatabaseChange {

    companion object {

        /**
         * Builds the change object for one target version and returns it without running it, so
         * the caller must call migrate() to apply it. Versions 1, 2, 3, 5, 6, 17, 20, 21, 26, 28
         * and 29, and any number above 84, reach the else branch and change nothing. Only versions
         * 8, 51, 56, 82 and 83 use the Context.
         */
        fun create(context: Context, connectionSource: ConnectionSource, database: SQLiteDatabase, version: Int): WeplanSdkDatabaseChange {
            return when (version) {
                4 -> {
                    PreferenceTableCreation(connectionSource)
                }
                7 -> {
                    CellIdentityTableCreation(connectionSource)
                }
                8 -> {
                    MigrateAccountDataToUserModule(context, connectionSource, database)
                }
                9 -> {
                    WifiBssid(connectionSource, database)
                }
                10 -> {
                    PingTableCreation(connectionSource)
                }
                11 -> {
                    CellReconnection(connectionSource, database)
                }
                12 -> {
                    WifiProviderRange(connectionSource, database)
                }
                13 -> {
                    ScanWifiTableCreation(connectionSource)
                }
                14 -> {
                    LocationGroupTableCreation(connectionSource)
                }
                15 -> {
                    // createTable uses createTableIfNotExists, so when version 14 has already
                    // created the LocationGroup table this step leaves the table and its rows
                    // untouched.
                    LocationGroupRecreation(connectionSource)
                }
                16 -> {
                    GlobalThroughputTableCreation(connectionSource)
                }
                18 -> {
                    PhoneCallTableCreation(connectionSource)
                }
                19 -> {
                    ScanWifiMobility(connectionSource, database)
                }
                22 -> {
                    LocationGroupMobility(connectionSource, database)
                }
                23 -> {
                    GlobalThroughputUpdates(connectionSource, database)
                }
                24 -> {
                    PhoneCallOffhookAndMobility(connectionSource, database)
                }
                25 -> {
                    PingScreenState(connectionSource, database)
                }
                27 -> {
                    IndoorTableCreation(connectionSource)
                }
                30 -> {
                    CellDataRoaming(connectionSource, database)
                }
                31 -> {
                    CellWifiData(connectionSource, database)
                }
                32 -> {
                    IndoorDataSimConnectionStatus(connectionSource, database)
                }
                33 -> {
                    DataSimConnectionStatus(connectionSource, database)
                }
                34 -> {
                    SdkVersionDefault(connectionSource, database)
                }
                35 -> {
                    CellCallStatus(connectionSource, database)
                }
                36 -> {
                    LocationCellTableCreation(connectionSource)
                }
                37 -> {
                    LocationCellSecondaryCells(connectionSource, database)
                }
                38 -> {
                    LocationCellConnection(connectionSource, database)
                }
                39 -> {
                    IndoorNeighbouringCells(connectionSource, database)
                }
                40 -> {
                    RemoveCallDeprecatedClasses(connectionSource)
                }
                41 -> {
                    GlobalServiceState(connectionSource, database)
                }
                42 -> {
                    DataConnectivityDefault(connectionSource, database)
                }
                43 -> {
                    DeviceDefault(connectionSource, database)
                }
                44 -> {
                    CoverageDefault(connectionSource, database)
                }
                45 -> {
                    CellNrState(connectionSource, database)
                }
                46 -> {
                    ServiceStateDefault(connectionSource, database)
                }
                47 -> {
                    SecondaryCellType(connectionSource, database)
                }
                // This is the same change class as version 41. Because addTextField skips a column
                // that is already present, it adds nothing on a database that already ran 41 and
                // only matters for one that did not.
                48 -> {
                    GlobalServiceState(connectionSource, database)
                }
                49 -> {
                    IndoorDataConnectivity(connectionSource, database)
                }
                50 -> {
                    VideoTableCreation(connectionSource)
                }
                51 -> {
                    EntityNormalization(context, connectionSource, database)
                }
                52 -> {
                    SubscriptionIdDefault(connectionSource, database)
                }
                53 -> {
                    CarrierAggregation(connectionSource, database)
                }
                54 -> {
                    CellTimestamp(connectionSource, database)
                }
                55 -> {
                    ProcessInfo(connectionSource, database)
                }
                56 -> {
                    GlobalThroughputNormalization(context, connectionSource, database)
                }
                57 -> {
                    DeleteScreenMobilityAppThroughputActiveSnapshotAndLogInfoTables(connectionSource)
                }
                58 -> {
                    CellAppForeground(connectionSource, database)
                }
                59 -> {
                    CellIdleState(connectionSource, database)
                }
                60 -> {
                    WifiProviderPrivateIp(connectionSource, database)
                }
                61 -> {
                    CellWifiStats(connectionSource, database)
                }
                62 -> {
                    CellDbmRanges(connectionSource, database)
                }
                63 -> {
                    WebTableCreation(connectionSource)
                }
                64 -> {
                    SecondaryCells(connectionSource, database)
                }
                65 -> {
                    PhoneCallCallType(connectionSource, database)
                }
                66 -> {
                    CellCallType(connectionSource, database)
                }
                67 -> {
                    SpeedTestTableCreation(connectionSource)
                }
                68 -> {
                    BytesHistogram(connectionSource, database)

                }
                69 -> {
                    PhoneCallNrFields(connectionSource, database)

                }
                70 -> {
                    OriginDefault(connectionSource, database)
                }
                71 -> {
                    HostTestId(connectionSource, database)
                }
                72 -> {
                    WifiProviderAsn(connectionSource, database)
                }
                73 -> {
                    TriggerDefault(connectionSource, database)
                }
                74 -> {
                    CellFallback(connectionSource, database)
                }
                75 -> {
                    DataSubscriptionDefault(connectionSource, database)
                }
                76 -> {
                    CellDataSubscription(connectionSource, database)
                }
                77 -> {
                    CellNrFrequencyRange(connectionSource, database)
                }
                78 -> {
                    PhoneCallDataSubscription(connectionSource, database)
                }
                79 -> {
                    DeleteLegacyKpiClasses(connectionSource)
                }
                80 -> {
                    CallTypeDefault(connectionSource, database)
                }
                81 -> {
                    PhoneCallNeighbouringCells(connectionSource, database)
                }
                82 -> {
                    CallNormalization(context, connectionSource, database)
                }
                83 -> {
                    LocationGroupNormalization(context, connectionSource, database)
                }
                84 -> {
                    SdkConfigValidatedMigration(connectionSource, database)
                }
                else -> {
                    // A change whose migrate() is empty, so unlisted versions still return a
                    // non-null object that can be run like any other.
                    NoOpMigration(connectionSource)
                }
            }
        }

    }

    /**
     * Change #84: Added validated field to sdk config
     */
    class SdkConfigValidatedMigration(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Rows already in the sdk config table read 1 in the new validated column, taken from
            // the DEFAULT clause.
            addIntegerField(SdkConfigEntity::class.java, "validated", 1)
        }

    }

    /**
     * Change #83: Normalize LocationGroup entities
     */
    class LocationGroupNormalization(
        private val context: Context,
        private val connectionSource: ConnectionSource,
        private val database: SQLiteDatabase
    ) : ColumnMigration(connectionSource, database) {

        /**
         * Initialises WeplanDateUtils with the context before any copy runs, then runs the copy
         * migrations in list order. If one of them throws, the error is logged with its
         * entityClass and the next one still runs, so one failed table does not block the rest.
         */
        override fun migrate() {
            WeplanDateUtils.init(context)
            createMigrations(connectionSource, database).forEach {
                try {
                    it.migrate()
                } catch (error: Exception) {
                    Logger.Log.error(error, "Error normalizing ${it.entityClass}")
                }
            }
        }

        /**
         * Builds a new list on each call, so every migrate() works on fresh EntityCopyMigration
         * instances. Here the list holds only the LocationGroup copy.
         */
        private fun createMigrations(connectionSource: ConnectionSource, database: SQLiteDatabase): List<EntityCopyMigration<*, *, *>> {
            return listOf(
                LocationGroupCopyMigration(connectionSource, database)
            )
        }
    }

    /**
     * Change #82: Normalize call entities
     */
    class CallNormalization(
        private val context: Context,
        private val connectionSource: ConnectionSource,
        private val database: SQLiteDatabase
    ): ColumnMigration(connectionSource, database) {

        /**
         * Same flow as the other normalization changes: the date utilities are set up first, then
         * each copy migration runs and its failure is logged without stopping the loop.
         */
        override fun migrate() {
            WeplanDateUtils.init(context)
            createMigrations(connectionSource, database).forEach {
                try {
                    it.migrate()
                } catch (error: Exception) {
                    Logger.Log.error(error, "Error normalizing ${it.entityClass}")
                }
            }
        }

        /**
         * Holds only the call copy migration, which renames, rebuilds and refills the call table.
         */
        private fun createMigrations(connectionSource: ConnectionSource, database: SQLiteDatabase): List<EntityCopyMigration<*, *, *>> {
            return listOf(
                CallCopyMigration(connectionSource, database)
            )
        }
    }

    /**
     * Change #81: Added neighbouring cells at start and end of phone calls
     */
    class PhoneCallNeighbouringCells(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {

        override fun migrate() {
            // Both columns default to the text '[]', so calls stored before this change read that
            // text rather than NULL.
            addTextField(PhoneCallEntity::class.java, "neighbouring_cells_start", "[]")
            addTextField(PhoneCallEntity::class.java, "neighbouring_cells_end", "[]")
        }

    }

    /**
     * Change #80: Added default call type to main stats
     */
    class CallTypeDefault(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds the same call_type column with the same default to seven KPI tables, and
            // existing rows in each read CallType.None.value. Any table that already has call_type
            // is skipped by the column probe in addField.
            addIntegerField(GlobalThroughputEntity::class.java, "call_type", CallType.None.value)
            addIntegerField(IndoorEntity::class.java, "call_type", CallType.None.value)
            addIntegerField(LocationCellEntity::class.java, "call_type", CallType.None.value)
            addIntegerField(PingEntity::class.java, "call_type", CallType.None.value)
            addIntegerField(SpeedTestEntity::class.java, "call_type", CallType.None.value)
            addIntegerField(VideoEntity::class.java, "call_type", CallType.None.value)
            addIntegerField(WebEntity::class.java, "call_type", CallType.None.value)
        }
    }

    /**
     * Change #79: Deletes AppCellTraffic,AppUsage,BatteryStatus,NetworkDevices tables if exists
     */
    class DeleteLegacyKpiClasses(private val source: ConnectionSource): WeplanSdkDatabaseChange(source) {
        /**
         * Stub classes mapped only to a table name, so TableUtils can be given a class to drop.
         * Their single _id field comes from EntityBase.
         */
        @DatabaseTable(tableName = "app_cell_traffic")
        class AppCellTrafficEntity: EntityBase()

        @DatabaseTable(tableName = "app_usage")
        class AppUsageEntity: EntityBase()

        @DatabaseTable(tableName = "battery_status")
        class BatteryStatusEntity: EntityBase()

        @DatabaseTable(tableName = "network_devices")
        class NetworkDevicesEntity: EntityBase()

        /**
         * Each drop sits in its own try block, so a failure on one table does not stop the others.
         * The ignoreErrors argument set to true also makes TableUtils ignore errors from the DROP
         * statement itself, such as a table that was never created.
         */
        override fun migrate() {
            try {
                TableUtils.dropTable<AppCellTrafficEntity, Int>(source, AppCellTrafficEntity::class.java, true)
            } catch (ignored: Exception) {
            }
            try {
                TableUtils.dropTable<AppUsageEntity, Int>(source, AppUsageEntity::class.java, true)
            } catch (ignored: Exception) {
            }
            try {
                TableUtils.dropTable<BatteryStatusEntity, Int>(source, BatteryStatusEntity::class.java, true)
            } catch (ignored: Exception) {
            }
            try {
                TableUtils.dropTable<NetworkDevicesEntity, Int>(source, NetworkDevicesEntity::class.java, true)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Change #78: Added data subscription to call
     */
    class PhoneCallDataSubscription(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {

        override fun migrate() {
            // Passes no default, so calls stored before this change hold NULL in
            // data_subscription.
            addIntegerField(PhoneCallEntity::class.java, "data_subscription")
        }

    }

    /**
     * Change #77: Added nr frequency range data to cell data
     */
    class CellNrFrequencyRange(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {

        override fun migrate() {
            // Cell rows stored before this change read NrFrequencyRange.Unknown.value.
            addIntegerField(CellDataEntity::class.java, "nr_frequency_range", NrFrequencyRange.Unknown.value)
        }

    }

    /**
     * Change #76: Added data subscription to cell data
     */
    class CellDataSubscription(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {

        override fun migrate() {
            // Existing cell data rows read 1 in data_subscription, the same default the KPI tables
            // received in change 75.
            addIntegerField(CellDataEntity::class.java, "data_subscription", 1)
        }

    }

    /**
     * Change #75: Added data subscription default to kpi entities
     */
    class DataSubscriptionDefault(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds data_subscription with a default of 1 to the same seven KPI tables that change
            // 73 extended with trigger.
            addIntegerField(GlobalThroughputEntity::class.java, "data_subscription", 1)
            addIntegerField(IndoorEntity::class.java, "data_subscription", 1)
            addIntegerField(LocationCellEntity::class.java, "data_subscription", 1)
            addIntegerField(PingEntity::class.java, "data_subscription", 1)
            addIntegerField(SpeedTestEntity::class.java, "data_subscription", 1)
            addIntegerField(VideoEntity::class.java, "data_subscription", 1)
            addIntegerField(WebEntity::class.java, "data_subscription", 1)
        }
    }

    /**
     * Change #74: Added cell fallback to kpi entities
     */
    class CellFallback(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds cell_fallback as a text column to the seven KPI tables. No text argument is
            // passed, so addTextField supplies the default.
            addTextField(GlobalThroughputEntity::class.java, "cell_fallback")
            addTextField(IndoorEntity::class.java, "cell_fallback")
            addTextField(LocationCellEntity::class.java, "cell_fallback")
            addTextField(PingEntity::class.java, "cell_fallback")
            addTextField(SpeedTestEntity::class.java, "cell_fallback")
            addTextField(VideoEntity::class.java, "cell_fallback")
            addTextField(WebEntity::class.java, "cell_fallback")
        }
    }

    /**
     * Change #73: Added global trigger to main stats
     */
    class TriggerDefault(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Existing rows in all seven tables read Trigger.Unknown.value until new data is
            // written.
            addIntegerField(GlobalThroughputEntity::class.java, "trigger", Trigger.Unknown.value)
            addIntegerField(IndoorEntity::class.java, "trigger", Trigger.Unknown.value)
            addIntegerField(LocationCellEntity::class.java, "trigger", Trigger.Unknown.value)
            addIntegerField(PingEntity::class.java, "trigger", Trigger.Unknown.value)
            addIntegerField(SpeedTestEntity::class.java, "trigger", Trigger.Unknown.value)
            addIntegerField(VideoEntity::class.java, "trigger", Trigger.Unknown.value)
            addIntegerField(WebEntity::class.java, "trigger", Trigger.Unknown.value)
        }
    }

    /**
     * Change #72: Added Asn to CellData and Wifi
     */
    class WifiProviderAsn(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // The two tables use different column names, wifiProviderAsn in cell data and asn in
            // the wifi provider table. Both take the empty text as their default.
            addTextField(CellDataEntity::class.java, "wifiProviderAsn", "")
            addTextField(WifiProviderEntity::class.java, "asn", "")
        }
    }

    /**
     * Change #71: Added HostTestId to speedtest, web and video
     */
    class HostTestId(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds hostTestId only to the three test tables, speedtest, web and video, and not to
            // the other KPI tables.
            addTextField(SpeedTestEntity::class.java, "hostTestId", "")
            addTextField(WebEntity::class.java, "hostTestId", "")
            addTextField(VideoEntity::class.java, "hostTestId", "")
        }
    }

    /**
     * Change #70: Added Origin default
     */
    class OriginDefault(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Only the web and video tables get origin, and their existing rows read
            // Origin.Unknown.value.
            addIntegerField(WebEntity::class.java, "origin", Origin.Unknown.value)
            addIntegerField(VideoEntity::class.java, "origin", Origin.Unknown.value)
        }
    }

    /**
     * Change #69: Added nr and wifi fields to phone call table
     */
    class PhoneCallNrFields(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {

        override fun migrate() {
            // The two integer columns start at 0 for calls stored before this change, while the
            // wifi snapshot columns are text with no explicit text argument.
            addIntegerField(PhoneCallEntity::class.java, "duration_5g", 0)
            addIntegerField(PhoneCallEntity::class.java, "average_dbm_nr", 0)
            addTextField(PhoneCallEntity::class.java, "wifi_start")
            addTextField(PhoneCallEntity::class.java, "wifi_end")
        }

    }

    /**
     * Change #68: Added bytes histogram to global throughput
     */
    class BytesHistogram(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {

        override fun migrate() {
            // Existing throughput rows read the text '[]' in bytes_histogram.
            addTextField(GlobalThroughputEntity::class.java, "bytes_histogram", "[]")
        }

    }

    /**
     * Change #67: Added speedtest table
     */
    class SpeedTestTableCreation(connectionSource: ConnectionSource): WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {
            // createTable logs and swallows an SQLException, so a failed creation does not throw
            // out of migrate.
            createTable(SpeedTestEntity::class.java)
        }
    }

    /**
     * Change #66: Added cell data call type
     */
    class CellCallType(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {

        override fun migrate() {
            // Existing cell data rows read CallType.None.value, matching the KPI tables.
            addIntegerField(CellDataEntity::class.java, "call_type", CallType.None.value)
        }

    }

    /**
     * Change #65: Added phone call call type migration field
     */
    class PhoneCallCallType(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {

        override fun migrate() {
            // Unlike cell data and the KPI tables, which default to CallType.None, phone call rows
            // stored before this change default to CallType.Call.
            addIntegerField(PhoneCallEntity::class.java, "call_type", CallType.Call.value)
        }

    }

    /**
     * Change #64: Added secondary cells
     */
    class SecondaryCells(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Cell data gets a text list column plus an integer flag with no default, so the flag
            // is NULL on old rows. Six KPI tables get secondary_cell_list, and SpeedTest is not
            // among them.
            addTextField(CellDataEntity::class.java, "secondary_cell_data_list")
            addIntegerField(CellDataEntity::class.java, "has_secondary_cell_data_list")
            addTextField(GlobalThroughputEntity::class.java, "secondary_cell_list")
            addTextField(IndoorEntity::class.java, "secondary_cell_list")
            addTextField(LocationCellEntity::class.java, "secondary_cell_list")
            addTextField(PingEntity::class.java, "secondary_cell_list")
            addTextField(VideoEntity::class.java, "secondary_cell_list")
            addTextField(WebEntity::class.java, "secondary_cell_list")
        }
    }

    /**
     * Change #63: Added web table
     */
    class WebTableCreation(connectionSource: ConnectionSource): WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {
            // Creates the web table only if it does not already exist.
            createTable(WebEntity::class.java)
        }
    }

    /**
     * Change #62: Added dbm ranges and wifi signal fields
     */
    class CellDbmRanges(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // The range bounds are read from CellDataSettings.dbmRange at the moment this change
            // runs, and every existing cell row gets them as its defaults. The four wifi integer
            // columns get no default, so they stay NULL on old rows.
            addIntegerField(CellDataEntity::class.java, "cell_dbm_range_start", CellDataSettings.dbmRange.start)
            addIntegerField(CellDataEntity::class.java, "cell_dbm_range_end", CellDataSettings.dbmRange.end)
            addIntegerField(CellDataEntity::class.java, "wifi_rssi_range_start")
            addIntegerField(CellDataEntity::class.java, "wifi_rssi_range_end")
            addIntegerField(CellDataEntity::class.java, "wifi_rssi")
            addIntegerField(CellDataEntity::class.java, "wifi_frequency")
        }
    }

    /**
     * Change #61: Added wifi stats to cell data and Wifi key to cell data
     */
    class CellWifiStats(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // The four wifi counters start at 0 on existing rows, while wifi_key is text with no
            // explicit text argument.
            addTextField(CellDataEntity::class.java, "wifi_key")
            addIntegerField(CellDataEntity::class.java, "wifi_tx_bad", 0)
            addIntegerField(CellDataEntity::class.java, "wifi_tx_retries", 0)
            addIntegerField(CellDataEntity::class.java, "wifi_tx_success", 0)
            addIntegerField(CellDataEntity::class.java, "wifi_rx_success", 0)
        }
    }

    /**
     * Change #60: Added private ip to wifi provider
     */
    class WifiProviderPrivateIp(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {

        override fun migrate() {
            // Adds private_ip as a text column to the wifi provider table.
            addTextField(WifiProviderEntity::class.java, "private_ip")
        }

    }

    /**
     * Change #59: Added cell idle state time
     */
    class CellIdleState(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Both idle-state columns start at 0 on existing cell rows.
            addIntegerField(CellDataEntity::class.java, "idle_state_light", 0)
            addIntegerField(CellDataEntity::class.java, "idle_state_deep", 0)
        }
    }

    /**
     * Change #58: Added cell app foreground stats
     */
    class CellAppForeground(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Passes no defaults, so both columns are NULL on cell rows stored before this change.
            addIntegerField(CellDataEntity::class.java, "app_foreground_duration")
            addIntegerField(CellDataEntity::class.java, "app_launches")
        }
    }

    /**
     * Change #57: Removed ScreenUsage, MobilitySnapshot, AppThroughput, ActiveSnapshot and SdkLogInfo tables
     */
    class DeleteScreenMobilityAppThroughputActiveSnapshotAndLogInfoTables(private val source: ConnectionSource) : WeplanSdkDatabaseChange(source) {
        /**
         * Stubs for the five tables removed here. Each one only carries the table name and the
         * inherited _id field.
         */
        @DatabaseTable(tableName = "screen_usage")
        class ScreenUsageEntity : EntityBase()

        @DatabaseTable(tableName = "mobility")
        class MobilitySnapshotEntity : EntityBase()

        @DatabaseTable(tableName = "app_throughput")
        class AppThroughputEntity : EntityBase()

        @DatabaseTable(tableName = "active_snapshot")
        class ActiveSnapshotEntity : EntityBase()

        @DatabaseTable(tableName = "log_info")
        class SdkLogInfoEntity : EntityBase()

        /**
         * Each drop has its own try block, so every table is attempted even if an earlier drop
         * throws.
         */
        override fun migrate() {
            try {
                TableUtils.dropTable<ScreenUsageEntity, Int>(source, ScreenUsageEntity::class.java, true)
            } catch (ignored: Exception) {
            }

            try {
                TableUtils.dropTable<MobilitySnapshotEntity, Int>(source, MobilitySnapshotEntity::class.java, true)
            } catch (ignored: Exception) {
            }

            try {
                TableUtils.dropTable<AppThroughputEntity, Int>(source, AppThroughputEntity::class.java, true)
            } catch (ignored: Exception) {
            }

            try {
                TableUtils.dropTable<ActiveSnapshotEntity, Int>(source, ActiveSnapshotEntity::class.java, true)
            } catch (ignored: Exception) {
            }

            try {
                TableUtils.dropTable<SdkLogInfoEntity, Int>(source, SdkLogInfoEntity::class.java, true)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Change #56: Normalize GlobalThroughput entities
     */
    class GlobalThroughputNormalization(
            private val context: Context,
            private val connectionSource: ConnectionSource,
            private val database: SQLiteDatabase
    ) : ColumnMigration(connectionSource, database) {

        /**
         * Initialises the date utilities before the GlobalThroughput copy, and logs a failure of
         * that copy instead of throwing it.
         */
        override fun migrate() {
            WeplanDateUtils.init(context)
            createMigrations(connectionSource, database).forEach {
                try {
                    it.migrate()
                } catch (error: Exception) {
                    Logger.Log.error(error, "Error normalizing ${it.entityClass}")
                }
            }
        }

        /**
         * Holds only the GlobalThroughput copy migration.
         */
        private fun createMigrations(connectionSource: ConnectionSource, database: SQLiteDatabase): List<EntityCopyMigration<*, *, *>> {
            return listOf(
                GlobalThroughputCopyMigration(connectionSource, database)
            )
        }
    }

    /**
     * Change #55: Added process info to kpi tables
     */
    class ProcessInfo(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds process_info to four tables only; Indoor, Web and SpeedTest are not touched.
            addTextField(GlobalThroughputEntity::class.java, "process_info")
            addTextField(LocationCellEntity::class.java, "process_info")
            addTextField(PingEntity::class.java, "process_info")
            addTextField(VideoEntity::class.java, "process_info")
        }
    }

    /**
     * Change #54: Added cell data timestamp
     */
    class CellTimestamp(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // cell_timestamp has no default, so it is NULL on existing rows.
            addIntegerField(CellDataEntity::class.java, "cell_timestamp")
        }
    }

    /**
     * Change #53: Added carrier aggregation, channel and duplex mode
     */
    class CarrierAggregation(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            addIntegerField(CellDataEntity::class.java, "carrier_aggregation")
            // channel defaults to -1 and duplex_mode to DuplexMode.Unknown.value, while
            // carrier_aggregation gets no default.
            addIntegerField(CellDataEntity::class.java, "channel", -1)
            addIntegerField(CellDataEntity::class.java, "duplex_mode", DuplexMode.Unknown.value)
        }
    }

    /**
     * Change #52: Added Subscription Id information to sdk entities
     */
    class SubscriptionIdDefault(connectionSource: ConnectionSource, database: SQLiteDatabase): ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Most tables receive a column named subscription_id, but ScanWifiSnapshot's column is
            // named subscriptionId. The probe and the ALTER both use the exact string passed, so
            // changing a name here adds a second column.
            addTextField(GlobalThroughputEntity::class.java, "subscription_id")
            addTextField(LocationCellEntity::class.java, "subscription_id")
            addTextField(PhoneCallEntity::class.java, "subscription_id")
            addTextField(PingEntity::class.java, "subscription_id")
            addTextField(VideoEntity::class.java, "subscription_id")
            addTextField(CellDataEntity::class.java, "subscription_id")
            addTextField(IndoorEntity::class.java, "subscription_id")
            addTextField(LocationGroupEntity::class.java, "subscription_id")
            addTextField(ScanWifiSnapshotEntity::class.java, "subscriptionId")
        }
    }

    /**
     * Change #51: Normalize Indoor, LocationCell, Ping and Web entities
     */
    class EntityNormalization(private val context: Context, private val connectionSource: ConnectionSource, private val database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {

        /**
         * The four copies run one after another. An exception in one is logged and does not stop
         * the others, so some tables can end up rebuilt while others keep their old layout.
         */
        override fun migrate() {
            WeplanDateUtils.init(context)
            createMigrations(connectionSource, database).forEach {
                try {
                    it.migrate()
                } catch (error: Exception) {
                    Logger.Log.error(error, "Error normalizing ${it.entityClass}")
                }
            }
        }

        private fun createMigrations(connectionSource: ConnectionSource, database: SQLiteDatabase): List<EntityCopyMigration<*, *, *>> {
            // Runs in the order Indoor, LocationCell, Ping, then Web, and each entry rebuilds only
            // its own table.
            return listOf(
                    IndoorCopyMigration(connectionSource, database),
                    LocationCellCopyMigration(connectionSource, database),
                    PingCopyMigration(connectionSource, database),
                    WebCopyMigration(connectionSource, database)
            )
        }
    }

    /**
     * Change #50: Added video table
     */
    class VideoTableCreation(connectionSource: ConnectionSource): WeplanSdkDatabaseChange(connectionSource) {

        override fun migrate() {
            // Creates the video table only if it does not already exist.
            createTable(VideoEntity::class.java)
        }

    }

    /**
     * Change #49: Added data connectivity and device to indoor data
     */
    class IndoorDataConnectivity(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds two text columns, data_connectivity and device, to the indoor table.
            addTextField(IndoorEntity::class.java, "data_connectivity")
            addTextField(IndoorEntity::class.java, "device")
        }
    }

    /**
     * Change #47: Added secondary cell type and signal strength to cell data
     */
    class SecondaryCellType(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // secondary_cell_type is an integer with no default, and the signal strength is stored
            // as text.
            addIntegerField(CellDataEntity::class.java, "secondary_cell_type")
            addTextField(CellDataEntity::class.java, "secondary_cell_signal_strength")
        }
    }

    /**
     * Change #46: Added service state default values
     */
    class ServiceStateDefault(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds service_state to the ping and indoor tables. The global throughput table
            // received it in changes 41 and 48.
            addTextField(PingEntity::class.java, "service_state")
            addTextField(IndoorEntity::class.java, "service_state")
        }
    }

    /**
     * Change #45: Added cell data nr state
     */
    class CellNrState(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Existing cell rows read NrState.None.value.
            addIntegerField(CellDataEntity::class.java, "nr_state", NrState.None.value)
        }
    }

    /**
     * Change #44: Added Coverage default values
     */
    class CoverageDefault(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // The phone call table gets separate start and end coverage columns, while the other
            // two tables get a single coverage column.
            addIntegerField(GlobalThroughputEntity::class.java, "coverage", CoverageContext.COVERAGE_UNKNOWN.value)
            addIntegerField(IndoorEntity::class.java, "coverage", CoverageContext.COVERAGE_UNKNOWN.value)
            addIntegerField(PhoneCallEntity::class.java, "coverage_start", CoverageContext.COVERAGE_UNKNOWN.value)
            addIntegerField(PhoneCallEntity::class.java, "coverage_end", CoverageContext.COVERAGE_UNKNOWN.value)
        }
    }

    /**
     * Change #43: Added Device default values
     */
    class DeviceDefault(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds device to four tables. The indoor table received it later, in change 49.
            addTextField(LocationCellEntity::class.java, "device")
            addTextField(GlobalThroughputEntity::class.java, "device")
            addTextField(PingEntity::class.java, "device")
            addTextField(PhoneCallEntity::class.java, "device")
        }
    }

    /**
     * Change #42: Added DataConnectivity default columns to common stats
     */
    class DataConnectivityDefault(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds data_connectivity to three tables as text columns.
            addTextField(LocationCellEntity::class.java, "data_connectivity")
            addTextField(GlobalThroughputEntity::class.java, "data_connectivity")
            addTextField(PingEntity::class.java, "data_connectivity")
        }
    }

    /**
     * Change #41 and #48: Added Service State to global throughput stats
     */
    class GlobalServiceState(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Runs for both versions 41 and 48. The second run finds service_state already present
            // and adds nothing.
            addTextField(GlobalThroughputEntity::class.java, "service_state")
        }
    }

    /**
     * Change #40: Removed deprecated call entity
     */
    class RemoveCallDeprecatedClasses(private val source: ConnectionSource) : WeplanSdkDatabaseChange(source) {
        @DatabaseTable(tableName = "call")
        class CallEntity : EntityBase()

        override fun migrate() {
            /**
             * This drop has no try block. ignoreErrors covers errors from the DROP statement
             * itself, but any other exception propagates out of migrate.
             */
            TableUtils.dropTable<CallEntity, Int>(source, CallEntity::class.java, true)
        }
    }

    /**
     * Change #39: Added neighbouring cells
     */
    class IndoorNeighbouringCells(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Existing indoor rows read '[]' for their neighbouring cells.
            addTextField(IndoorEntity::class.java, "neighbouring_cells", "[]")
        }
    }

    /**
     * Change #38: Added connection and wifi to location cell
     */
    class LocationCellConnection(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // connection is an integer with no default, and wifi is text.
            addIntegerField(LocationCellEntity::class.java, "connection")
            addTextField(LocationCellEntity::class.java, "wifi")
        }
    }

    /**
     * Change #37: Added secondary cell data to already existing LocationCell table
     */
    class LocationCellSecondaryCells(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Existing location cell rows read '[]' in secondary_cells.
            addTextField(LocationCellEntity::class.java, "secondary_cells", "[]")
        }
    }

    /**
     * Change #36: Added Location Cell table
     */
    class LocationCellTableCreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {
            // Creates the location cell table that changes 37 and 38 then extend.
            createTable(LocationCellEntity::class.java)
        }
    }

    /**
     * Change #35: Added call status to cell data
     */
    class CellCallStatus(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Existing cell rows read CallStatus.Unknown.value.
            addIntegerField(CellDataEntity::class.java, "call_status", CallStatus.Unknown.value)
        }
    }

    /**
     * Change #34: Added SDK Version to all entities
     *
     * Sdk Version: 4.2.5 (367)
     */
    class SdkVersionDefault(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Writes the same fixed integer code and text name into every pre-existing row of
            // seven tables, as the defaults of two new columns per table.
            addIntegerField(CellDataEntity::class.java, "sdk_version", 367)
            addTextField(CellDataEntity::class.java, "sdk_version_name", "4.2.5")
            addIntegerField(GlobalThroughputEntity::class.java, "sdk_version", 367)
            addTextField(GlobalThroughputEntity::class.java, "sdk_version_name", "4.2.5")
            addIntegerField(IndoorEntity::class.java, "sdk_version", 367)
            addTextField(IndoorEntity::class.java, "sdk_version_name", "4.2.5")
            addIntegerField(LocationGroupEntity::class.java, "sdk_version", 367)
            addTextField(LocationGroupEntity::class.java, "sdk_version_name", "4.2.5")
            addIntegerField(PhoneCallEntity::class.java, "sdk_version", 367)
            addTextField(PhoneCallEntity::class.java, "sdk_version_name", "4.2.5")
            addIntegerField(PingEntity::class.java, "sdk_version", 367)
            addTextField(PingEntity::class.java, "sdk_version_name", "4.2.5")
            addIntegerField(ScanWifiSnapshotEntity::class.java, "sdk_version", 367)
            addTextField(ScanWifiSnapshotEntity::class.java, "sdk_version_name", "4.2.5")
        }
    }

    /**
     * Change #33: Added sim connection status field to entities
     */
    class DataSimConnectionStatus(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // The phone call table gets voice_sim_connection_status, while the other five tables
            // get data_sim_connection_status.
            addTextField(GlobalThroughputEntity::class.java, "data_sim_connection_status")
            addTextField(LocationGroupEntity::class.java, "data_sim_connection_status")
            addTextField(PhoneCallEntity::class.java, "voice_sim_connection_status")
            addTextField(PingEntity::class.java, "data_sim_connection_status")
            addTextField(ScanWifiSnapshotEntity::class.java, "data_sim_connection_status")
            addTextField(CellDataEntity::class.java, "data_sim_connection_status")
        }
    }

    /**
     * Change #32: Added sim connection status field to Indoor entity
     */
    class IndoorDataSimConnectionStatus(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds data_sim_connection_status to the indoor table on its own.
            addTextField(IndoorEntity::class.java, "data_sim_connection_status")
        }
    }

    /**
     * Change #31: Added wifi Data to cell stats
     */
    class CellWifiData(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Adds wifi_data as a text column to cell data.
            addTextField(CellDataEntity::class.java, "wifi_data")
        }
    }

    /**
     * Change #30: Added data roaming
     */
    class CellDataRoaming(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // Existing cell rows read RoamingType.Unknown.value in data_roaming.
            addIntegerField(CellDataEntity::class.java, "data_roaming", RoamingType.Unknown.value)
        }
    }

    /**
     * Change #27: Added IndoorStat table
     */
    class IndoorTableCreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {
            // Logs a message and then creates the table only if it is missing.
            Logger.Log.tag("DATABASE").info("Creating table IndoorStatEntity")
            createTable(IndoorEntity::class.java)
        }
    }

    /**
     * Change #25: Added screen state, call state and mobility status to ping info
     */
    class PingScreenState(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // screen_state and call_state are integers with no default, so they are NULL on old
            // ping rows.
            addIntegerField(PingEntity::class.java, "screen_state")
            addIntegerField(PingEntity::class.java, "call_state")
            addTextField(PingEntity::class.java, "mobility_status")
        }
    }

    /**
     * Change #24: Added offhook time and mobility to phone call
     */
    class PhoneCallOffhookAndMobility(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            // offhook_time has no default, and the mobility start and end columns are text.
            addIntegerField(PhoneCallEntity::class.java, "offhook_time")
            addTextField(PhoneCallEntity::class.java, "mobility_start")
            addTextField(PhoneCallEntity::class.java, "mobility_end")
        }
    }

    /**
     * Change #23: Table GlobalThroughput was updated to add fields sesion_stats, mobility and foreground_package_name
     */
    class GlobalThroughputUpdates(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {

        /**
         * Three independent column additions to the same table, each one logging before it runs.
         */
        override fun migrate() {
            updateSessionStats()
            updateMobility()
            updateForegroundPackage()
        }

        /**
         * The probe and the ALTER both use the spelling sesion_stats exactly as written.
         */
        private fun updateSessionStats() {
            Logger.Log.tag("DATABASE").info("Updating table ${GlobalThroughputEntity::class.java.simpleName}")
            addTextField(GlobalThroughputEntity::class.java, "sesion_stats") //TODO: Fix column name
        }

        private fun updateMobility() {
            Logger.Log.tag("DATABASE").info("Updating table ${GlobalThroughputEntity::class.java.simpleName}")
            addTextField(GlobalThroughputEntity::class.java, "mobility")
        }

        private fun updateForegroundPackage() {
            Logger.Log.tag("DATABASE").info("Updating table ${GlobalThroughputEntity::class.java.simpleName}")
            addTextField(GlobalThroughputEntity::class.java, "foreground_package_name")
        }

    }

    /**
     * Change #22: Mobility added to LocationGroup
     */
    class LocationGroupMobility(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {

        /**
         * Adds one text column, mobility, to the location group table.
         */
        override fun migrate() {
            updateMobility()
        }

        private fun updateMobility() {
            Logger.Log.tag("DATABASE").info("Updating table ${LocationGroupEntity::class.java.simpleName}")
            addTextField(LocationGroupEntity::class.java, "mobility")
        }

    }

    /**
     * Change #19: Mobility status and totalWifi field added to ScanWifi
     */
    class ScanWifiMobility(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {

        override fun migrate() {
            addMobility()
            addTotalWifi()
        }

        private fun addMobility() {
            // Existing scan rows read CollectionContext.UNKNOWN.value in mobility.
            addIntegerField(ScanWifiSnapshotEntity::class.java, "mobility", CollectionContext.UNKNOWN.value)
        }

        private fun addTotalWifi() {
            // Existing scans report 0 in total_wifi.
            addIntegerField(ScanWifiSnapshotEntity::class.java, "total_wifi", 0)
        }

    }

    /**
     * Change #18: Added phone call table
     */
    class PhoneCallTableCreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {
            // Creates the phone call table only if it is missing.
            Logger.Log.tag("DATABASE").info("Creating table ${PhoneCallEntity::class.java.simpleName}")
            createTable(PhoneCallEntity::class.java)
        }
    }

    /**
     * Change #16: Added GlobalThroughput table
     */
    class GlobalThroughputTableCreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {
            // Creates the global throughput table only if it is missing.
            Logger.Log.tag("DATABASE").info("Creating table ${GlobalThroughputEntity::class.java.simpleName}")
            createTable(GlobalThroughputEntity::class.java)
        }
    }

    /**
     * Change #14: Added LocationGroup table
     */
    class LocationGroupTableCreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {
            // Creates the location group table, which change 15 then tries to create again.
            Logger.Log.tag("DATABASE").info("Creating table ${LocationGroupEntity::class.java.simpleName}")
            createTable(LocationGroupEntity::class.java)
        }
    }

    /**
     * Change #15: Recreate LocationGroup table
     */
    class LocationGroupRecreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {
            // Despite the log text, this step always calls createTable. The table is only created
            // when it does not already exist.
            Logger.Log.tag("DATABASE").info("Recreating table ${LocationGroupEntity::class.java.simpleName}. Should skip in updates")
            createTable(LocationGroupEntity::class.java)
        }
    }

    /**
     * Change #13: Added ScanWifi table
     */
    class ScanWifiTableCreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {
            // Creates the scan wifi table only if it is missing.
            Logger.Log.tag("DATABASE").info("Creating table ${ScanWifiSnapshotEntity::class.java.simpleName}")
            createTable(ScanWifiSnapshotEntity::class.java)
        }
    }

    /**
     * Change #12: Added provider range to CellData and range to WifiProvider
     */
    class WifiProviderRange(private val source: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(source, database) {

        /**
         * The wifi provider columns are added and all wifi provider rows deleted before cell data
         * gets its own provider range columns.
         */
        override fun migrate() {
            clearWifiProviderRanges()
            addProviderRanges()
        }

        private fun addProviderRanges() {
            addTextField(CellDataEntity::class.java, "provider_range_start")
            addTextField(CellDataEntity::class.java, "provider_range_end")
        }

        /**
         * Returns the deleted row count from clearTable, which migrate ignores. Every existing
         * wifi provider row is removed, including rows that had nothing to do with ranges.
         */
        private fun clearWifiProviderRanges(): Int {
            addTextField(WifiProviderEntity::class.java, "range_start")
            addTextField(WifiProviderEntity::class.java, "range_end")

            return TableUtils.clearTable(source, WifiProviderEntity::class.java)
        }

    }

    /**
     * Change #11: Added first timestamp and reconnection variables to cell.
     */
    class CellReconnection(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {

        /**
         * Both new cell columns start at 0 on existing rows.
         */
        override fun migrate() {
            addFirstTimestamp()
            addReconnection()
        }

        private fun addFirstTimestamp() {
            addIntegerField(CellDataEntity::class.java, "first_timestamp", 0)
        }

        private fun addReconnection() {
            addIntegerField(CellDataEntity::class.java, "reconnection", 0)
        }
    }

    /**
     * Change #10: Ping Table Creation.
     */
    class PingTableCreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {

        /**
         * Creates the ping table only if it is missing.
         */
        override fun migrate() {
            Logger.Log.tag("DATABASE").info("Creating table Ping")
            createTable(PingEntity::class.java)
        }

    }

    /**
     * Change #9: Added support for Wifi Bssid and Cell provider ip.
     */
    class WifiBssid(connectionSource: ConnectionSource, database: SQLiteDatabase) : ColumnMigration(connectionSource, database) {

        /**
         * Adds wifi_bssid to the wifi provider table and provider_ip_range to cell data, both as
         * text.
         */
        override fun migrate() {
            addWifiBssid()
            addProviderIpRange()
        }

        private fun addWifiBssid() {
            addTextField(WifiProviderEntity::class.java, "wifi_bssid")
        }

        private fun addProviderIpRange() {
            addTextField(CellDataEntity::class.java, "provider_ip_range")
        }
    }

    /**
     * Change #8: Migrate old account info to the user module and drop access token and account info tables
     */
    class MigrateAccountDataToUserModule(private val context: Context, private val source: ConnectionSource, private val database: SQLiteDatabase) : WeplanSdkDatabaseChange(source) {

        /**
         * Stubs used only to drop the account_info and access_token tables.
         */
        @DatabaseTable(tableName = "account_info")
        class AccountInfoEntity: EntityBase()

        @DatabaseTable(tableName = "access_token")
        class AccessTokenEntity: EntityBase()

        /**
         * Holds one account row. The two ids are exposed as strings, and migrate turns them back
         * with toInt, so for example accountId 42 becomes "42" and then 42 again.
         */
        class AccountSnapshot(private val creationTimestamp: Long, private val accountId: Int, private val linePlanId: Int): AccountExtraData {
            override fun getCreationDate(): WeplanDate {
                return WeplanDate(this.creationTimestamp)
            }

            override fun getRelationLinePlanId(): String {
                return this.linePlanId.toString()
            }

            override fun getWeplanAccountId(): String {
                return this.accountId.toString()
            }

        }

        override fun migrate() {

            // Reads the account data before the drops, because dropping account_info first would
            // lose the row. A null result, meaning no table, no row or a read error, skips the
            // save, but both drops still run.
            this.readAccountInfo(this.database)?.let { accountInfo ->
                UserDatabaseChange.AccountInfoCreator(this.context)
                        .saveAccountInfo(accountInfo.creationDate, accountInfo.weplanAccountId.toInt(), accountInfo.relationLinePlanId.toInt())
            }

            // Each drop is wrapped in its own try block, so a missing access_token table does not
            // stop anything and migrate returns normally.
            try {
                TableUtils.dropTable<AccountInfoEntity, Int>(this.source, AccountInfoEntity::class.java, true)
            } catch (ignored: Exception) {
            }

            try {
                TableUtils.dropTable<AccessTokenEntity, Int>(this.source, AccessTokenEntity::class.java, true)
            } catch (ignored: Exception) {
            }
        }

        /**
         * Reads the first account row straight from SQLite and returns null if reading fails for
         * any reason.
         */
        private fun readAccountInfo(database: SQLiteDatabase): AccountExtraData? {
            var result: AccountExtraData? = null

            var cursor: Cursor? = null

            try {
                // LIMIT 1 means only the first row is carried into the user module.
                cursor = database.rawQuery("SELECT * FROM `account_info` LIMIT 1", null)

                if (cursor != null) {
                    // When the table is empty, moveToFirst returns false and the reads below
                    // throw; the catch logs this and result stays null. A missing column gives
                    // index -1 and ends the same way.
                    cursor.moveToFirst()
                    val idWeplanAccount = cursor.getInt(cursor.getColumnIndex("id_weplan_account"))
                    val idRelationLinePlan = cursor.getInt(cursor.getColumnIndex("id_relation_line_plan"))
                    val creationTimestamp = cursor.getLong(cursor.getColumnIndex("creation_timestamp"))

                    result = AccountSnapshot(creationTimestamp, idWeplanAccount, idRelationLinePlan)
                }
            }
            catch(ex: Exception)
            {
                Logger.Log.error(ex, "Error trying to get current Account info from sdk database")
            }
            finally {
                // Closes the cursor on both paths.
                cursor?.close()
            }

            return result
        }
    }

    /**
     * Change #7: Added CellIdentity table
     */
    class CellIdentityTableCreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {

        override fun migrate() {
            // Creates the cell identity table only if it is missing.
            Logger.Log.tag("DATABASE").info("Creating table CellIdentity")
            createTable(CellIdentityEntity::class.java)
        }

    }

    /**
     * Change #4: Added Preference table
     */
    class PreferenceTableCreation(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {

        override fun migrate() {
            // Creates the preference table only if it is missing.
            Logger.Log.tag("DATABASE").info("Creating table Preference")
            createTable(SdkPreferenceEntity::class.java)
        }

    }

    /**
     * No changes for this version
     */
    class NoOpMigration(connectionSource: ConnectionSource) : WeplanSdkDatabaseChange(connectionSource) {
        override fun migrate() {}
    }

    abstract class EntityBase {
        @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
        private var id: Int = 0
    }

    /**
     * Creates the mapped table only when it is missing. An SQLException is logged and swallowed,
     * so callers carry on even when creation fails.
     */
    fun <T> createTable(clazz: Class<T>) {
        try {
            Logger.Log.tag("DATABASE").info("Creating table " + getTableName(clazz))
            TableUtils.createTableIfNotExists(connectionSource, clazz)
            Logger.Log.tag("DATABASE").info("Created table " + getTableName(clazz))
        } catch (e: SQLException) {
            Logger.Log.tag("DATABASE").error(e, "Can't create table " + getTableName(clazz))
        }
    }

    /**
     * Asks for zero rows, so only the column header is read, and getColumnIndex returns -1 for a
     * name that is not there. Any error, such as a missing table, yields false. For example, after
     * change 53, hasColumn(CellDataEntity, "channel") is true.
     */
    fun <T> SQLiteDatabase.hasColumn(clazz: Class<T>, field: String): Boolean {
        var cursor: Cursor? = null

        try {
            cursor = rawQuery("SELECT * FROM `${getTableName(clazz)}` LIMIT 0", null)

            // A null cursor also counts as the column being absent.
            return cursor != null && cursor.getColumnIndex(field) != -1
        } catch (ignored: Exception) {
            return false
        } finally {
            cursor?.close()
        }
    }

    /**
     * Typed wrapper: the call infers the DAO type as BaseDaoImpl<T, Any> and passes it to
     * createDao.
     */
    fun <T> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> {
        return this.createDao(clazz)
    }

    /**
     * DaoManager looks up or builds the DAO for the class on the shared connectionSource. The cast
     * to DAO is unchecked, so a mismatched type only fails when the result is used.
     */
    fun <DAO: Dao<T, ID>, T, ID> createDao(clazz: Class<T>): DAO {
        val dao = DaoManager.createDao<DAO, T>(connectionSource, clazz)

        return dao as DAO
    }

    // Adds columns that are missing in existing tables
    abstract class ColumnMigration(connectionSource: ConnectionSource, private val database: SQLiteDatabase) : WeplanSdkDatabaseChange(connectionSource) {

        /**
         * When integer is null there is no DEFAULT clause, so existing rows hold NULL; otherwise
         * the number is written literally. For example, addIntegerField(X, "channel", -1) runs
         * ALTER TABLE <table> ADD COLUMN channel INTEGER DEFAULT -1.
         */
        fun <T> addIntegerField(clazz: Class<T>, field: String, integer: Int? = null) {
            addField(clazz, field, "INTEGER", integer?.toString())
        }

        /**
         * Wraps the text in single quotes, so for example "[]" becomes DEFAULT '[]' and existing
         * rows read the two-character text [].
         */
        fun <T> addTextField(clazz: Class<T>, field: String, text: String? = null) {
            addField(clazz, field, "TEXT", "'$text'")
        }

        /**
         * Returns an empty string when there is no default, which leaves a trailing space in the
         * statement that SQLite accepts.
         */
        private fun defaultClause(defaultValue: String?): String {
            return if (defaultValue != null) {
                "DEFAULT $defaultValue"
            } else {
                ""
            }
        }

        /**
         * Probes first, so a column that is already there is left alone and the ALTER runs at most
         * once per column. The statement runs through the entity's DAO on the connectionSource,
         * while the probe uses the raw database.
         */
        private fun <T> addField(clazz: Class<T>, field: String, type: String, defaultValue: String?) {
            if (!database.hasColumn(clazz, field)) {
                Logger.Log.tag("DATABASE").info("Adding field '$field' of type $type to table ${getTableName(clazz)} with default value of $defaultValue")

                getBaseDao(clazz).executeRawNoArgs("ALTER TABLE ${getTableName(clazz)} ADD COLUMN $field $type ${defaultClause(defaultValue)}")
            }
        }

    }

    // Renames the table, creates it again and copies the old rows into it
    abstract class EntityCopyMigration<MODEL : KpiDataPoint, SYNC: SyncModel, ENTITY : SyncableEntity<MODEL>>(
            connectionSource: ConnectionSource,
            private val database: SQLiteDatabase,
            private val createEntity: () -> ENTITY
    ) :
        WeplanSdkDatabaseChange(connectionSource) {

        /**
         * Calls createEntity once here only to learn the class. It is called again for each copied
         * row.
         */
        val entityClass: Class<ENTITY> = createEntity().javaClass

        /**
         * Declared final, so subclasses only supply readEntity, and the rename, rebuild, copy and
         * drop sequence stays fixed.
         */
        final override fun migrate() {
            migrateTable(database)
        }

        /**
         * If the rename fails, the error is logged and the steps go on. createTable then finds the
         * table already present, getOldData finds no _old table and returns an empty list, and the
         * DROP error is logged too.
         */
        private fun migrateTable(targetDatabase: SQLiteDatabase) {
            val tableName = getTableName(entityClass)
            // For example, if the table name is ping, the old data lives in ping_old during the
            // copy.
            val oldTableName = "${tableName}_old"
            try {
                targetDatabase.execSQL("ALTER TABLE $tableName RENAME TO $oldTableName")
            } catch (error: Exception) {
                Logger.Log.tag("DATABASE").error(error, "Error renaming Table $tableName to $oldTableName")
            }
            Logger.Log.tag("DATABASE").info("Create new $tableName")
            // The new table is created from the current entity mapping, so it has the columns the
            // entity now declares.
            createTable(entityClass)

            val dao: BaseDaoImpl<ENTITY, Any> = getBaseDao(entityClass)
            // Runs every insert and the final DROP inside one callBatchTasks call. A row whose
            // copy throws is logged and skipped, and the old table is dropped even when some rows
            // failed, so those rows are not kept.
            dao.callBatchTasks {
                getOldData().forEach {
                    try {
                        // Fills each new entity in a fixed order: first the sdk version fields,
                        // then the subscription id and common fields from the same record, then
                        // the subclass-specific data.
                        val newEntity = createEntity()
                        newEntity.setSdkInfo(it.sdkVersion, it.sdkVersionName)
                        newEntity.setCommonInfo(it.subscriptionId, it)
                        newEntity.setCustomData(it)

                        // createOrUpdate inserts the entity, or updates the row that already has
                        // the same id.
                        dao.createOrUpdate(newEntity)
                    } catch (error: Exception) {
                        Logger.Log.tag("DATABASE").error(error, "Error inserting element in $tableName")
                    }
                }

                try {
                    // Drops the old table only after every row has been attempted.
                    targetDatabase.execSQL("DROP TABLE $oldTableName")
                } catch (error: Exception) {
                    Logger.Log.tag("DATABASE").error(error, "Error dropping $oldTableName")
                }
            }
        }

        /**
         * Each subclass maps the current cursor row to its SYNC model, and returning null skips
         * that row.
         */
        abstract fun Cursor.readEntity(): SYNC?

        private fun oldTableName(clazz: Class<ENTITY>): String {
            return "${getTableName(clazz)}_old"
        }

        /**
         * Loads the whole old table into memory before any insert happens.
         */
        private fun getOldData(tableName: String = oldTableName(entityClass)) : List<SYNC> {

            val dataList = mutableListOf<SYNC>()

            var cursor: Cursor? = null

            try {
                cursor = database.rawQuery("SELECT * FROM `$tableName`", null)

                // An empty old table makes moveToFirst return false and gives an empty list. The
                // loop condition stops after the last row, so each row is read once.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val entity: SYNC? = cursor.readEntity()

                        if (entity != null) {
                            dataList += entity
                        }
                    } while (!cursor.isLast && cursor.moveToNext())
                }
            } catch (error: Exception) {
                // On an error, the method returns the rows collected so far, so a failure partway
                // through yields a partial copy.
                Logger.Log.tag("DATABASE").error(error, "Error getting old LocationCell data")
            } finally {
                cursor?.close()
            }

            return dataList
        }


    }
}
