package org.torvodor.database;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SpeedTest rows into SpeedTest objects. Each query binds its arguments by 1-based position
 * and maps every column by name, so the SQL text, the bind order and the row mapping have to
 * change together.
 */
@SuppressWarnings("unchecked")
public class SpeedTestDAO_Impl implements SpeedTestDAO {
  /**
   * The histogram and network-stats columns are decoded through this instance, while testDate goes
   * through the static fromTimestamp, so both kinds of converter are used.
   */
  private final SpeedTestConverters __speedTestConverters = new SpeedTestConverters();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSpeedTest;

  @Override
  public List<SpeedTest> getAllWithConnectionTypeInTimeIntervalUserId(String connectionType,
      long startTime, long endTime, int userId, int limit) {
    // LIKE treats % and _ in the bound value as wildcards, so a caller can pass a pattern. A plain
    // value matches whole strings only, case-insensitively for ASCII letters in SQLite. A negative
    // LIMIT returns every matching row, and a limit of 0 returns an empty list.
    final String _sql = "SELECT * FROM SpeedTest WHERE connectionType LIKE ? AND testDate >= ?"
            + " AND testDate <= ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // The 5 must equal the number of ? placeholders in _sql, or binding position 5 fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null connectionType binds SQL NULL. "LIKE NULL" is never true, so the result is then
    // always empty, not unfiltered.
    if (connectionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionType);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    // userId widens from int to long here. The column is compared with ==, so rows with a NULL
    // userId never match.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    // The cursor and the pooled statement are both held until the finally block below. Every path
    // out of the try must go through it.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, so renaming a field without its
      // column fails here rather than silently reading null.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSsid = _cursor.getColumnIndexOrThrow("ssid");
      final int _cursorIndexOfBssid = _cursor.getColumnIndexOrThrow("bssid");
      final int _cursorIndexOfPing = _cursor.getColumnIndexOrThrow("ping");
      final int _cursorIndexOfDownload = _cursor.getColumnIndexOrThrow("download");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
      final int _cursorIndexOfDownloadHistogram = _cursor.getColumnIndexOrThrow("downloadHistogram");
      final int _cursorIndexOfUploadHistogram = _cursor.getColumnIndexOrThrow("uploadHistogram");
      final int _cursorIndexOfDownloadedData = _cursor.getColumnIndexOrThrow("downloadedData");
      final int _cursorIndexOfUploadedData = _cursor.getColumnIndexOrThrow("uploadedData");
      final int _cursorIndexOfDownloadStability = _cursor.getColumnIndexOrThrow("downloadStability");
      final int _cursorIndexOfUploadStability = _cursor.getColumnIndexOrThrow("uploadStability");
      final int _cursorIndexOfIp = _cursor.getColumnIndexOrThrow("ip");
      final int _cursorIndexOfIpType = _cursor.getColumnIndexOrThrow("ipType");
      final int _cursorIndexOfInternalIp = _cursor.getColumnIndexOrThrow("internalIp");
      final int _cursorIndexOfConnectionType = _cursor.getColumnIndexOrThrow("connectionType");
      final int _cursorIndexOfConnectionSub = _cursor.getColumnIndexOrThrow("connectionSub");
      final int _cursorIndexOfSignalStrength = _cursor.getColumnIndexOrThrow("signalStrength");
      final int _cursorIndexOfEncryptionType = _cursor.getColumnIndexOrThrow("encryptionType");
      final int _cursorIndexOfCarrier = _cursor.getColumnIndexOrThrow("carrier");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfVerticalAccuracy = _cursor.getColumnIndexOrThrow("verticalAccuracy");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocationProvider = _cursor.getColumnIndexOrThrow("locationProvider");
      final int _cursorIndexOfDevice = _cursor.getColumnIndexOrThrow("device");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("os");
      final int _cursorIndexOfOsVersion = _cursor.getColumnIndexOrThrow("osVersion");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final int _cursorIndexOfTestDate = _cursor.getColumnIndexOrThrow("testDate");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfTestType = _cursor.getColumnIndexOrThrow("testType");
      final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("databaseId");
      final int _cursorIndexOfSymbol = _cursor.getColumnIndexOrThrow("symbol");
      final int _cursorIndexOfLocalTest = _cursor.getColumnIndexOrThrow("localTest");
      final int _cursorIndexOfScNetworkStats = _cursor.getColumnIndexOrThrow("scNetworkStats");
      final int _cursorIndexOfIsp = _cursor.getColumnIndexOrThrow("isp");
      // Presizing to getCount avoids regrowth. An empty result gives an empty list, never null.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        // id is read without a NULL check, so a NULL id would arrive as 0.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        // Boxed numeric fields keep NULL as null. Without the isNull check, getFloat and getInt
        // return 0 for NULL, and a missing measurement could not be told apart from a real zero.
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmp;
        // getString returns null for a NULL column, and that null is passed to the converter as it
        // is.
        _tmp = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        // testDate is read as a Long so that a NULL column reaches fromTimestamp as null rather
        // than 0.
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        _item.testDate = SpeedTestConverters.fromTimestamp(_tmp_2);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.testType = _cursor.getString(_cursorIndexOfTestType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        _item.symbol = _cursor.getString(_cursorIndexOfSymbol);
        // localTest is stored as an integer. NULL maps to null, 0 to false, and any other value to
        // true; for example, 2 reads as true.
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_4;
        if(_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _tmp_3 != 0;
        }
        _item.localTest = _tmp_4;
        final String _tmp_5;
        // scNetworkStats is stored as text and decoded per row, so a large table with many rows
        // pays this parse cost once per row.
        _tmp_5 = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_5);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SpeedTest> getAllWithSymbolInTimeIntervalUserId(String symbol, long startTime,
      long endTime, int userId, int limit) {
    // % and _ in symbol act as wildcards. A negative limit removes the cap, and 0 yields an empty
    // list.
    final String _sql = "SELECT * FROM SpeedTest WHERE symbol LIKE ? AND testDate >= ? AND"
            + " testDate <= ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // The placeholder count must stay at 5 to match the bind positions below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null symbol binds SQL NULL, so no row matches and the list comes back empty.
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    // Rows whose userId is NULL are never returned, because NULL == ? is not true.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Any column missing from SpeedTest makes this throw before any row is read. The finally
      // block still closes the cursor.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSsid = _cursor.getColumnIndexOrThrow("ssid");
      final int _cursorIndexOfBssid = _cursor.getColumnIndexOrThrow("bssid");
      final int _cursorIndexOfPing = _cursor.getColumnIndexOrThrow("ping");
      final int _cursorIndexOfDownload = _cursor.getColumnIndexOrThrow("download");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
      final int _cursorIndexOfDownloadHistogram = _cursor.getColumnIndexOrThrow("downloadHistogram");
      final int _cursorIndexOfUploadHistogram = _cursor.getColumnIndexOrThrow("uploadHistogram");
      final int _cursorIndexOfDownloadedData = _cursor.getColumnIndexOrThrow("downloadedData");
      final int _cursorIndexOfUploadedData = _cursor.getColumnIndexOrThrow("uploadedData");
      final int _cursorIndexOfDownloadStability = _cursor.getColumnIndexOrThrow("downloadStability");
      final int _cursorIndexOfUploadStability = _cursor.getColumnIndexOrThrow("uploadStability");
      final int _cursorIndexOfIp = _cursor.getColumnIndexOrThrow("ip");
      final int _cursorIndexOfIpType = _cursor.getColumnIndexOrThrow("ipType");
      final int _cursorIndexOfInternalIp = _cursor.getColumnIndexOrThrow("internalIp");
      final int _cursorIndexOfConnectionType = _cursor.getColumnIndexOrThrow("connectionType");
      final int _cursorIndexOfConnectionSub = _cursor.getColumnIndexOrThrow("connectionSub");
      final int _cursorIndexOfSignalStrength = _cursor.getColumnIndexOrThrow("signalStrength");
      final int _cursorIndexOfEncryptionType = _cursor.getColumnIndexOrThrow("encryptionType");
      final int _cursorIndexOfCarrier = _cursor.getColumnIndexOrThrow("carrier");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfVerticalAccuracy = _cursor.getColumnIndexOrThrow("verticalAccuracy");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocationProvider = _cursor.getColumnIndexOrThrow("locationProvider");
      final int _cursorIndexOfDevice = _cursor.getColumnIndexOrThrow("device");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("os");
      final int _cursorIndexOfOsVersion = _cursor.getColumnIndexOrThrow("osVersion");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final int _cursorIndexOfTestDate = _cursor.getColumnIndexOrThrow("testDate");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfTestType = _cursor.getColumnIndexOrThrow("testType");
      final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfDatabaseId = _cursor.getColumnIndexOrThrow("databaseId");
      final int _cursorIndexOfSymbol = _cursor.getColumnIndexOrThrow("symbol");
      final int _cursorIndexOfLocalTest = _cursor.getColumnIndexOrThrow("localTest");
      final int _cursorIndexOfScNetworkStats = _cursor.getColumnIndexOrThrow("scNetworkStats");
      final int _cursorIndexOfIsp = _cursor.getColumnIndexOrThrow("isp");
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        // A NULL id reads as 0, because there is no isNull guard here.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        // The isNull guards keep absent numeric values as null instead of getFloat's or getInt's
        // 0.
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        // NULL testDate reaches fromTimestamp as null, not as the epoch value 0.
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        _item.testDate = SpeedTestConverters.fromTimestamp(_tmp_2);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.testType = _cursor.getString(_cursorIndexOfTestType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        _item.symbol = _cursor.getString(_cursorIndexOfSymbol);
        // Any nonzero stored value becomes true; NULL stays null.
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_4;
        if(_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _tmp_3 != 0;
        }
        _item.localTest = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_5);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing happens before release. Both run even when a converter or a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
