package org.torvodor.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;
import java.util.List;

/**
 * Room data access object for SpeedTest rows. Every write runs inside its own transaction on __db,
 * so a failure partway through rolls back the whole call.
 */
public class SpeedTestDAO_Impl implements SpeedTestDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSpeedTest;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSpeedTest;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSpeedTest;

  /**
   * One converter instance is shared by the insert and update adapters for the JSON columns, while
   * the date conversion goes through a static method.
   */
  private final SpeedTestConverters __speedTestConverters = new SpeedTestConverters();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNotLocal;

  /**
   * Builds the statement adapters once. Their SQL is compiled lazily and reused for the life of
   * this DAO.
   */
  public SpeedTestDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpeedTest = new EntityInsertionAdapter<SpeedTest>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id is
        // inserted as given and, under OR ABORT, a duplicate id aborts the statement and rolls
        // back the enclosing transaction.
        return "INSERT OR ABORT INTO `SpeedTest`(`id`,`ssid`,`bssid`,`ping`,`download`,`upload`,`downloadHistogram`,`uploadHistogram`,`downloadedData`,`uploadedData`,`downloadStability`,`uploadStability`,`ip`,`ipType`,`internalIp`,`connectionType`,`connectionSub`,`signalStrength`,`encryptionType`,`carrier`,`latitude`,`longitude`,`accuracy`,`altitude`,`verticalAccuracy`,`speed`,`locationProvider`,`device`,`os`,`osVersion`,`version`,`comment`,`testDate`,`userId`,`testType`,`deviceName`,`serverId`,`provider`,`databaseId`,`symbol`,`localTest`,`scNetworkStats`,`isp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedTest value) {
        // Parameter positions follow the column list in createQuery one for one; adding, removing
        // or reordering a column needs the same change here, in the update adapter, and in the
        // placeholder count.
        stmt.bindLong(1, value.getId());
        if (value.ssid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.ssid);
        }
        if (value.bssid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bssid);
        }
        if (value.ping == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.ping);
        }
        if (value.download == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.download);
        }
        if (value.upload == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.upload);
        }
        final String _tmp;
        // Histograms are stored as JSON array text; when the converter returns null, the column
        // gets NULL rather than an empty string.
        _tmp = __speedTestConverters.FloatArrayListToJsonArrayString(value.downloadHistogram);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __speedTestConverters.FloatArrayListToJsonArrayString(value.uploadHistogram);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        if (value.downloadedData == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.downloadedData);
        }
        if (value.uploadedData == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.uploadedData);
        }
        if (value.downloadStability == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.downloadStability);
        }
        if (value.uploadStability == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.uploadStability);
        }
        if (value.ip == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ip);
        }
        if (value.ipType == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.ipType);
        }
        if (value.internalIp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.internalIp);
        }
        if (value.connectionType == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.connectionType);
        }
        if (value.connectionSub == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.connectionSub);
        }
        if (value.signalStrength == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.signalStrength);
        }
        if (value.encryptionType == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.encryptionType);
        }
        if (value.carrier == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.carrier);
        }
        if (value.latitude == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.longitude);
        }
        if (value.accuracy == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.accuracy);
        }
        if (value.altitude == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.altitude);
        }
        if (value.verticalAccuracy == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.verticalAccuracy);
        }
        if (value.speed == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.speed);
        }
        if (value.locationProvider == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.locationProvider);
        }
        if (value.device == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.device);
        }
        if (value.os == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.os);
        }
        if (value.osVersion == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.osVersion);
        }
        if (value.version == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.version);
        }
        if (value.comment == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.comment);
        }
        final Long _tmp_2;
        // testDate is stored as the Long that dateToTimestamp returns; a null result is written as
        // NULL.
        _tmp_2 = SpeedTestConverters.dateToTimestamp(value.testDate);
        if (_tmp_2 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_2);
        }
        if (value.userId == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.userId);
        }
        if (value.testType == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.testType);
        }
        if (value.deviceName == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.deviceName);
        }
        if (value.serverId == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.serverId);
        }
        if (value.provider == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.provider);
        }
        if (value.databaseId == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.databaseId);
        }
        if (value.symbol == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.symbol);
        }
        final Integer _tmp_3;
        // localTest is stored as 1 or 0, with null kept as NULL rather than folded into false,
        // because deleteAllNotLocal tells rows apart by whether this column is null.
        _tmp_3 = value.localTest == null ? null : (value.localTest ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, _tmp_3);
        }
        final String _tmp_4;
        // scNetworkStats is serialised to a JSON string through the converter instance; a null
        // result binds NULL.
        _tmp_4 = __speedTestConverters.SCNetworkStatsToJsonArrayString(value.scNetworkStats);
        if (_tmp_4 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp_4);
        }
        if (value.isp == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.isp);
        }
      }
    };
    this.__deletionAdapterOfSpeedTest = new EntityDeletionOrUpdateAdapter<SpeedTest>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so an entity whose id matches no row deletes nothing.
        return "DELETE FROM `SpeedTest` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedTest value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSpeedTest = new EntityDeletionOrUpdateAdapter<SpeedTest>(__db) {
      @Override
      public String createQuery() {
        // The trailing WHERE placeholder is parameter 44 and receives the same id as parameter 1,
        // so an update never moves a row to a new id; if no row has that id, nothing changes and
        // no error is raised.
        return "UPDATE OR ABORT `SpeedTest` SET `id` = ?,`ssid` = ?,`bssid` = ?,`ping` = ?,`download` = ?,`upload` = ?,`downloadHistogram` = ?,`uploadHistogram` = ?,`downloadedData` = ?,`uploadedData` = ?,`downloadStability` = ?,`uploadStability` = ?,`ip` = ?,`ipType` = ?,`internalIp` = ?,`connectionType` = ?,`connectionSub` = ?,`signalStrength` = ?,`encryptionType` = ?,`carrier` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`verticalAccuracy` = ?,`speed` = ?,`locationProvider` = ?,`device` = ?,`os` = ?,`osVersion` = ?,`version` = ?,`comment` = ?,`testDate` = ?,`userId` = ?,`testType` = ?,`deviceName` = ?,`serverId` = ?,`provider` = ?,`databaseId` = ?,`symbol` = ?,`localTest` = ?,`scNetworkStats` = ?,`isp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedTest value) {
        stmt.bindLong(1, value.getId());
        if (value.ssid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.ssid);
        }
        if (value.bssid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bssid);
        }
        if (value.ping == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.ping);
        }
        if (value.download == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.download);
        }
        if (value.upload == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.upload);
        }
        final String _tmp;
        _tmp = __speedTestConverters.FloatArrayListToJsonArrayString(value.downloadHistogram);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __speedTestConverters.FloatArrayListToJsonArrayString(value.uploadHistogram);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        if (value.downloadedData == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.downloadedData);
        }
        if (value.uploadedData == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.uploadedData);
        }
        if (value.downloadStability == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.downloadStability);
        }
        if (value.uploadStability == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.uploadStability);
        }
        if (value.ip == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ip);
        }
        if (value.ipType == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.ipType);
        }
        if (value.internalIp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.internalIp);
        }
        if (value.connectionType == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.connectionType);
        }
        if (value.connectionSub == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.connectionSub);
        }
        if (value.signalStrength == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.signalStrength);
        }
        if (value.encryptionType == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.encryptionType);
        }
        if (value.carrier == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.carrier);
        }
        if (value.latitude == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.longitude);
        }
        if (value.accuracy == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.accuracy);
        }
        if (value.altitude == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.altitude);
        }
        if (value.verticalAccuracy == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.verticalAccuracy);
        }
        if (value.speed == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.speed);
        }
        if (value.locationProvider == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.locationProvider);
        }
        if (value.device == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.device);
        }
        if (value.os == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.os);
        }
        if (value.osVersion == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.osVersion);
        }
        if (value.version == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.version);
        }
        if (value.comment == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.comment);
        }
        final Long _tmp_2;
        _tmp_2 = SpeedTestConverters.dateToTimestamp(value.testDate);
        if (_tmp_2 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_2);
        }
        if (value.userId == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.userId);
        }
        if (value.testType == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.testType);
        }
        if (value.deviceName == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.deviceName);
        }
        if (value.serverId == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.serverId);
        }
        if (value.provider == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.provider);
        }
        if (value.databaseId == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.databaseId);
        }
        if (value.symbol == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.symbol);
        }
        final Integer _tmp_3;
        _tmp_3 = value.localTest == null ? null : (value.localTest ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __speedTestConverters.SCNetworkStatsToJsonArrayString(value.scNetworkStats);
        if (_tmp_4 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp_4);
        }
        if (value.isp == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.isp);
        }
        // Binds the WHERE id; parameters 1 to 43 must match the SET column order exactly, or
        // values land in the wrong columns.
        stmt.bindLong(44, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row in the table is removed, local tests included.
        final String _query = "DELETE FROM SpeedTest";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllNotLocal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose localTest is NULL are removed; rows with localTest stored as 0 or 1,
        // false included, survive this delete.
        final String _query = "DELETE FROM SpeedTest WHERE localTest is null";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<SpeedTest> speedTest) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpeedTest.insert(speedTest);
      // Marks success only after the insert returns; an exception skips this line, and
      // endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed and cannot leak a
      // lock on the database.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(SpeedTest speedTest) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpeedTest.insert(speedTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SpeedTest speedTest) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSpeedTest.handle(speedTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SpeedTest speedTest) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSpeedTest.handle(speedTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction begins and released in finally, so
    // it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is not handed back while the
      // transaction is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAllNotLocal() {
    // Same acquire, transaction and release order as deleteAll, applied to the statement that
    // keeps local tests.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNotLocal.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllNotLocal.release(_stmt);
    }
  }
}
