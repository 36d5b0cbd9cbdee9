package org.torvodor.database;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

// Room implementation of SpeedTestDAO: runs the queries and maps each cursor row to a SpeedTest.
public class SpeedTestDAO_Impl implements SpeedTestDAO {
  private final RoomDatabase __db;

  private final SpeedTestConverters __speedTestConverters = new SpeedTestConverters();

  private final EntityInsertionAdapter<SpeedTest> __insertionAdapterOfSpeedTest;

  @Override
  public List<SpeedTest> getAllWithConnectionTypeUserId(final String contype, final int uid,
      final int limit) {
    // LIKE makes contype a pattern, not an exact value: '%' and '_' in it act as wildcards, and a
    // bare LIKE ignores ASCII case. A value like "wifi" also matches "WIFI".
    final String _sql = "SELECT * FROM SpeedTest WHERE connectionType LIKE ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // The acquired statement comes from a shared pool. It must be released exactly once, which the
    // finally block below does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null contype binds SQL NULL, and "connectionType LIKE NULL" is never true, so a null
    // argument always yields an empty list, not every connection type.
    if (contype == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contype);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 3;
    // LIMIT binds the raw int. SQLite treats a negative limit as no limit, so -1 returns every
    // matching row, while 0 returns an empty list.
    _statement.bindLong(_argIndex, limit);
    // The query runs before the try, so if it throws, the finally block never runs and the
    // statement is never released.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every column is looked up by name once, before the loop. getColumnIndexOrThrow fails at
      // once if any listed column is missing from the SpeedTest table, so renaming a column in the
      // entity without updating these names breaks the whole query, not just one field.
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
      // getCount() only pre-sizes the list. An empty result still returns an empty list, never
      // null.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // id is read as a primitive int with no isNull check, so a NULL id would come back as 0.
        _item.setId(_tmpId);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        // Each numeric column that can be NULL is checked first, because getFloat, getInt and
        // getDouble return 0 for NULL. Without the check, "not measured" could not be told apart
        // from a real zero.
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
        // The histogram is stored as a JSON array string and turned back into a float list by the
        // converter. Whatever that converter returns for a NULL or malformed string is what the
        // entity gets.
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          // downloadedData and uploadedData are read with getInt. A stored value above
          // Integer.MAX_VALUE (2147483647) does not fit in 32 bits and is truncated.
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
        // testDate is read as a nullable Long and passed through fromTimestamp, so a NULL column
        // reaches the converter as null instead of as a 0 timestamp.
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
        // localTest is stored as an integer. NULL stays null, 0 becomes false, and any other
        // value, such as 1 or 2, becomes true.
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_4;
        if (_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _tmp_3 != 0;
        }
        _item.localTest = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfScNetworkStats);
        // scNetworkStats round-trips through a stored JSON string via the same converter instance
        // used for the histograms.
        _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_5);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on both the return path and the
      // exception path. Releasing first would hand the pooled statement back while it is still in
      // use.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SpeedTest> getAllWithSymbolUserId(final String symbol, final int uid, final int limit) {
    // Same pattern semantics as the connection-type query: '%' and '_' in symbol are wildcards and
    // ASCII case is ignored. A null symbol binds NULL, so nothing matches.
    final String _sql = "SELECT * FROM SpeedTest WHERE symbol LIKE ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    _argIndex = 2;
    // uid is bound as an exact value with ==, so rows whose userId is NULL are never returned.
    _statement.bindLong(_argIndex, uid);
    _argIndex = 3;
    // As in the other query, a negative limit means no limit and 0 returns an empty list.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // This row mapping matches getAllWithConnectionTypeUserId column for column. A change to the
      // SpeedTest columns has to be made in both methods.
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
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        // Nullable numeric columns are checked with isNull first, so a NULL stays null rather than
        // becoming 0.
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
        if (_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          // A nonzero integer reads as true and 0 as false. A NULL localTest stays null.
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
      // The same close-then-release order as above gives the pooled statement back only after the
      // cursor is done.
      _cursor.close();
      _statement.release();
    }
  }
}
