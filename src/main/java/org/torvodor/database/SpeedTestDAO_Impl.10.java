package org.torvodor.database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

/**
 * Room DAO that maps rows of the SpeedTest table onto SpeedTest objects. Each column is looked up
 * by name, so renaming a SpeedTest column without updating these lookups breaks both queries at
 * runtime.
 */
public class SpeedTestDAO_Impl implements SpeedTestDAO {
  private final RoomDatabase __db;

  private final SpeedTestConverters __speedTestConverters = new SpeedTestConverters();

  @Override
  public SpeedTest get(int id) {
    final String _sql = "SELECT * FROM SpeedTest WHERE id= ?";
    // The statement is acquired with exactly one bind slot, matching the single placeholder in the
    // SQL. Adding a placeholder means raising this count too.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes start at 1, not 0. The int id is widened to long for binding, so every int
    // value round-trips unchanged.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent. That makes
      // a schema mismatch fail loudly here instead of silently filling fields with defaults.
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
      final SpeedTest _result;
      // Only the first matching row is read. An empty result returns null instead of throwing, so
      // callers must handle null.
      if(_cursor.moveToFirst()) {
      	_result = new SpeedTest();
      	_result.setId(_cursor.getInt(_cursorIndexOfId));
      	_result.ssid = _cursor.getString(_cursorIndexOfSsid);
      	_result.bssid = _cursor.getString(_cursorIndexOfBssid);
      	// This isNull guard, and the ones like it below, is needed because Cursor.getFloat on a
      	// NULL column yields 0. Without the guard, a test with no ping would look like a 0 ms
      	// ping. Keep the same pattern for every boxed numeric field.
      	if (_cursor.isNull(_cursorIndexOfPing)) {
      		_result.ping = null;
      	} else {
      		_result.ping = _cursor.getFloat(_cursorIndexOfPing);
      	}
      	if (_cursor.isNull(_cursorIndexOfDownload)) {
      		_result.download = null;
      	} else {
      		_result.download = _cursor.getFloat(_cursorIndexOfDownload);
      	}
      	if (_cursor.isNull(_cursorIndexOfUpload)) {
      		_result.upload = null;
      	} else {
      		_result.upload = _cursor.getFloat(_cursorIndexOfUpload);
      	}
      	final String _tmp;
      	// The histogram is stored as a single text column holding a JSON array. The raw string,
      	// possibly null, is handed to the converter, which alone decides what an absent or
      	// malformed value turns into.
      	_tmp = _cursor.getString(_cursorIndexOfDownloadHistogram);
      	_result.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp);
      	final String _tmp_1;
      	_tmp_1 = _cursor.getString(_cursorIndexOfUploadHistogram);
      	_result.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp_1);
      	if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
      		_result.downloadedData = null;
      	} else {
      		// The transferred-data amount is read with getInt, so it is held as a 32-bit value. A
      		// stored number above Integer.MAX_VALUE would not come back intact.
      		_result.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
      	}
      	if (_cursor.isNull(_cursorIndexOfUploadedData)) {
      		_result.uploadedData = null;
      	} else {
      		_result.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
      	}
      	if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
      		_result.downloadStability = null;
      	} else {
      		_result.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
      	}
      	if (_cursor.isNull(_cursorIndexOfUploadStability)) {
      		_result.uploadStability = null;
      	} else {
      		_result.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
      	}
      	_result.ip = _cursor.getString(_cursorIndexOfIp);
      	_result.ipType = _cursor.getString(_cursorIndexOfIpType);
      	_result.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
      	_result.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
      	_result.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
      	if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
      		_result.signalStrength = null;
      	} else {
      		_result.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
      	}
      	_result.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
      	_result.carrier = _cursor.getString(_cursorIndexOfCarrier);
      	if (_cursor.isNull(_cursorIndexOfLatitude)) {
      		_result.latitude = null;
      	} else {
      		// Coordinates use getDouble while accuracy uses getFloat. This matches the field
      		// types, and switching a field's type means switching the getter here and in
      		// getWithDBId.
      		_result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
      	}
      	if (_cursor.isNull(_cursorIndexOfLongitude)) {
      		_result.longitude = null;
      	} else {
      		_result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
      	}
      	if (_cursor.isNull(_cursorIndexOfAccuracy)) {
      		_result.accuracy = null;
      	} else {
      		_result.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
      	}
      	if (_cursor.isNull(_cursorIndexOfAltitude)) {
      		_result.altitude = null;
      	} else {
      		_result.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
      	}
      	if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
      		_result.verticalAccuracy = null;
      	} else {
      		_result.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
      	}
      	if (_cursor.isNull(_cursorIndexOfSpeed)) {
      		_result.speed = null;
      	} else {
      		_result.speed = _cursor.getFloat(_cursorIndexOfSpeed);
      	}
      	_result.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
      	_result.device = _cursor.getString(_cursorIndexOfDevice);
      	_result.os = _cursor.getString(_cursorIndexOfOs);
      	_result.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
      	_result.version = _cursor.getString(_cursorIndexOfVersion);
      	_result.comment = _cursor.getString(_cursorIndexOfComment);
      	// The timestamp is read as a nullable Long before conversion. That way a NULL column
      	// reaches fromTimestamp as null rather than as 0, which would otherwise look like a real
      	// epoch value.
      	final Long _tmp_2;
      	if (_cursor.isNull(_cursorIndexOfTestDate)) {
      		_tmp_2 = null;
      	} else {
      		_tmp_2 = _cursor.getLong(_cursorIndexOfTestDate);
      	}
      	// fromTimestamp is static while the other conversions go through the converter instance.
      	// Both forms must stay in step with the converter class's signatures.
      	_result.testDate = SpeedTestConverters.fromTimestamp(_tmp_2);
      	if (_cursor.isNull(_cursorIndexOfUserId)) {
      		_result.userId = null;
      	} else {
      		_result.userId = _cursor.getInt(_cursorIndexOfUserId);
      	}
      	_result.testType = _cursor.getString(_cursorIndexOfTestType);
      	_result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
      	if (_cursor.isNull(_cursorIndexOfServerId)) {
      		_result.serverId = null;
      	} else {
      		_result.serverId = _cursor.getInt(_cursorIndexOfServerId);
      	}
      	_result.provider = _cursor.getString(_cursorIndexOfProvider);
      	if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
      		_result.databaseId = null;
      	} else {
      		_result.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
      	}
      	_result.symbol = _cursor.getString(_cursorIndexOfSymbol);
      	final Integer _tmp_3;
      	if (_cursor.isNull(_cursorIndexOfLocalTest)) {
      		_tmp_3 = null;
      	} else {
      		_tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
      	}
      	// localTest is stored as an integer. A NULL column stays null rather than becoming false,
      	// and any nonzero value counts as true, so a stored 2 reads back as true, not only 1.
      	_result.localTest = _tmp_3 == null ? null : _tmp_3 != 0;
      	final String _tmp_4;
      	// Network stats are kept as one serialized text column and rebuilt by the converter. Any
      	// change to their stored format has to stay readable by this call for existing rows.
      	_tmp_4 = _cursor.getString(_cursorIndexOfScNetworkStats);
      	_result.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_4);
      	_result.isp = _cursor.getString(_cursorIndexOfIsp);
      } else {
      	_result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally keeps both from leaking when a
      // lookup or a converter throws. The released statement goes back to Room's shared pool, so
      // it must not be touched after this line.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SpeedTest getWithDBId(int databaseId) {
    final String _sql = "SELECT * FROM SpeedTest WHERE databaseId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, databaseId);
    final Cursor _cursor = __db.query(_statement);
    try {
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
      final SpeedTest _result;
      // As in get, an empty result yields null and any further matching rows are ignored.
      if(_cursor.moveToFirst()) {
      	_result = new SpeedTest();
      	// The id goes through the setter while the other fields are assigned directly. Any logic
      	// in setId therefore runs on load here as well.
      	_result.setId(_cursor.getInt(_cursorIndexOfId));
      	_result.ssid = _cursor.getString(_cursorIndexOfSsid);
      	_result.bssid = _cursor.getString(_cursorIndexOfBssid);
      	// The isNull guards in this method work as in get: they keep a NULL column from turning
      	// into 0.
      	if (_cursor.isNull(_cursorIndexOfPing)) {
      		_result.ping = null;
      	} else {
      		_result.ping = _cursor.getFloat(_cursorIndexOfPing);
      	}
      	if (_cursor.isNull(_cursorIndexOfDownload)) {
      		_result.download = null;
      	} else {
      		_result.download = _cursor.getFloat(_cursorIndexOfDownload);
      	}
      	if (_cursor.isNull(_cursorIndexOfUpload)) {
      		_result.upload = null;
      	} else {
      		_result.upload = _cursor.getFloat(_cursorIndexOfUpload);
      	}
      	final String _tmp;
      	_tmp = _cursor.getString(_cursorIndexOfDownloadHistogram);
      	_result.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp);
      	final String _tmp_1;
      	_tmp_1 = _cursor.getString(_cursorIndexOfUploadHistogram);
      	_result.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp_1);
      	if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
      		_result.downloadedData = null;
      	} else {
      		_result.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
      	}
      	if (_cursor.isNull(_cursorIndexOfUploadedData)) {
      		_result.uploadedData = null;
      	} else {
      		_result.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
      	}
      	if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
      		_result.downloadStability = null;
      	} else {
      		_result.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
      	}
      	if (_cursor.isNull(_cursorIndexOfUploadStability)) {
      		_result.uploadStability = null;
      	} else {
      		_result.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
      	}
      	_result.ip = _cursor.getString(_cursorIndexOfIp);
      	_result.ipType = _cursor.getString(_cursorIndexOfIpType);
      	_result.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
      	_result.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
      	_result.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
      	if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
      		_result.signalStrength = null;
      	} else {
      		_result.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
      	}
      	_result.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
      	_result.carrier = _cursor.getString(_cursorIndexOfCarrier);
      	if (_cursor.isNull(_cursorIndexOfLatitude)) {
      		_result.latitude = null;
      	} else {
      		_result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
      	}
      	if (_cursor.isNull(_cursorIndexOfLongitude)) {
      		_result.longitude = null;
      	} else {
      		_result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
      	}
      	if (_cursor.isNull(_cursorIndexOfAccuracy)) {
      		_result.accuracy = null;
      	} else {
      		_result.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
      	}
      	if (_cursor.isNull(_cursorIndexOfAltitude)) {
      		_result.altitude = null;
      	} else {
      		_result.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
      	}
      	if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
      		_result.verticalAccuracy = null;
      	} else {
      		_result.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
      	}
      	if (_cursor.isNull(_cursorIndexOfSpeed)) {
      		_result.speed = null;
      	} else {
      		_result.speed = _cursor.getFloat(_cursorIndexOfSpeed);
      	}
      	_result.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
      	_result.device = _cursor.getString(_cursorIndexOfDevice);
      	_result.os = _cursor.getString(_cursorIndexOfOs);
      	_result.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
      	_result.version = _cursor.getString(_cursorIndexOfVersion);
      	_result.comment = _cursor.getString(_cursorIndexOfComment);
      	// As in get, a NULL date is passed on as null rather than 0.
      	final Long _tmp_2;
      	if (_cursor.isNull(_cursorIndexOfTestDate)) {
      		_tmp_2 = null;
      	} else {
      		_tmp_2 = _cursor.getLong(_cursorIndexOfTestDate);
      	}
      	_result.testDate = SpeedTestConverters.fromTimestamp(_tmp_2);
      	if (_cursor.isNull(_cursorIndexOfUserId)) {
      		_result.userId = null;
      	} else {
      		_result.userId = _cursor.getInt(_cursorIndexOfUserId);
      	}
      	_result.testType = _cursor.getString(_cursorIndexOfTestType);
      	_result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
      	if (_cursor.isNull(_cursorIndexOfServerId)) {
      		_result.serverId = null;
      	} else {
      		_result.serverId = _cursor.getInt(_cursorIndexOfServerId);
      	}
      	_result.provider = _cursor.getString(_cursorIndexOfProvider);
      	if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
      		_result.databaseId = null;
      	} else {
      		_result.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
      	}
      	_result.symbol = _cursor.getString(_cursorIndexOfSymbol);
      	final Integer _tmp_3;
      	if (_cursor.isNull(_cursorIndexOfLocalTest)) {
      		_tmp_3 = null;
      	} else {
      		_tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
      	}
      	// As in get, NULL stays null and any nonzero integer reads as true.
      	_result.localTest = _tmp_3 == null ? null : _tmp_3 != 0;
      	final String _tmp_4;
      	_tmp_4 = _cursor.getString(_cursorIndexOfScNetworkStats);
      	_result.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_4);
      	_result.isp = _cursor.getString(_cursorIndexOfIsp);
      } else {
      	_result = null;
      }
      return _result;
    } finally {
      // The cleanup in finally runs as in get: the cursor is closed and the statement returned to
      // the pool even when mapping fails.
      _cursor.close();
      _statement.release();
    }
  }
}
