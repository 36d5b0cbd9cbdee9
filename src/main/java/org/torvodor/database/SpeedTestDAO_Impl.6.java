package org.torvodor.database;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Both queries map every column in the same order. A column added to SpeedTest must be read in
 * each method, or it will stay at its default value in the results.
 */
@SuppressWarnings("unchecked")
public class SpeedTestDAO_Impl implements SpeedTestDAO {	
	private final RoomDatabase __db;
	/**
	 * A single converter instance is reused for every row of every query.
	 */
	private final SpeedTestConverters __speedTestConverters = new SpeedTestConverters();
	private final EntityInsertionAdapter __insertionAdapterOfSpeedTest;
	
	/**
	 * Returns at most limit tests for userId, newest first. This method and getAllWithSSIDUserId
	 * share identical row-mapping code, so a change to one must be copied to the other.
	 */
	@Override
	public List<SpeedTest> getAllUserId(int userId, int limit) {
		// Rows are returned newest first by testDate and cut at limit. SQLite sorts NULL as the
		// smallest value, so rows with no testDate come last under DESC. A negative limit means no
		// limit in SQLite, and 0 returns an empty list. Rows whose userId is NULL never match "==
		// ?".
		final String _sql = "SELECT * FROM SpeedTest WHERE userId == ? ORDER BY testDate DESC LIMIT ?";
		// The second argument to acquire is the number of "?" placeholders. If placeholders are
		// added to the SQL, this number must be raised to match.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		// Bind indexes start at 1 and follow the order of the "?" marks in the SQL: userId first,
		// then limit.
		int _argIndex = 1; _statement.bindLong(_argIndex, userId);
		_argIndex = 2; _statement.bindLong(_argIndex, limit);
		
		Cursor _cursor = __db.query(_statement);
		try {
			// All column positions are looked up once, before the loop, and not again for each
			// row. getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a
			// column. That happens inside the try block, so the finally block still closes the
			// cursor and releases the statement.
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
			// The list is sized to the row count up front. An empty result still returns an empty
			// list, never null.
			final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final SpeedTest _item;
				_item = new SpeedTest();
				// id is read with getInt and no null check, so a NULL id would come back as 0.
				// This relies on every row having an id.
				final int _tmpId;
				_tmpId = _cursor.getInt(_cursorIndexOfId);
				_item.setId(_tmpId);
				_item.ssid = _cursor.getString(_cursorIndexOfSsid);
				_item.bssid = _cursor.getString(_cursorIndexOfBssid);
				// Each nullable numeric column is checked with isNull before it is read. getFloat,
				// getInt and getDouble return 0 for a NULL cell, so without this check a missing
				// value would come back as a real measurement of 0. Keep this pattern for every
				// boxed field, and add it for any new one.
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
				// The histogram text is passed to the converter even when the column is NULL. How
				// null or malformed JSON is handled is decided by
				// storedJsonArrayStringToFloatArrayList.
				final String _tmpDownloadHistogram;
				_tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
				_item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
				final String _tmpUploadHistogram;
				_tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
				_item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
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
				// testDate is read as a nullable Long before it is converted, so a NULL cell
				// reaches fromTimestamp as null rather than as 0.
				final Long _tmp;
				if (_cursor.isNull(_cursorIndexOfTestDate)) {
					_tmp = null;
				} else {
					_tmp = _cursor.getLong(_cursorIndexOfTestDate);
				}
				_item.testDate = SpeedTestConverters.fromTimestamp(_tmp);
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
				final Integer _tmp_1;
				// localTest is stored as an integer and decoded in two steps, so three states
				// survive. NULL stays null, 0 becomes false, and any other value, for example 1 or
				// -1, becomes true.
				if (_cursor.isNull(_cursorIndexOfLocalTest)) {
					_tmp_1 = null;
				} else {
					_tmp_1 = _cursor.getInt(_cursorIndexOfLocalTest);
				}
				final Boolean _tmp_2;
				if (_tmp_1 == null) {
					_tmp_2 = null;
				} else {
					_tmp_2 = _tmp_1 != 0;
				}
				_item.localTest = _tmp_2;
				// scNetworkStats is also passed through unchecked, so a NULL cell reaches
				// storedJsonArrayStringToSCNetworkStats as null.
				final String _tmpScNetworkStats;
				_tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
				_item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
				_item.isp = _cursor.getString(_cursorIndexOfIsp);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
	
	/**
	 * Same as getAllUserId, but only rows whose ssid matches the LIKE pattern are returned.
	 */
	@Override
	public List<SpeedTest> getAllWithSSIDUserId(String ssid, int userId, int limit) {
		// LIKE treats any % or _ inside ssid as a wildcard, and SQLite's LIKE ignores case for
		// ASCII letters. A plain ssid therefore matches names that differ only in letter case,
		// such as "Home" and "HOME". Callers that want an exact match must escape those two
		// characters.
		final String _sql = "SELECT * FROM SpeedTest WHERE ssid LIKE ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
		int _argIndex = 1;
		// A null ssid binds SQL NULL. "ssid LIKE NULL" is never true, so this query then returns
		// an empty list instead of every row.
		if (ssid == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, ssid);
		}
		// The indexes follow the placeholder order: 1 is ssid, 2 is userId, 3 is limit.
		_argIndex = 2; _statement.bindLong(_argIndex, userId);
		_argIndex = 3; _statement.bindLong(_argIndex, limit);
		
		Cursor _cursor = __db.query(_statement);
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
			final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
			while(_cursor.moveToNext()) {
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
				final String _tmpDownloadHistogram;
				_tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
				_item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
				final String _tmpUploadHistogram;
				_tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
				_item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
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
				final Long _tmp;
				if (_cursor.isNull(_cursorIndexOfTestDate)) {
					_tmp = null;
				} else {
					_tmp = _cursor.getLong(_cursorIndexOfTestDate);
				}
				_item.testDate = SpeedTestConverters.fromTimestamp(_tmp);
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
				final Integer _tmp_1;
				if (_cursor.isNull(_cursorIndexOfLocalTest)) {
					_tmp_1 = null;
				} else {
					_tmp_1 = _cursor.getInt(_cursorIndexOfLocalTest);
				}
				final Boolean _tmp_2;
				if (_tmp_1 == null) {
					_tmp_2 = null;
				} else {
					_tmp_2 = _tmp_1 != 0;
				}
				_item.localTest = _tmp_2;
				final String _tmpScNetworkStats;
				_tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
				_item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
				_item.isp = _cursor.getString(_cursorIndexOfIsp);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
