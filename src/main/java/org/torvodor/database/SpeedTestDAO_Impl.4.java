package org.torvodor.database;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the SpeedTest table. Each query method binds its arguments, reads
 * every column of every matching row into a new SpeedTest, and returns the rows as a list. The
 * list is empty, never null, when nothing matches.
 */
public class SpeedTestDAO_Impl implements SpeedTestDAO {
    private final RoomDatabase database;
    private final SpeedTestConverters converters = new SpeedTestConverters();
    private final EntityInsertionAdapter insertionAdapterOfSpeedTest;


    /**
     * Returns tests whose testDate lies in the closed interval [appearDate, disappearDate], newest
     * first, at most maxResults of them. Both bounds are inclusive: with appearDate 1000 and
     * disappearDate 2000, rows dated 1000 and 2000 are both returned. If appearDate is greater
     * than disappearDate, no row can match and the result is empty.
     */
    @Override
    public List<SpeedTest> getAllInTimeInterval(long appearDate, long disappearDate, int maxResults) {
        // The two bounds must be in the same unit as the stored testDate values, because the
        // comparison runs on the raw column. The DESC ordering is applied before LIMIT, so a limit
        // keeps the most recent tests and drops the oldest.
        final String sql = "SELECT * FROM SpeedTest WHERE testDate >= ? AND testDate <= ? ORDER BY testDate DESC LIMIT ?";

        // The argument count passed to acquire must equal the number of placeholders in the SQL.
        // The statement comes from Room's shared pool and is given back in the finally block.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 3);
        // SQLite placeholders are numbered from 1, and the binds must follow the order in which
        // the placeholders appear. Swapping two binds silently changes the meaning of the query.
        int _argIndex = 1;
        statement.bindLong(_argIndex, appearDate);
        _argIndex++;
        statement.bindLong(_argIndex, disappearDate);
        _argIndex++;
        // maxResults is widened to a long for binding. A limit of 0 returns no rows. In SQLite a
        // negative LIMIT means no limit, so every row in the interval is returned.
        statement.bindLong(_argIndex, maxResults);

        final Cursor _cursor = database.query(statement);

        try {
            // Obtain cursor record columns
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

            // The list is presized to the row count to avoid regrowing while the rows are
            // appended.
            final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final SpeedTest _item;

                _item = new SpeedTest();

                // Retrieve segments of records into item
                final int _tmpId;
                // id is read as a primitive int, so a NULL in this column would arrive as 0, not
                // as an absence.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);

                final String _tmpSsid;
                // Text columns need no isNull check: getString returns null for SQL NULL, and that
                // null is stored unchanged.
                _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
                _item.ssid = _tmpSsid;

                final String _tmpBssid;
                _tmpBssid = _cursor.getString(_cursorIndexOfBssid);
                _item.bssid = _tmpBssid;

                final Float _tmpPing;
                // The isNull check is needed because getFloat and the other numeric getters return
                // 0 for a NULL cell. Without it, a missing measurement would be indistinguishable
                // from a real zero. The same pattern guards every boxed numeric field below.
                if (_cursor.isNull(_cursorIndexOfPing)) {
                    _tmpPing = null;
                } else {
                    _tmpPing = _cursor.getFloat(_cursorIndexOfPing);
                }
                _item.ping = _tmpPing;

                final Float _tmpDownload;
                if (_cursor.isNull(_cursorIndexOfDownload)) {
                    _tmpDownload = null;
                } else {
                    _tmpDownload = _cursor.getFloat(_cursorIndexOfDownload);
                }
                _item.download = _tmpDownload;

                final Float _tmpUpload;
                if (_cursor.isNull(_cursorIndexOfUpload)) {
                    _tmpUpload = null;
                } else {
                    _tmpUpload = _cursor.getFloat(_cursorIndexOfUpload);
                }
                _item.upload = _tmpUpload;

                final String _tmpDownloadHistogram;
                _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
                // The histogram is stored as a single JSON array string and is turned back into a
                // list by the converter. A null column value is handed to the converter as null.
                _item.downloadHistogram = converters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);

                final String _tmpUploadHistogram;
                _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
                _item.uploadHistogram = converters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);

                final Integer _tmpDownloadedData;
                if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
                    _tmpDownloadedData = null;
                } else {
                    // downloadedData is read with getInt, so stored values outside the 32-bit int
                    // range would not come back intact.
                    _tmpDownloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
                }
                _item.downloadedData = _tmpDownloadedData;

                final Integer _tmpUploadedData;
                if (_cursor.isNull(_cursorIndexOfUploadedData)) {
                    _tmpUploadedData = null;
                } else {
                    _tmpUploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
                }
                _item.uploadedData = _tmpUploadedData;

                final Float _tmpDownloadStability;
                if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
                    _tmpDownloadStability = null;
                } else {
                    _tmpDownloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
                }
                _item.downloadStability = _tmpDownloadStability;

                final Float _tmpUploadStability;
                if (_cursor.isNull(_cursorIndexOfUploadStability)) {
                    _tmpUploadStability = null;
                } else {
                    _tmpUploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
                }
                _item.uploadStability = _tmpUploadStability;

                final String _tmpIp;
                _tmpIp = _cursor.getString(_cursorIndexOfIp);
                _item.ip = _tmpIp;

                final String _tmpIpType;
                _tmpIpType = _cursor.getString(_cursorIndexOfIpType);
                _item.ipType = _tmpIpType;

                final String _tmpInternalIp;
                _tmpInternalIp = _cursor.getString(_cursorIndexOfInternalIp);
                _item.internalIp = _tmpInternalIp;

                final String _tmpConnectionType;
                _tmpConnectionType = _cursor.getString(_cursorIndexOfConnectionType);
                _item.connectionType = _tmpConnectionType;

                final String _tmpConnectionSub;
                _tmpConnectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
                _item.connectionSub = _tmpConnectionSub;

                final Integer _tmpSignalStrength;
                if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
                    _tmpSignalStrength = null;
                } else {
                    _tmpSignalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
                }
                _item.signalStrength = _tmpSignalStrength;

                final String _tmpEncryptionType;
                _tmpEncryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
                _item.encryptionType = _tmpEncryptionType;

                final String _tmpCarrier;
                _tmpCarrier = _cursor.getString(_cursorIndexOfCarrier);
                _item.carrier = _tmpCarrier;

                // Coordinates and altitude are read as doubles to keep full precision. Accuracy,
                // vertical accuracy and speed are read as floats to match their boxed Float
                // fields.
                final Double _tmpLatitude;
                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmpLatitude = null;
                } else {
                    _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                }
                _item.latitude = _tmpLatitude;

                final Double _tmpLongitude;
                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                    _tmpLongitude = null;
                } else {
                    _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                }
                _item.longitude = _tmpLongitude;

                final Float _tmpAccuracy;
                if (_cursor.isNull(_cursorIndexOfAccuracy)) {
                    _tmpAccuracy = null;
                } else {
                    _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                }
                _item.accuracy = _tmpAccuracy;

                final Double _tmpAltitude;
                if (_cursor.isNull(_cursorIndexOfAltitude)) {
                    _tmpAltitude = null;
                } else {
                    _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                }
                _item.altitude = _tmpAltitude;

                final Float _tmpVerticalAccuracy;
                if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
                    _tmpVerticalAccuracy = null;
                } else {
                    _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
                }
                _item.verticalAccuracy = _tmpVerticalAccuracy;

                final Float _tmpSpeed;
                if (_cursor.isNull(_cursorIndexOfSpeed)) {
                    _tmpSpeed = null;
                } else {
                    _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                }
                _item.speed = _tmpSpeed;

                final String _tmpLocationProvider;
                _tmpLocationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
                _item.locationProvider = _tmpLocationProvider;

                final String _tmpDevice;
                _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
                _item.device = _tmpDevice;

                final String _tmpOs;
                _tmpOs = _cursor.getString(_cursorIndexOfOs);
                _item.os = _tmpOs;

                final String _tmpOsVersion;
                _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
                _item.osVersion = _tmpOsVersion;

                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                _item.version = _tmpVersion;

                final String _tmpComment;
                _tmpComment = _cursor.getString(_cursorIndexOfComment);
                _item.comment = _tmpComment;

                // testDate is read as a boxed Long so that a NULL date reaches fromTimestamp as
                // null, not as 0. fromTimestamp is static, unlike the instance converters used for
                // the JSON columns.
                final Long _tmp_tmpTestDate;

                if (_cursor.isNull(_cursorIndexOfTestDate)) {
                    _tmp_tmpTestDate = null;
                } else {
                    _tmp_tmpTestDate = _cursor.getLong(_cursorIndexOfTestDate);
                }
                _item.testDate = SpeedTestConverters.fromTimestamp(_tmp_tmpTestDate);

                final Integer _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                }
                _item.userId = _tmpUserId;

                final String _tmpTestType;
                _tmpTestType = _cursor.getString(_cursorIndexOfTestType);
                _item.testType = _tmpTestType;

                final String _tmpDeviceName;
                _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                _item.deviceName = _tmpDeviceName;

                final Integer _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                }
                _item.serverId = _tmpServerId;

                final String _tmpProvider;
                _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                _item.provider = _tmpProvider;

                final Integer _tmpDatabaseId;
                if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
                    _tmpDatabaseId = null;
                } else {
                    _tmpDatabaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
                }
                _item.databaseId = _tmpDatabaseId;

                final String _tmpSymbol;
                _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
                _item.symbol = _tmpSymbol;

                // localTest is stored as an integer. Any non-zero value maps to true (2 gives
                // true), 0 maps to false, and NULL stays null, so this field is three-valued.
                final Boolean _tmpLocalTest;
                final Integer _tmp_tmpLocalTest;
                if (_cursor.isNull(_cursorIndexOfLocalTest)) {
                    _tmp_tmpLocalTest = null;
                } else {
                    _tmp_tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
                }
                if (_tmp_tmpLocalTest == null) {
                    _tmpLocalTest = null;
                } else {
                    _tmpLocalTest = _tmp_tmpLocalTest != 0;
                }
                _item.localTest = _tmpLocalTest;

                final String _tmpScNetworkStats;
                _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
                // Network stats are stored as a JSON string and decoded by the instance converter
                // for each row.
                _item.scNetworkStats = converters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);

                final String _tmpIsp;
                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                _item.isp = _tmpIsp;

                _result.add(_item);
            }

            // The cursor has been fully read at this point, so the returned objects no longer
            // depend on it.
            return _result;
        } finally {
            // The cursor is closed before the statement is released, and both steps run even if a
            // read or a converter throws. Skipping release would leave the statement out of Room's
            // pool, and the statement must not be touched after it is released.
            _cursor.close();
            statement.release();
        }
    }

    /**
     * Same as getAllInTimeInterval, with an added SSID filter. The SSID is matched with LIKE, not
     * with equality.
     */
    @Override
    public List<SpeedTest> getAllWithSSIDInTimeInterval(String ssId, long appearDate, long disappearDate, int maxResults) {
        // ssId is bound as the LIKE pattern without escaping, so any % or _ in it acts as a
        // wildcard. SQLite's LIKE is case-insensitive for ASCII letters by default. A pattern with
        // no wildcards therefore matches the whole SSID, ignoring ASCII case.
        final String sql = "SELECT * FROM SpeedTest WHERE ssid LIKE ? AND testDate >= ? AND testDate <= ? ORDER BY testDate DESC LIMIT ?";

        // This query has four placeholders, so the count passed to acquire is 4. The SSID is the
        // first placeholder and shifts the date and limit binds to positions 2 through 4.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 4);
        int _argIndex = 1;

        // A null ssId is bound as SQL NULL. Because ssid LIKE NULL is never true, a null ssId
        // returns an empty list rather than every SSID.
        if (ssId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, ssId);
        }
        _argIndex++;
        statement.bindLong(_argIndex, appearDate);
        _argIndex++;
        statement.bindLong(_argIndex, disappearDate);
        _argIndex++;
        // As in the method above, 0 returns nothing and a negative value removes the limit.
        statement.bindLong(_argIndex, maxResults);

        final Cursor _cursor = database.query(statement);

        try {
            // Obtain cursor record columns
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

            while (_cursor.moveToNext()) {
                final SpeedTest _item;

                _item = new SpeedTest();

                // Retrieve segments of records into item
                final int _tmpId;
                // A NULL id would read as 0 here as well, because getInt returns a primitive.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);

                final String _tmpSsid;
                _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
                _item.ssid = _tmpSsid;

                final String _tmpBssid;
                _tmpBssid = _cursor.getString(_cursorIndexOfBssid);
                _item.bssid = _tmpBssid;

                final Float _tmpPing;
                // The isNull check keeps a missing value as null instead of 0, as in the first
                // method.
                if (_cursor.isNull(_cursorIndexOfPing)) {
                    _tmpPing = null;
                } else {
                    _tmpPing = _cursor.getFloat(_cursorIndexOfPing);
                }
                _item.ping = _tmpPing;

                final Float _tmpDownload;
                if (_cursor.isNull(_cursorIndexOfDownload)) {
                    _tmpDownload = null;
                } else {
                    _tmpDownload = _cursor.getFloat(_cursorIndexOfDownload);
                }
                _item.download = _tmpDownload;

                final Float _tmpUpload;
                if (_cursor.isNull(_cursorIndexOfUpload)) {
                    _tmpUpload = null;
                } else {
                    _tmpUpload = _cursor.getFloat(_cursorIndexOfUpload);
                }
                _item.upload = _tmpUpload;

                final String _tmpDownloadHistogram;
                _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
                _item.downloadHistogram = converters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);

                final String _tmpUploadHistogram;
                _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
                _item.uploadHistogram = converters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);

                final Integer _tmpDownloadedData;
                if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
                    _tmpDownloadedData = null;
                } else {
                    _tmpDownloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
                }
                _item.downloadedData = _tmpDownloadedData;

                final Integer _tmpUploadedData;
                if (_cursor.isNull(_cursorIndexOfUploadedData)) {
                    _tmpUploadedData = null;
                } else {
                    _tmpUploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
                }
                _item.uploadedData = _tmpUploadedData;

                final Float _tmpDownloadStability;
                if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
                    _tmpDownloadStability = null;
                } else {
                    _tmpDownloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
                }
                _item.downloadStability = _tmpDownloadStability;

                final Float _tmpUploadStability;
                if (_cursor.isNull(_cursorIndexOfUploadStability)) {
                    _tmpUploadStability = null;
                } else {
                    _tmpUploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
                }
                _item.uploadStability = _tmpUploadStability;

                final String _tmpIp;
                _tmpIp = _cursor.getString(_cursorIndexOfIp);
                _item.ip = _tmpIp;

                final String _tmpIpType;
                _tmpIpType = _cursor.getString(_cursorIndexOfIpType);
                _item.ipType = _tmpIpType;

                final String _tmpInternalIp;
                _tmpInternalIp = _cursor.getString(_cursorIndexOfInternalIp);
                _item.internalIp = _tmpInternalIp;

                final String _tmpConnectionType;
                _tmpConnectionType = _cursor.getString(_cursorIndexOfConnectionType);
                _item.connectionType = _tmpConnectionType;

                final String _tmpConnectionSub;
                _tmpConnectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
                _item.connectionSub = _tmpConnectionSub;

                final Integer _tmpSignalStrength;
                if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
                    _tmpSignalStrength = null;
                } else {
                    _tmpSignalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
                }
                _item.signalStrength = _tmpSignalStrength;

                final String _tmpEncryptionType;
                _tmpEncryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
                _item.encryptionType = _tmpEncryptionType;

                final String _tmpCarrier;
                _tmpCarrier = _cursor.getString(_cursorIndexOfCarrier);
                _item.carrier = _tmpCarrier;

                final Double _tmpLatitude;
                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmpLatitude = null;
                } else {
                    _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                }
                _item.latitude = _tmpLatitude;

                final Double _tmpLongitude;
                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                    _tmpLongitude = null;
                } else {
                    _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                }
                _item.longitude = _tmpLongitude;

                final Float _tmpAccuracy;
                if (_cursor.isNull(_cursorIndexOfAccuracy)) {
                    _tmpAccuracy = null;
                } else {
                    _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                }
                _item.accuracy = _tmpAccuracy;

                final Double _tmpAltitude;
                if (_cursor.isNull(_cursorIndexOfAltitude)) {
                    _tmpAltitude = null;
                } else {
                    _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                }
                _item.altitude = _tmpAltitude;

                final Float _tmpVerticalAccuracy;
                if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
                    _tmpVerticalAccuracy = null;
                } else {
                    _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
                }
                _item.verticalAccuracy = _tmpVerticalAccuracy;

                final Float _tmpSpeed;
                if (_cursor.isNull(_cursorIndexOfSpeed)) {
                    _tmpSpeed = null;
                } else {
                    _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                }
                _item.speed = _tmpSpeed;

                final String _tmpLocationProvider;
                _tmpLocationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
                _item.locationProvider = _tmpLocationProvider;

                final String _tmpDevice;
                _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
                _item.device = _tmpDevice;

                final String _tmpOs;
                _tmpOs = _cursor.getString(_cursorIndexOfOs);
                _item.os = _tmpOs;

                final String _tmpOsVersion;
                _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
                _item.osVersion = _tmpOsVersion;

                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                _item.version = _tmpVersion;

                final String _tmpComment;
                _tmpComment = _cursor.getString(_cursorIndexOfComment);
                _item.comment = _tmpComment;

                final Long _tmp_tmpTestDate;

                // A NULL date is passed to fromTimestamp as null, not as the epoch.
                if (_cursor.isNull(_cursorIndexOfTestDate)) {
                    _tmp_tmpTestDate = null;
                } else {
                    _tmp_tmpTestDate = _cursor.getLong(_cursorIndexOfTestDate);
                }
                _item.testDate = SpeedTestConverters.fromTimestamp(_tmp_tmpTestDate);

                final Integer _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                }
                _item.userId = _tmpUserId;

                final String _tmpTestType;
                _tmpTestType = _cursor.getString(_cursorIndexOfTestType);
                _item.testType = _tmpTestType;

                final String _tmpDeviceName;
                _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                _item.deviceName = _tmpDeviceName;

                final Integer _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                }
                _item.serverId = _tmpServerId;

                final String _tmpProvider;
                _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                _item.provider = _tmpProvider;

                final Integer _tmpDatabaseId;
                if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
                    _tmpDatabaseId = null;
                } else {
                    _tmpDatabaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
                }
                _item.databaseId = _tmpDatabaseId;

                final String _tmpSymbol;
                _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
                _item.symbol = _tmpSymbol;

                // Same three-valued mapping as above: non-zero is true, 0 is false, NULL stays
                // null.
                final Boolean _tmpLocalTest;
                final Integer _tmp_tmpLocalTest;
                if (_cursor.isNull(_cursorIndexOfLocalTest)) {
                    _tmp_tmpLocalTest = null;
                } else {
                    _tmp_tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
                }
                if (_tmp_tmpLocalTest == null) {
                    _tmpLocalTest = null;
                } else {
                    _tmpLocalTest = _tmp_tmpLocalTest != 0;
                }
                _item.localTest = _tmpLocalTest;

                final String _tmpScNetworkStats;
                _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
                _item.scNetworkStats = converters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);

                final String _tmpIsp;
                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                _item.isp = _tmpIsp;

                _result.add(_item);
            }

            return _result;
        } finally {
            // The same cleanup order applies here: close the cursor, then release the statement,
            // on both the normal and the exceptional path.
            _cursor.close();
            statement.release();
        }
    }
}
