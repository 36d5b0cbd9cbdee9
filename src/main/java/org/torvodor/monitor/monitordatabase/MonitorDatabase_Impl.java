/*
 * Supplies the concrete database for monitor records: it creates, drops and validates a single
 * MonitorEntry table and hands out one shared MonitorDao. createOpenHelper wraps the table
 * callbacks in a DatabaseOpenCallback, along with the schema version and two hash strings, and
 * passes the resulting configuration to the factory held in the DatabaseConfig. When a database is
 * opened, onOpen stores it in the inherited mDatabase field, starts invalidation tracking for the
 * table named in createInvalidationTracker, and then notifies each registered callback. No
 * auto-migrations or migration specs are declared, and the DAO is created lazily on first request.
 */
package org.torvodor.monitor.monitordatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DatabaseConfig;
import unnamed.DatabaseOpenCallback;
import unnamed.DbUtils;
import unnamed.MigrationSpec;
import unnamed.MonitorDao;
import unnamed.MonitorDaoImpl;
import unnamed.SchemaMigration;
import unnamed.TableSchema;

/**
 * The CREATE statement and the expected column map in onValidateSchema describe the same 45
 * columns; changing one without the other leaves a created table that no longer equals the
 * expected schema, so validation returns a failed result.
 */
public final class MonitorDatabase_Impl extends MonitorDatabase {
    /**
     * Cached DAO; volatile so a DAO assigned inside the synchronized block in getMonitorDao is
     * seen by threads that read it without taking the lock.
     */
    public volatile MonitorDao _monitorDao;

    /**
     * Builds the SQLite open helper; the anonymous delegate below supplies table creation,
     * dropping, lifecycle notifications and schema validation, while the config's own factory
     * decides which helper implementation is returned.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfig config) {
        // Schema version 2; the identity hash must match the one stored in room_master_table
        final DatabaseOpenCallback _openCallback = new DatabaseOpenCallback(config, new DatabaseOpenCallback.Delegate(2) {
            // IF NOT EXISTS means running this on a database that already has the table leaves the
            // table and its rows in place.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The id column is the only one declared NOT NULL and primary key, and
                // AUTOINCREMENT makes SQLite never reuse ids of deleted rows; the other 44 columns
                // are nullable and have no defaults.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MonitorEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `monitorID` TEXT, `successful` INTEGER, `errors` TEXT, `ssid` TEXT, `bssid` TEXT, `ping` REAL, `download` REAL, `upload` REAL, `downloadHistogram` TEXT, `uploadHistogram` TEXT, `downloadedData` INTEGER, `uploadedData` INTEGER, `downloadStability` REAL, `uploadStability` REAL, `ip` TEXT, `ipType` TEXT, `internalIp` TEXT, `connectionType` TEXT, `connectionSub` TEXT, `signalStrength` INTEGER, `encryptionType` TEXT, `carrier` TEXT, `latitude` REAL, `longitude` REAL, `accuracy` REAL, `altitude` REAL, `verticalAccuracy` REAL, `speed` REAL, `locationProvider` TEXT, `device` TEXT, `os` TEXT, `osVersion` TEXT, `version` TEXT, `comment` TEXT, `testDate` INTEGER, `userId` INTEGER, `monitorType` TEXT, `deviceName` TEXT, `serverId` INTEGER, `provider` TEXT, `databaseId` INTEGER, `localTest` INTEGER, `scNetworkStats` TEXT, `isp` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE lets repeated calls overwrite row 42 instead of failing on the
                // primary key; the stored value is the same first hash string passed to the
                // DatabaseOpenCallback constructor below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aefd4a58d71eb5258d2726ec479d7702')");
            }

            // Removes the only table this database defines, then tells each registered callback,
            // in list order, that a destructive migration happened.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `MonitorEntry`");
                // The null check skips notification when no callback list exists; the list size is
                // read once before the loop starts.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Creates no tables itself; it only forwards the event to each registered callback.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored before the invalidation tracker is initialised and
                // before callbacks run, so both already see mDatabase set.
                mDatabase = _db;
                // Qualified with MonitorDatabase_Impl.this because the call is made from inside
                // the anonymous delegate.
                MonitorDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Hands the database to DbUtils.prepareForMigration; the matching onPostMigrate below
            // does nothing.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DbUtils.prepareForMigration(_db);
            }

            // Compares the live MonitorEntry table with the schema this class expects, returning a
            // failed result that carries both descriptions when they differ and a successful
            // result otherwise.
            @Override
            public DatabaseOpenCallback.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 45 equals the number of columns put below.
                final HashMap<String, TableSchema.Column> _columnsMonitorEntry = new HashMap<String, TableSchema.Column>(45);
                // id is the only column passed true and 1, the same column the CREATE statement
                // makes NOT NULL and the primary key; every other column passes false and 0.
                _columnsMonitorEntry.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMonitorEntry.put("monitorID", new TableSchema.Column("monitorID", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("successful", new TableSchema.Column("successful", "INTEGER", false, 0, null, 1));
                _columnsMonitorEntry.put("errors", new TableSchema.Column("errors", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("ssid", new TableSchema.Column("ssid", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("bssid", new TableSchema.Column("bssid", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("ping", new TableSchema.Column("ping", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("download", new TableSchema.Column("download", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("upload", new TableSchema.Column("upload", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("downloadHistogram", new TableSchema.Column("downloadHistogram", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("uploadHistogram", new TableSchema.Column("uploadHistogram", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("downloadedData", new TableSchema.Column("downloadedData", "INTEGER", false, 0, null, 1));
                _columnsMonitorEntry.put("uploadedData", new TableSchema.Column("uploadedData", "INTEGER", false, 0, null, 1));
                _columnsMonitorEntry.put("downloadStability", new TableSchema.Column("downloadStability", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("uploadStability", new TableSchema.Column("uploadStability", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("ip", new TableSchema.Column("ip", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("ipType", new TableSchema.Column("ipType", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("internalIp", new TableSchema.Column("internalIp", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("connectionType", new TableSchema.Column("connectionType", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("connectionSub", new TableSchema.Column("connectionSub", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("signalStrength", new TableSchema.Column("signalStrength", "INTEGER", false, 0, null, 1));
                _columnsMonitorEntry.put("encryptionType", new TableSchema.Column("encryptionType", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("carrier", new TableSchema.Column("carrier", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("latitude", new TableSchema.Column("latitude", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("longitude", new TableSchema.Column("longitude", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("accuracy", new TableSchema.Column("accuracy", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("altitude", new TableSchema.Column("altitude", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("verticalAccuracy", new TableSchema.Column("verticalAccuracy", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("speed", new TableSchema.Column("speed", "REAL", false, 0, null, 1));
                _columnsMonitorEntry.put("locationProvider", new TableSchema.Column("locationProvider", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("device", new TableSchema.Column("device", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("os", new TableSchema.Column("os", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("osVersion", new TableSchema.Column("osVersion", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("version", new TableSchema.Column("version", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("comment", new TableSchema.Column("comment", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("testDate", new TableSchema.Column("testDate", "INTEGER", false, 0, null, 1));
                _columnsMonitorEntry.put("userId", new TableSchema.Column("userId", "INTEGER", false, 0, null, 1));
                _columnsMonitorEntry.put("monitorType", new TableSchema.Column("monitorType", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("deviceName", new TableSchema.Column("deviceName", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("serverId", new TableSchema.Column("serverId", "INTEGER", false, 0, null, 1));
                _columnsMonitorEntry.put("provider", new TableSchema.Column("provider", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("databaseId", new TableSchema.Column("databaseId", "INTEGER", false, 0, null, 1));
                _columnsMonitorEntry.put("localTest", new TableSchema.Column("localTest", "INTEGER", false, 0, null, 1));
                _columnsMonitorEntry.put("scNetworkStats", new TableSchema.Column("scNetworkStats", "TEXT", false, 0, null, 1));
                _columnsMonitorEntry.put("isp", new TableSchema.Column("isp", "TEXT", false, 0, null, 1));
                // Both sets are empty because the CREATE statement declares no foreign keys and no
                // indices; adding either to the table means adding it here too.
                final HashSet<TableSchema.ForeignKey> _foreignKeysMonitorEntry = new HashSet<TableSchema.ForeignKey>(0);
                final HashSet<TableSchema.Index> _indicesMonitorEntry = new HashSet<TableSchema.Index>(0);
                final TableSchema _infoMonitorEntry = new TableSchema("MonitorEntry", _columnsMonitorEntry, _foreignKeysMonitorEntry, _indicesMonitorEntry);
                // Reads the table as it currently exists in the opened database, so the comparison
                // reflects what is really on disk.
                final TableSchema _existingMonitorEntry = TableSchema.read(_db, "MonitorEntry");
                // On mismatch the message names the table and entity class path, then prints the
                // expected and found schemas one after the other.
                if (!_infoMonitorEntry.equals(_existingMonitorEntry)) {
                    return new DatabaseOpenCallback.ValidationResult(false, "MonitorEntry(org.torvodor.monitor.monitordatabase.MonitorEntry).\n"
                            + " Expected:\n" + _infoMonitorEntry + "\n"
                            + " Found:\n" + _existingMonitorEntry);
                }
                return new DatabaseOpenCallback.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "aefd4a58d71eb5258d2726ec479d7702", "cdf16d37c2b0c55f5856d027bcd5a472");
        // The helper is configured with the caller's context and database name and with the
        // callback built above, which carries this schema's create, open and migration handling.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The concrete helper comes from the factory in the DatabaseConfig, so this class does not
        // choose the SQLite implementation.
        final SupportSQLiteOpenHelper _helper = config.openHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Change tracking covers only MonitorEntry; both maps are empty because the database has no
     * shadow tables and no views.
     */
    @Override
    public androidx.room.InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "MonitorEntry");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Reports which converter classes MonitorDaoImpl needs, keyed by the DAO interface; it is
        // the only entry in the map.
        _typeConvertersMap.put(MonitorDao.class, MonitorDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Returns a new empty set on each call, since the database declares no auto-migration specs.
     */
    @Override
    public Set<Class<? extends MigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends MigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends MigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<SchemaMigration> getAutoMigrations(Map<Class<? extends MigrationSpec>, MigrationSpec> autoMigrationSpecsMap) {
        // A zero-length array yields an empty fixed-size list, so no auto-migrations are supplied
        // and the specs map argument is never read.
        final List<SchemaMigration> _autoMigrations = Arrays.asList(new SchemaMigration[0]);
        return _autoMigrations;
    }

    /**
     * Lazily creates one MonitorDaoImpl bound to this database and returns that same instance on
     * every later call.
     */
    @Override
    public MonitorDao getMonitorDao() {
        // Fast path without locking once the DAO exists.
        if (_monitorDao != null) {
            return _monitorDao;
        } else {
            synchronized(this) {
                // Checked again under the lock because another thread may have created the DAO
                // between the first check and entering the block; without it two DAO instances
                // could be built.
                if(_monitorDao == null) {
                    _monitorDao = new MonitorDaoImpl(this);
                }
                return _monitorDao;
            }
        }
    }
}
