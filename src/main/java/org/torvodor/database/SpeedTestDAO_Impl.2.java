package org.torvodor.database;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class SpeedTestDAO_Impl implements SpeedTestDAO {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfSpeedTest;

    private final SpeedTestConverters __speedTestConverters = new SpeedTestConverters();

    @Override
    public List<SpeedTest> getAll(int limit) {
        // Rows come newest first. SQLite treats NULL as the smallest value, so rows with no
        // testDate sort after every dated row in DESC order.
        final String _sql = "SELECT * FROM SpeedTest ORDER BY testDate DESC LIMIT ?";
        // The count of 1 must match the number of ? placeholders in _sql. The acquired statement
        // comes from a shared pool and is handed back by release() in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bind indexes are 1-based, as in SQLite.
        int _argIndex = 1;
        // The limit is bound as a long. SQLite treats a negative LIMIT as no limit, so -1 returns
        // every row, and 0 returns an empty list.
        _statement.bindLong(_argIndex, limit);
        // The cursor is opened before the try, so if query() itself throws, there is nothing to
        // close and the statement is not released.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each lookup throws IllegalArgumentException if the column is missing from the
            // result. SELECT * returns every column of the SpeedTest table, so a renamed or
            // dropped column fails here before any row is read. Indexes are resolved once, outside
            // the loop.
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
            final int _cursorIndexOfSCNetworkStats = _cursor.getColumnIndexOrThrow("scNetworkStats");
            final int _cursorIndexOfIsp = _cursor.getColumnIndexOrThrow("isp");
            // The list is presized to the row count, which is at most limit when limit is
            // non-negative.
            final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SpeedTest _item;
                _item = new SpeedTest();
                // id is read without a null check, so a NULL id would arrive as 0.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                // getString returns null for a NULL column, so text fields need no separate null
                // check.
                _item.ssid = _cursor.getString(_cursorIndexOfSsid);
                _item.bssid = _cursor.getString(_cursorIndexOfBssid);
                // Every boxed numeric field is checked with isNull first. getFloat, getInt,
                // getDouble and getLong return 0 for NULL, which would turn a missing measurement
                // into a real zero.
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
                // The raw column text, possibly null, is passed to the converter unchanged, so the
                // converter decides what a NULL or malformed histogram becomes.
                _tmp = _cursor.getString(_cursorIndexOfDownloadHistogram);
                _item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfUploadHistogram);
                _item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
                    _item.downloadedData = null;
                } else {
                    // downloadedData and uploadedData are read as int, so stored values outside
                    // the int range do not round-trip.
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
                    // Coordinates and altitude are read as double, while accuracy, vertical
                    // accuracy and speed are read as float.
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
                // testDate is read as a Long, keeping NULL distinct from 0, and only then turned
                // into a date by the static converter. A stored 0 therefore becomes the epoch, not
                // null.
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
                // localTest is stored as an integer. NULL stays null, 0 is false, and any other
                // value, not just 1, is true. For example, a stored 2 reads as true.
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
                    // Checking for non-zero rather than equality with 1 keeps any non-zero flag
                    // true.
                    _tmp_4 = _tmp_3 != 0;
                }
                _item.localTest = _tmp_4;
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfSCNetworkStats);
                // scNetworkStats goes through the instance converter like the histograms, so it
                // also receives null when the column is NULL.
                _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_5);
                _item.isp = _cursor.getString(_cursorIndexOfIsp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // After release the statement may be reused by another query, so it must not be
            // touched again in this method.
            _statement.release();
        }
    }

    @Override
    public List<SpeedTest> getAllWithSSID(String ssid, int limit) {
        // This is the same mapping as getAll, filtered by ssid. The match uses LIKE, not =, so %
        // and _ inside the given ssid act as wildcards. SQLite's default LIKE also ignores case
        // for ASCII letters, so "Home" matches "home".
        final String _sql = "SELECT * FROM SpeedTest WHERE ssid LIKE ? ORDER BY testDate DESC LIMIT ?";
        // Two placeholders are used: the ssid pattern first, then the limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null ssid is bound as SQL NULL. LIKE NULL is never true, so the query then returns an
        // empty list rather than every row.
        if (ssid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ssid);
        }
        // The index is set explicitly so the limit always binds to the second placeholder,
        // matching its position in _sql.
        _argIndex = 2;
        // The limit follows the same rules as in getAll. A negative value means no limit, and 0
        // gives an empty list.
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            // This is the same column set and the same fail-fast lookup as getAll. Any change to
            // the table or to the entity mapping has to be made in both methods.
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
            final int _cursorIndexOfSCNetworkStats = _cursor.getColumnIndexOrThrow("scNetworkStats");
            final int _cursorIndexOfIsp = _cursor.getColumnIndexOrThrow("isp");
            // The presized list holds at most limit rows, and fewer when few SSIDs match.
            final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SpeedTest _item;
                _item = new SpeedTest();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.ssid = _cursor.getString(_cursorIndexOfSsid);
                _item.bssid = _cursor.getString(_cursorIndexOfBssid);
                // isNull guards keep absent numeric values as null, as in getAll.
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
                // A NULL testDate stays null before conversion, as in getAll. Such rows sort after
                // all dated ones.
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
                // The localTest decoding is the same as in getAll: NULL stays null, and any
                // non-zero value is true.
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
                _tmp_5 = _cursor.getString(_cursorIndexOfSCNetworkStats);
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

}
