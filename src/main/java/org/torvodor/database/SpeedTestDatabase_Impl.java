package org.torvodor.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.SupportSQLiteOpenHelper.Callback;
import android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.RoomOpenHelper.Delegate;
import android.arch.persistence.room.util.TableInfo;
import android.arch.persistence.room.util.TableInfo.Column;
import android.arch.persistence.room.util.TableInfo.ForeignKey;
import android.arch.persistence.room.util.TableInfo.Index;
import java.lang.IllegalStateException;
import java.lang.Override;
import java.lang.String;
import java.util.HashMap;
import java.util.HashSet;

/**
 * SpeedTestDatabase as Room 1.1.1's processor generates it: creates and checks the SpeedTest table
 * and hands out one SpeedTestDAO_Impl.
 */
@SuppressWarnings("unchecked")
public class SpeedTestDatabase_Impl extends SpeedTestDatabase {
  private volatile SpeedTestDAO _speedTestDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SpeedTest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ssid` TEXT, `bssid` TEXT, `ping` REAL, `download` REAL, `upload` REAL, `downloadHistogram` TEXT, `uploadHistogram` TEXT, `downloadedData` INTEGER, `uploadedData` INTEGER, `downloadStability` REAL, `uploadStability` REAL, `ip` TEXT, `ipType` TEXT, `internalIp` TEXT, `connectionType` TEXT, `connectionSub` TEXT, `signalStrength` INTEGER, `encryptionType` TEXT, `carrier` TEXT, `latitude` REAL, `longitude` REAL, `accuracy` REAL, `altitude` REAL, `verticalAccuracy` REAL, `speed` REAL, `locationProvider` TEXT, `device` TEXT, `os` TEXT, `osVersion` TEXT, `version` TEXT, `comment` TEXT, `testDate` INTEGER, `userId` INTEGER, `testType` TEXT, `deviceName` TEXT, `serverId` INTEGER, `provider` TEXT, `databaseId` INTEGER, `symbol` TEXT, `localTest` INTEGER, `scNetworkStats` TEXT, `isp` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"500f17f782a8d2f463f2b976876ddab1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `SpeedTest`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSpeedTest = new HashMap<String, TableInfo.Column>(43);
        _columnsSpeedTest.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSpeedTest.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0));
        _columnsSpeedTest.put("bssid", new TableInfo.Column("bssid", "TEXT", false, 0));
        _columnsSpeedTest.put("ping", new TableInfo.Column("ping", "REAL", false, 0));
        _columnsSpeedTest.put("download", new TableInfo.Column("download", "REAL", false, 0));
        _columnsSpeedTest.put("upload", new TableInfo.Column("upload", "REAL", false, 0));
        _columnsSpeedTest.put("downloadHistogram", new TableInfo.Column("downloadHistogram", "TEXT", false, 0));
        _columnsSpeedTest.put("uploadHistogram", new TableInfo.Column("uploadHistogram", "TEXT", false, 0));
        _columnsSpeedTest.put("downloadedData", new TableInfo.Column("downloadedData", "INTEGER", false, 0));
        _columnsSpeedTest.put("uploadedData", new TableInfo.Column("uploadedData", "INTEGER", false, 0));
        _columnsSpeedTest.put("downloadStability", new TableInfo.Column("downloadStability", "REAL", false, 0));
        _columnsSpeedTest.put("uploadStability", new TableInfo.Column("uploadStability", "REAL", false, 0));
        _columnsSpeedTest.put("ip", new TableInfo.Column("ip", "TEXT", false, 0));
        _columnsSpeedTest.put("ipType", new TableInfo.Column("ipType", "TEXT", false, 0));
        _columnsSpeedTest.put("internalIp", new TableInfo.Column("internalIp", "TEXT", false, 0));
        _columnsSpeedTest.put("connectionType", new TableInfo.Column("connectionType", "TEXT", false, 0));
        _columnsSpeedTest.put("connectionSub", new TableInfo.Column("connectionSub", "TEXT", false, 0));
        _columnsSpeedTest.put("signalStrength", new TableInfo.Column("signalStrength", "INTEGER", false, 0));
        _columnsSpeedTest.put("encryptionType", new TableInfo.Column("encryptionType", "TEXT", false, 0));
        _columnsSpeedTest.put("carrier", new TableInfo.Column("carrier", "TEXT", false, 0));
        _columnsSpeedTest.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsSpeedTest.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsSpeedTest.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0));
        _columnsSpeedTest.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0));
        _columnsSpeedTest.put("verticalAccuracy", new TableInfo.Column("verticalAccuracy", "REAL", false, 0));
        _columnsSpeedTest.put("speed", new TableInfo.Column("speed", "REAL", false, 0));
        _columnsSpeedTest.put("locationProvider", new TableInfo.Column("locationProvider", "TEXT", false, 0));
        _columnsSpeedTest.put("device", new TableInfo.Column("device", "TEXT", false, 0));
        _columnsSpeedTest.put("os", new TableInfo.Column("os", "TEXT", false, 0));
        _columnsSpeedTest.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0));
        _columnsSpeedTest.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        _columnsSpeedTest.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        _columnsSpeedTest.put("testDate", new TableInfo.Column("testDate", "INTEGER", false, 0));
        _columnsSpeedTest.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0));
        _columnsSpeedTest.put("testType", new TableInfo.Column("testType", "TEXT", false, 0));
        _columnsSpeedTest.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0));
        _columnsSpeedTest.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0));
        _columnsSpeedTest.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsSpeedTest.put("databaseId", new TableInfo.Column("databaseId", "INTEGER", false, 0));
        _columnsSpeedTest.put("symbol", new TableInfo.Column("symbol", "TEXT", false, 0));
        _columnsSpeedTest.put("localTest", new TableInfo.Column("localTest", "INTEGER", false, 0));
        _columnsSpeedTest.put("scNetworkStats", new TableInfo.Column("scNetworkStats", "TEXT", false, 0));
        _columnsSpeedTest.put("isp", new TableInfo.Column("isp", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpeedTest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpeedTest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpeedTest = new TableInfo("SpeedTest", _columnsSpeedTest, _foreignKeysSpeedTest, _indicesSpeedTest);
        final TableInfo _existingSpeedTest = TableInfo.read(_db, "SpeedTest");
        if (! _infoSpeedTest.equals(_existingSpeedTest)) {
          throw new IllegalStateException("Migration didn't properly handle SpeedTest(org.torvodor.database.SpeedTest).\n"
                  + " Expected:\n" + _infoSpeedTest + "\n"
                  + " Found:\n" + _existingSpeedTest);
        }
      }
    }, "500f17f782a8d2f463f2b976876ddab1", "9f791e012e3e13abeffba9ba2f05e1ef");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "SpeedTest");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SpeedTest`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SpeedTestDAO speedTestDAO() {
    if (_speedTestDAO != null) {
      return _speedTestDAO;
    } else {
      synchronized(this) {
        if(_speedTestDAO == null) {
          _speedTestDAO = new SpeedTestDAO_Impl(this);
        }
        return _speedTestDAO;
      }
    }
  }
}
