package org.torvodor.database;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SpeedTestDAO_Impl implements SpeedTestDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSpeedTest;

  private final SpeedTestConverters __speedTestConverters = new SpeedTestConverters();

  /**
   * <p>
   * SELECT * from SpeedTest WHERE testDate >= :startDate AND testDate <= :endDate AND userId == :userId ORDER BY testDate DESC LIMIT :limit
   */
  @Override
  public List<SpeedTest> getAllInTimeIntervalUserId(long startDate, long endDate, int userId,
      int limit) {
    // Both date bounds are inclusive, and rows come newest first, so with a limit the most recent
    // tests inside the interval are the ones kept.
    final String _sql = "SELECT * FROM SpeedTest WHERE testDate >= ? AND testDate <= ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // The argument count 4 must match the number of ? placeholders in _sql; bind indexes are
    // 1-based and follow placeholder order, so reordering the WHERE clause means rebinding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // testDate is compared as a number, so startDate and endDate must use the same timestamp unit
    // as the stored column, the unit produced for fromTimestamp.
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    _argIndex = 3;
    // userId is compared with ==, so rows whose userId is NULL never match, whatever value is
    // passed.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 4;
    // A negative limit in SQLite means no upper bound, so passing -1 returns every matching row.
    _statement.bindLong(_argIndex, limit);
    // The cursor must be closed and the statement released in the finally block even if a column
    // lookup or a converter throws, otherwise the pooled query object is never returned.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow fails at once if a column is missing from the table, so renaming an
      // entity field without a matching schema change breaks this query rather than silently
      // reading defaults.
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
      // The list is presized from the cursor's row count, so it holds exactly the rows returned,
      // at most limit of them; an empty result gives an empty list, never null.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        final int _tmpId;
        // id is read with getInt without a NULL check, so a NULL id would be read as 0.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        // Nullable numeric columns are checked with isNull first because getFloat on a NULL column
        // returns 0, which would be indistinguishable from a real zero reading.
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
        // The histogram columns are passed to the converter as raw strings, including null when
        // the column is NULL; how null and malformed JSON are handled is decided by
        // storedJsonArrayStringToFloatArrayList.
        _tmp = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          // downloadedData and uploadedData are read with getInt, so stored values beyond the int
          // range are truncated by the cursor.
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
          // Coordinates and altitude are read as doubles to keep full precision; the accuracy and
          // speed columns are read as floats.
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
        final Long _tmp_2;
        // testDate is read as a boxed Long so that a NULL column reaches fromTimestamp as null
        // instead of as 0.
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
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_4;
        // localTest is stored as an integer; SQL NULL stays null, 0 maps to false and any other
        // value to true, so a stored 2 or -1 also reads as true.
        if(_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _tmp_3 != 0;
        }
        _item.localTest = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfScNetworkStats);
        // scNetworkStats is stored as a JSON string and rebuilt by the converter on every row, so
        // its cost grows with the number of returned rows.
        _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_5);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Close the cursor before releasing the statement: release hands the query object back to a
      // shared pool, where it may be reused for another query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * <p>
   * SELECT * from SpeedTest WHERE ssid LIKE :ssid AND testDate >= :startDate AND testDate <= :endDate AND userId == :userId ORDER BY testDate DESC LIMIT :limit
   */
  @Override
  public List<SpeedTest> getAllWithSSIDInTimeIntervalUserId(String ssid, long startDate,
      long endDate, int userId, int limit) {
    final String _sql = "SELECT * FROM SpeedTest WHERE ssid LIKE ? AND testDate >= ? AND testDate <= ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // Five placeholders here; the ssid pattern is bound first because it comes first in the WHERE
    // clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null ssid is bound as SQL NULL, and "ssid LIKE NULL" is never true, so a null argument
    // returns an empty list rather than every SSID.
    if (ssid == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The value is used as a LIKE pattern, so % and _ in it act as wildcards; pass an exact name
      // to match one SSID.
      _statement.bindString(_argIndex, ssid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endDate);
    _argIndex = 4;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The column mapping below is the same as in getAllInTimeIntervalUserId; a schema change has
      // to be applied to both methods.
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
      // An empty result gives an empty list, never null.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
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
        final Long _tmp_2;
        // A NULL testDate reaches fromTimestamp as null rather than as 0.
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
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_4;
        // Same localTest mapping as above: NULL stays null, 0 is false, any other integer is true.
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
      // Close the cursor before releasing the statement, because release returns the query object
      // to a shared pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }
}
