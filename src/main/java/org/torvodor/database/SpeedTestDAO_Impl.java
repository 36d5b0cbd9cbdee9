/*
 * Persists speed-test records in the SpeedTest table and reads them back, filtered by SSID,
 * connection type, symbol, user, a testDate range, or combinations of these. The constructor wires
 * five statement objects to one RoomDatabase: an inserter, plus an updater and a deleter keyed on
 * id, plus two bulk DELETE statements. The write methods only bracket those objects with begin,
 * mark-successful and end calls. Each read acquires a pooled RoomSQLiteQuery sized to its
 * placeholder count, binds the filters, opens a cursor, copies each row into a new SpeedTest, then
 * closes the cursor and releases the query in a finally block. The list reads sort by testDate
 * descending and stop at the caller's limit, while get and getWithDBId return the first matching
 * row or null.
 */
package org.torvodor.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access object for SpeedTest rows. Every write runs inside its own transaction on __db,
 * so a failure partway through rolls back the whole call.
 * <p>
 * Room DAO implementation for the SpeedTest table. Each query method binds its arguments, reads
 * every column of every matching row into a new SpeedTest, and returns the rows as a list. The
 * list is empty, never null, when nothing matches.
 * <p>
 * Both queries of each pair map every column in the same order. A column added to SpeedTest must
 * be read in each method, or it will stay at its default value in the results.
 * <p>
 * Reads SpeedTest rows into SpeedTest objects. Each query binds its arguments by 1-based position
 * and maps every column by name, so the SQL text, the bind order and the row mapping have to
 * change together. Renaming a SpeedTest column without updating these lookups breaks the queries
 * at runtime.
 */
// Room implementation of SpeedTestDAO: runs the queries and maps each cursor row to a SpeedTest.
@SuppressWarnings({"unchecked", "deprecation"})
public class SpeedTestDAO_Impl implements SpeedTestDAO {
  // Database handle given to the constructor. Every adapter and shared statement is created
  // against it, and every method opens its transaction or cursor through it, so all reads and
  // writes of this DAO go to the same database.
  private final RoomDatabase __db;

  // Inserter whose SQL names all 43 columns. Its bind method fills placeholders 1 to 43 in exactly
  // that column order, so adding, removing or moving a column means editing the column list and
  // the bind sequence together, or values land in the wrong columns.
  private final EntityInsertionAdapter __insertionAdapterOfSpeedTest;

  // Deleter that matches rows by id alone. Every other field of the SpeedTest passed to delete is
  // ignored, so an object with stale data still deletes the right row as long as its id is
  // correct.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSpeedTest;

  // Updater that rewrites all 43 columns of the row whose id matches. It binds 44 values in total
  // because the id is written once in the SET list and bound a second time for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSpeedTest;

  /**
   * One converter instance is shared by the insert and update adapters for the JSON columns, while
   * the date conversion goes through a static method. A single converter instance is shared by all
   * reads in this DAO for the histogram and network-stats columns, and reused for every row of
   * every query; testDate goes through the static fromTimestamp, so both kinds of converter are
   * used.
   */
  private final SpeedTestConverters __speedTestConverters = new SpeedTestConverters();

  // Reusable statement that empties the whole table. Because it is a SharedSQLiteStatement,
  // repeated deleteAll calls can share one compiled statement instead of compiling the same SQL
  // each time; it has no placeholders, so nothing is bound before it runs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement that removes only rows whose localTest is NULL. Rows stored with localTest
  // 0 or 1 survive it: in SQL a NULL can only be matched with IS NULL, and the insert and update
  // adapters store null, false and true as NULL, 0 and 1.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNotLocal;

  // Builds the three entity adapters and the two shared statements against the given database. No
  // SQL runs here; each object supplies its SQL later through createQuery, when a write method
  // first uses it.
  public SpeedTestDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Adapter used by both insert and insertAll. Its createQuery text and its bind method form one
    // contract: placeholder n in the VALUES list must receive the value for the n-th column named
    // in the INSERT list.
    this.__insertionAdapterOfSpeedTest = new EntityInsertionAdapter<SpeedTest>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict fail the statement with an exception instead
        // of replacing or skipping the row. nullif(?, 0) turns a bound id of 0 into NULL before it
        // reaches the id column, so an object whose id was never set is not stored under the
        // literal key 0.
        return "INSERT OR ABORT INTO `SpeedTest`(`id`,`ssid`,`bssid`,`ping`,`download`,`upload`,`downloadHistogram`,`uploadHistogram`,`downloadedData`,`uploadedData`,`downloadStability`,`uploadStability`,`ip`,`ipType`,`internalIp`,`connectionType`,`connectionSub`,`signalStrength`,`encryptionType`,`carrier`,`latitude`,`longitude`,`accuracy`,`altitude`,`verticalAccuracy`,`speed`,`locationProvider`,`device`,`os`,`osVersion`,`version`,`comment`,`testDate`,`userId`,`testType`,`deviceName`,`serverId`,`provider`,`databaseId`,`symbol`,`localTest`,`scNetworkStats`,`isp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per inserted object, with the same compiled statement each time. Every
      // placeholder is rebound on every call, so no value from the previous object can leak into
      // the next row.
      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedTest value) {
        // The id is bound unconditionally from getId(), with no null branch. Turning 0 into NULL
        // is left to the nullif in the SQL text rather than done here.
        stmt.bindLong(1, value.getId());
        // Each nullable field follows one pattern: a null reference is bound as SQL NULL, anything
        // else with the typed bind call. The check has to come first, because unboxing a null
        // Float or Integer for bindDouble or bindLong would throw a NullPointerException.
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
        // ping, download and upload are bound with bindDouble, which widens the Float values. The
        // read methods narrow them again with getFloat, so a value written by this adapter reads
        // back unchanged; for example 23.5f is stored as 23.5 and read back as 23.5f.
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
        // The download histogram list goes through the shared converter instance and is stored as
        // a String. If the converter returns null, placeholder 7 gets NULL, and on reading the
        // same NULL String is handed to storedJsonArrayStringToFloatArrayList.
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
        // downloadedData and uploadedData are bound with bindLong, which widens the values. The
        // read side uses getInt, so values written through this adapter fit on the way back.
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
        // signalStrength is an Integer that can be unset; a null becomes SQL NULL rather than 0,
        // so a missing reading stays distinguishable from a reading of 0 when the row is read
        // back.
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
        // latitude and longitude are bound as doubles and read back with getDouble, keeping full
        // precision. accuracy, verticalAccuracy and speed are also bound as doubles but read back
        // with getFloat, so those fields round-trip as Float values.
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
        // testDate is converted by the static dateToTimestamp, not by the shared instance, and the
        // resulting Long lands on placeholder 33. The range queries compare this stored number
        // directly with the long bounds callers pass in, so callers must express those bounds in
        // whatever unit dateToTimestamp produces.
        _tmp_2 = SpeedTestConverters.dateToTimestamp(value.testDate);
        if (_tmp_2 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_2);
        }
        // An unset userId is stored as NULL. Such rows are never returned by the queries that
        // filter with userId == ?, because comparing NULL with any number is not true in SQL.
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
        // serverId and databaseId follow the same null-or-bindLong rule. databaseId is the column
        // that getWithDBId searches on, so an object saved with a null databaseId can never be
        // found that way.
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
        // symbol is stored as plain text. The symbol queries match it with LIKE, so characters
        // such as % or _ in a stored symbol are ordinary text there, but the same characters in
        // the search argument act as wildcards.
        if (value.symbol == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.symbol);
        }
        final Integer _tmp_3;
        // localTest has three states: null is bound as NULL, true as 1 and false as 0.
        // deleteAllNotLocal removes only the NULL rows, so an object saved with localTest null is
        // the kind that purge deletes, while one saved with true or false is kept.
        _tmp_3 = value.localTest == null ? null : (value.localTest ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, _tmp_3);
        }
        final String _tmp_4;
        // The network stats object is turned into a String by the shared converter instance; a
        // null result becomes SQL NULL on placeholder 42. The read side passes that String back
        // through storedJsonArrayStringToSCNetworkStats.
        _tmp_4 = __speedTestConverters.SCNetworkStatsToJsonArrayString(value.scNetworkStats);
        if (_tmp_4 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp_4);
        }
        // isp is the 43rd and last placeholder. It has to stay paired with the last column named
        // in the INSERT list, so a column appended to the entity goes after this bind, together
        // with its name at the end of the list.
        if (value.isp == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.isp);
        }
      }
    };
    // Adapter behind delete; it identifies the row only by its id.
    this.__deletionAdapterOfSpeedTest = new EntityDeletionOrUpdateAdapter<SpeedTest>(__db) {
      @Override
      public String createQuery() {
        // A single placeholder for the id; the rest of the row plays no part in the match.
        return "DELETE FROM `SpeedTest` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedTest value) {
        // Only placeholder 1 is bound. A SpeedTest whose id matches no row deletes nothing and
        // raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    // Adapter behind update; it overwrites the whole row that has the object's id.
    this.__updateAdapterOfSpeedTest = new EntityDeletionOrUpdateAdapter<SpeedTest>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT writes every column, including id itself, so an update needs a fully
        // populated SpeedTest: a field left null overwrites the stored value with NULL instead of
        // keeping it. A constraint conflict aborts the statement with an exception.
        return "UPDATE OR ABORT `SpeedTest` SET `id` = ?,`ssid` = ?,`bssid` = ?,`ping` = ?,`download` = ?,`upload` = ?,`downloadHistogram` = ?,`uploadHistogram` = ?,`downloadedData` = ?,`uploadedData` = ?,`downloadStability` = ?,`uploadStability` = ?,`ip` = ?,`ipType` = ?,`internalIp` = ?,`connectionType` = ?,`connectionSub` = ?,`signalStrength` = ?,`encryptionType` = ?,`carrier` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`verticalAccuracy` = ?,`speed` = ?,`locationProvider` = ?,`device` = ?,`os` = ?,`osVersion` = ?,`version` = ?,`comment` = ?,`testDate` = ?,`userId` = ?,`testType` = ?,`deviceName` = ?,`serverId` = ?,`provider` = ?,`databaseId` = ?,`symbol` = ?,`localTest` = ?,`scNetworkStats` = ?,`isp` = ? WHERE `id` = ?";
      }

      // Fills the 44 placeholders for one object: 43 SET values in column order, then the WHERE
      // id.
      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedTest value) {
        // Placeholder 1 receives the id as the new SET value; placeholder 44 at the end receives
        // it again for WHERE, so the matched row keeps its own id.
        stmt.bindLong(1, value.getId());
        // Placeholders 2 to 43 are bound exactly as in the insert adapter, with the same null
        // checks and the same column order. A change to one bind sequence has to be copied to the
        // other, or an insert and an update of the same object would store different rows.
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
        // The histogram is stored as the converter's String output here too, so an updated row
        // reads back through the same decoding path as an inserted one.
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
        // testDate goes through the same static conversion as on insert; a different conversion
        // here would leave updated rows on a different time scale from inserted rows in the range
        // queries.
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
        // localTest is encoded as NULL, 1 or 0 exactly as on insert. Updating a row with localTest
        // null therefore makes it a target of deleteAllNotLocal even if it was previously stored
        // as 0 or 1.
        _tmp_3 = value.localTest == null ? null : (value.localTest ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, _tmp_3);
        }
        final String _tmp_4;
        // Same converter instance as the insert adapter, so both paths produce the same String
        // form for the network stats.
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
        // The id for WHERE id = ? goes on placeholder 44. If no row has this id, the update
        // changes nothing and reports no error.
        stmt.bindLong(44, value.getId());
      }
    };
    // Statement behind deleteAll; it has no placeholders, so nothing is bound before it executes.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row in the table, whatever its localTest value.
        final String _query = "DELETE FROM SpeedTest";
        return _query;
      }
    };
    // Statement behind deleteAllNotLocal; like deleteAll it has no arguments.
    this.__preparedStmtOfDeleteAllNotLocal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IS NULL is required here, since localTest = NULL would never be true; rows holding 0 or
        // 1 are left alone.
        final String _query = "DELETE FROM SpeedTest WHERE localTest is null";
        return _query;
      }
    };
  }

  // Inserts a whole list inside one transaction. Example: with three objects where the second
  // conflicts under OR ABORT, the exception skips setTransactionSuccessful, so endTransaction also
  // undoes the first row and nothing from the list is stored.
  @Override
  public void insertAll(List<SpeedTest> speedTest) {
    // beginTransaction comes before the try so that the finally block only ends a transaction that
    // was actually opened; if beginTransaction itself throws, endTransaction is not called.
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per element, reusing the same compiled
      // statement for each object in the list.
      __insertionAdapterOfSpeedTest.insert(speedTest);
      // Reached only if every row went in; without this call endTransaction would roll back all
      // rows from this call.
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction on every path, committing after success and rolling back after an
      // exception.
      __db.endTransaction();
    }
  }

  // Same transaction bracket as insertAll, for one object; a conflict rolls the single row back
  // and the exception reaches the caller.
  @Override
  public void insert(SpeedTest speedTest) {
    __db.beginTransaction();
    try {
      // Generated keys are not returned; the object passed in keeps whatever id it had before the
      // call.
      __insertionAdapterOfSpeedTest.insert(speedTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals speedTest's id, inside its own transaction.
  @Override
  public void delete(SpeedTest speedTest) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but the value is dropped here, so callers
      // cannot tell a missing row from a deleted one.
      __deletionAdapterOfSpeedTest.handle(speedTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row with every field of speedTest, inside its own transaction.
  @Override
  public void update(SpeedTest speedTest) {
    __db.beginTransaction();
    try {
      // As with delete, the affected-row count from handle is discarded; an id with no row simply
      // changes nothing.
      __updateAdapterOfSpeedTest.handle(speedTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the table in one transaction using the shared statement.
  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction opens and released in finally after
    // it ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; this method ignores it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is handed back only once its
      // transaction is finished.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Deletes only rows whose localTest is NULL, with the same acquire, transaction and release
  // order as deleteAll.
  @Override
  public void deleteAllNotLocal() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNotLocal.acquire();
    __db.beginTransaction();
    try {
      // Rows with localTest 0 or 1 survive this call; the removed-row count is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the compiled statement back so a later call to this method can reuse it.
      __preparedStmtOfDeleteAllNotLocal.release(_stmt);
    }
  }

    // Returns up to limit rows, newest testDate first. Example: limit 5 on a table of 12 rows
    // gives the five largest testDate values. SQLite sorts NULL testDate values last under DESC,
    // so undated rows only show up when fewer dated rows exist. In SQLite a negative LIMIT means
    // no cap.
    @Override
    public List<SpeedTest> getAll(int limit) {
        final String _sql = "SELECT * FROM SpeedTest ORDER BY testDate DESC LIMIT ?";
        // acquire takes the SQL and its placeholder count, 1 here; the query object comes from
        // Room's pool and must go back through release, which the finally block guarantees.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // limit is bound as a long. A limit of 0 makes SQLite return no rows at all.
        _statement.bindLong(_argIndex, limit);
        // The query runs outside any transaction; the cursor is closed in the finally block below.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each position is resolved by column name once, before the loop, so the SELECT *
            // column order does not matter; getColumnIndexOrThrow throws IllegalArgumentException
            // when a name is absent from the result.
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
            // getCount presizes the list to the number of rows the cursor reports, so adding rows
            // never triggers a resize.
            final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
            // moveToNext starts before the first row and returns false after the last, so a result
            // with no rows skips the body entirely.
            while (_cursor.moveToNext()) {
                final SpeedTest _item;
                _item = new SpeedTest();
                // The id is read with getInt and set through setId; id is the only column read
                // without a null check.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                // String columns need no isNull test: getString already yields null for a NULL
                // column, which is the value the field should hold.
                _item.ssid = _cursor.getString(_cursorIndexOfSsid);
                _item.bssid = _cursor.getString(_cursorIndexOfBssid);
                // Numeric columns are tested with isNull first, because getFloat cannot report
                // NULL and would return a number such as 0, turning a missing ping into a measured
                // ping of 0.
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
                // The stored histogram String, possibly null, is turned back into a list by the
                // same shared converter instance that the insert adapter used to encode it.
                _item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfUploadHistogram);
                _item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
                    _item.downloadedData = null;
                } else {
                    // downloadedData is read with getInt, matching the Integer field that the
                    // write side widened with bindLong.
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
                    // Coordinates use getDouble so they keep the precision they were written with,
                    // unlike the Float-typed fields around them.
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
                // The timestamp is taken as a nullable Long first, so a NULL column reaches
                // fromTimestamp as null instead of as 0.
                if (_cursor.isNull(_cursorIndexOfTestDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfTestDate);
                }
                // fromTimestamp is the static counterpart of the dateToTimestamp call used when
                // writing.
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
                // localTest is read in two steps: the raw column as a nullable Integer, then
                // mapped to Boolean.
                if (_cursor.isNull(_cursorIndexOfLocalTest)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
                }
                final Boolean _tmp_4;
                if (_tmp_3 == null) {
                    _tmp_4 = null;
                } else {
                    // Any nonzero value counts as true: stored 1 gives true, 0 gives false, NULL
                    // gives null, and a stray 2 would also give true.
                    _tmp_4 = _tmp_3 != 0;
                }
                _item.localTest = _tmp_4;
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfSCNetworkStats);
                // The network stats String is decoded by the shared converter; a NULL column is
                // passed to it as a null String.
                _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_5);
                _item.isp = _cursor.getString(_cursorIndexOfIsp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even if a converter throws
            // halfway through a row, so no cursor is left open.
            _cursor.close();
            _statement.release();
        }
    }

    // ssid is a LIKE pattern, not an exact match: % matches any run of characters and _ a single
    // one, and SQLite's LIKE ignores ASCII letter case by default. Example: 'Home%' matches
    // 'HomeNet' and 'homewifi'; an ssid of 'Home' without % matches only 'Home' or 'home'.
    @Override
    public List<SpeedTest> getAllWithSSID(String ssid, int limit) {
        final String _sql = "SELECT * FROM SpeedTest WHERE ssid LIKE ? ORDER BY testDate DESC LIMIT ?";
        // Two placeholders, in SQL order: the ssid pattern, then the limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null ssid is bound as SQL NULL; ssid LIKE NULL is never true, so a null argument
        // returns no rows rather than every row.
        if (ssid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ssid);
        }
        // _argIndex is set explicitly to 2 so the limit lands on the second placeholder even
        // though the first bind took either branch.
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        // Executes the filtered, sorted and capped query; rows whose ssid column is NULL never
        // match the LIKE.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Positions are found by name, so this method would still map correctly if the table's
            // physical column order changed.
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
            // The list capacity comes from the cursor's row count, which is already capped by the
            // limit.
            final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SpeedTest _item;
                _item = new SpeedTest();
                // Row ids come back as int through setId; every other field is assigned directly.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.ssid = _cursor.getString(_cursorIndexOfSsid);
                // bssid is copied as text, null when the column is NULL.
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
                // Both histograms are decoded per row by the same shared converter object, so its
                // behaviour applies identically to every row of the result.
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
                    // signalStrength stays null when the column is NULL, so an unrecorded signal
                    // is not reported as a signal of 0.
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
                // The stored testDate number goes through fromTimestamp, the same path used by the
                // other read methods.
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
                    // Nonzero means true; the NULL state survives as null so callers can still
                    // tell unset rows from explicit false.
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
            // Cursor and pooled query are released even if mapping a row fails.
            _cursor.close();
            _statement.release();
        }
    }

  // Filters on connectionType with LIKE and returns up to limit rows, newest testDate first.
  // Because SQLite's LIKE ignores ASCII case, a pattern 'WIFI' also matches a stored 'wifi';
  // '%4G%' matches any value containing 4G.
  @Override
  public List<SpeedTest> getAllWithConnectionType(String connectionType, int limit) {
    final String _sql = "SELECT * FROM SpeedTest WHERE connectionType LIKE ? ORDER BY testDate DESC LIMIT ?";
    // Two placeholders: the connectionType pattern first, then the limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null connectionType binds NULL, and connectionType LIKE NULL matches nothing, so the
    // result is empty.
    if (connectionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionType);
    }
    _argIndex = 2;
    // The limit goes to placeholder 2; a negative value lets SQLite return every matching row.
    _statement.bindLong(_argIndex, limit);
    // Runs outside a transaction; rows with a NULL connectionType can never satisfy the LIKE.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once and reused for every row in the loop below.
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
      // Capacity equals the cursor's row count, at most limit.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        // setId receives the int read from the id column; no null check, since the column is read
        // as a plain int.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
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
        // The histogram String is passed straight to the converter, which decides what a NULL
        // column becomes.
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
        // connectionType is copied back as stored, not as the pattern that matched it.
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
        // A NULL testDate arrives at fromTimestamp as a null Long, since isNull was checked before
        // getLong.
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
        // Compact form of the localTest decode: NULL stays null, 0 becomes false, and any other
        // number becomes true.
        _tmp_4 = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.localTest = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfScNetworkStats);
        // Network stats are decoded from their stored String by the shared converter instance.
        _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_5);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Releasing the query returns it to Room's pool; neither the cursor nor the query may be
      // used after this.
      _cursor.close();
      _statement.release();
    }
  }

  // Filters on symbol with LIKE and returns up to limit rows, newest first. A pattern without % or
  // _ acts as a case-insensitive exact match for ASCII text, so 'abc' finds 'ABC'; 'a%' finds
  // every symbol starting with a or A.
  @Override
  public List<SpeedTest> getAllWithSymbol(String symbol, int limit) {
    final String _sql = "SELECT * FROM SpeedTest WHERE symbol LIKE ? ORDER BY testDate DESC LIMIT ?";
    // Two placeholders: the symbol pattern, then the limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null symbol binds NULL, which matches no row, so the call returns nothing instead of all
    // rows.
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    _argIndex = 2;
    // limit is bound last, matching the LIMIT placeholder at the end of the SQL.
    _statement.bindLong(_argIndex, limit);
    // Rows whose symbol column is NULL are excluded by the LIKE test.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Lookup by name means a column missing from the table fails here with an exception before
      // any row is read.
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
      // List capacity comes from the capped row count.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        // The id is set through setId from an int read; all other fields are plain assignments.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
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
        // The upload histogram uses the same converter method as the download histogram, so both
        // lists decode the same way.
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
        // signalStrength keeps NULL as null rather than 0.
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
        // testDate is rebuilt by the static fromTimestamp, the inverse of the write-side
        // conversion.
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
        // symbol is returned as stored, regardless of the case used in the search pattern.
        _item.symbol = _cursor.getString(_cursorIndexOfSymbol);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_4;
        // NULL gives null, 0 gives false, any other number gives true.
        _tmp_4 = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.localTest = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_5);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

    // Returns rows whose testDate lies in the closed range from appearDate to disappearDate,
    // newest first, at most maxResults. Example: bounds 100 and 200 include testDate 100, 150 and
    // 200 but not 201; if appearDate is greater than disappearDate no row can match. Rows with a
    // NULL testDate never satisfy the comparisons.
    @Override
    public List<SpeedTest> getAllInTimeInterval(long appearDate, long disappearDate, int maxResults) {
        final String sql = "SELECT * FROM SpeedTest WHERE testDate >= ? AND testDate <= ? ORDER BY testDate DESC LIMIT ?";

        // Three placeholders: lower bound, upper bound, then the row cap.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 3);
        int _argIndex = 1;
        // _argIndex advances with ++ between binds so the three values land on placeholders 1, 2
        // and 3 in the order they appear in the SQL; reordering the binds without reordering the
        // SQL would swap the bounds.
        statement.bindLong(_argIndex, appearDate);
        _argIndex++;
        statement.bindLong(_argIndex, disappearDate);
        _argIndex++;
        // maxResults fills the LIMIT placeholder; 0 returns no rows.
        statement.bindLong(_argIndex, maxResults);

        // The range test runs in SQLite on the stored numbers, so the bounds must be in the same
        // unit dateToTimestamp writes.
        final Cursor _cursor = __db.query(statement);

        try {
            // Obtain cursor record columns
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            // Positions are resolved once, by name, before any row is read.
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

            // The list is presized from the cursor's row count, already capped by maxResults.
            final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final SpeedTest _item;

                _item = new SpeedTest();

                // Retrieve segments of records into item
                final int _tmpId;
                // The id is read as int and passed to setId; it has no null branch because the
                // column is read as a primitive.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);

                final String _tmpSsid;
                _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
                _item.ssid = _tmpSsid;

                final String _tmpBssid;
                _tmpBssid = _cursor.getString(_cursorIndexOfBssid);
                _item.bssid = _tmpBssid;

                // Each nullable numeric is staged in a local and assigned afterwards; the isNull
                // test decides whether the field gets null or the read value.
                final Float _tmpPing;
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
                // The download histogram String is decoded by the shared converter into the list
                // field.
                _item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);

                final String _tmpUploadHistogram;
                _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
                _item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);

                // downloadedData is staged as an Integer; the isNull test keeps a NULL column from
                // being read as 0.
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

                // latitude is staged as a Double read with getDouble, keeping its stored
                // precision.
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

                if (_cursor.isNull(_cursorIndexOfTestDate)) {
                    _tmp_tmpTestDate = null;
                } else {
                    _tmp_tmpTestDate = _cursor.getLong(_cursorIndexOfTestDate);
                }
                // The staged Long, null for a NULL column, is turned back into the date field by
                // the static fromTimestamp.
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

                final Boolean _tmpLocalTest;
                // Raw localTest value: null for NULL, otherwise the stored integer.
                final Integer _tmp_tmpLocalTest;
                if (_cursor.isNull(_cursorIndexOfLocalTest)) {
                    _tmp_tmpLocalTest = null;
                } else {
                    _tmp_tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
                }
                if (_tmp_tmpLocalTest == null) {
                    _tmpLocalTest = null;
                } else {
                    // Any nonzero integer maps to true, 0 to false; a null stays null.
                    _tmpLocalTest = _tmp_tmpLocalTest != 0;
                }
                _item.localTest = _tmpLocalTest;

                final String _tmpScNetworkStats;
                _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
                _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);

                final String _tmpIsp;
                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                _item.isp = _tmpIsp;

                // Each fully populated SpeedTest is appended in cursor order, which is descending
                // testDate.
                _result.add(_item);
            }

            return _result;
        } finally {
            // Closes the cursor and returns the statement to the pool, even on an exception.
            _cursor.close();
            statement.release();
        }
    }

    // Combines an ssId LIKE pattern with the closed testDate range and a row cap, newest first.
    // Example: ssId 'Cafe%', bounds 100 and 200, maxResults 10 returns at most ten rows whose ssid
    // starts with Cafe (any ASCII case) and whose testDate is between 100 and 200 inclusive.
    @Override
    public List<SpeedTest> getAllWithSSIDInTimeInterval(String ssId, long appearDate, long disappearDate, int maxResults) {
        final String sql = "SELECT * FROM SpeedTest WHERE ssid LIKE ? AND testDate >= ? AND testDate <= ? ORDER BY testDate DESC LIMIT ?";

        // Four placeholders in SQL order: pattern, lower bound, upper bound, cap.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 4);
        int _argIndex = 1;

        // A null ssId binds NULL, so the LIKE fails for every row and the range is never reached.
        if (ssId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, ssId);
        }
        // Each ++ moves to the next placeholder; the bounds must stay in the order of the two
        // testDate comparisons in the SQL.
        _argIndex++;
        statement.bindLong(_argIndex, appearDate);
        _argIndex++;
        statement.bindLong(_argIndex, disappearDate);
        _argIndex++;
        // maxResults goes last, on the LIMIT placeholder.
        statement.bindLong(_argIndex, maxResults);

        // All three filters are applied by SQLite; no rows are filtered in Java.
        final Cursor _cursor = __db.query(statement);

        try {
            // Obtain cursor record columns
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            // Column lookups by name, done once before the loop.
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

            // Capacity from the cursor's capped row count.
            final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final SpeedTest _item;

                _item = new SpeedTest();

                // Retrieve segments of records into item
                final int _tmpId;
                // The id is read as int and stored through setId.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);

                final String _tmpSsid;
                _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
                _item.ssid = _tmpSsid;

                final String _tmpBssid;
                _tmpBssid = _cursor.getString(_cursorIndexOfBssid);
                _item.bssid = _tmpBssid;

                // ping is staged as a nullable Float; getFloat runs only when the column holds a
                // value.
                final Float _tmpPing;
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
                // The shared converter turns the stored String back into the download histogram
                // list.
                _item.downloadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);

                final String _tmpUploadHistogram;
                _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
                _item.uploadHistogram = __speedTestConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);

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

                // latitude keeps double precision; a NULL column leaves it null.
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

                // The timestamp is staged as a nullable Long so a NULL column is not turned into
                // 0.
                final Long _tmp_tmpTestDate;

                if (_cursor.isNull(_cursorIndexOfTestDate)) {
                    _tmp_tmpTestDate = null;
                } else {
                    _tmp_tmpTestDate = _cursor.getLong(_cursorIndexOfTestDate);
                }
                // The static converter rebuilds testDate from the staged Long.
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

                // Two locals decode localTest: the raw Integer and the resulting Boolean.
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
                    // Any nonzero stored value yields true.
                    _tmpLocalTest = _tmp_tmpLocalTest != 0;
                }
                _item.localTest = _tmpLocalTest;

                final String _tmpScNetworkStats;
                _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
                _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);

                final String _tmpIsp;
                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                _item.isp = _tmpIsp;

                // Rows are appended in cursor order, newest testDate first.
                _result.add(_item);
            }

            return _result;
        } finally {
            // The cursor and pooled statement are released even if mapping throws.
            _cursor.close();
            statement.release();
        }
    }

  // connectionType LIKE pattern plus a closed testDate range from oldestDate to newestDate, newest
  // first, at most limit rows. Example: 'WIFI', 1000, 2000, limit 3 yields up to three wifi rows
  // (any ASCII case) dated 1000 to 2000 inclusive; oldestDate greater than newestDate yields none.
  @Override
  public List<SpeedTest> getAllWithConnectionTypeInTimeInterval(String connectionType, long oldestDate, long newestDate,
      int limit) {
    final String _sql = "SELECT * FROM SpeedTest WHERE connectionType LIKE ? AND testDate >= ? AND testDate <= ? ORDER BY testDate DESC LIMIT ?";
    // Four placeholders: pattern, oldest bound, newest bound, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null connectionType binds NULL, so nothing matches.
    if (connectionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionType);
    }
    // Indices are set explicitly rather than incremented; oldestDate must stay on 2 and newestDate
    // on 3 to match the >= and <= comparisons.
    _argIndex = 2;
    _statement.bindLong(_argIndex, oldestDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, newestDate);
    _argIndex = 4;
    // The row cap goes on the final placeholder.
    _statement.bindLong(_argIndex, limit);
    // Runs the query without a transaction; NULL testDate rows fail the range test.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Positions are found by name once and reused for each row.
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
      // List capacity equals the cursor's row count.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // A new SpeedTest is created for each row; no object is reused between rows.
        final SpeedTest _item = new SpeedTest();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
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
        // Download histogram decoded from its stored String by the shared converter.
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
        // connectionType comes back as stored, not as the pattern supplied.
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
        // testDate is rebuilt from the nullable Long by the static converter.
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
        // _tmpLocalTest holds the decoded Boolean and _tmp_3 the raw column value.
        final Boolean _tmpLocalTest;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        if (_tmp_3 == null) {
          _tmpLocalTest = null;
        } else {
          // Nonzero is true, 0 is false; a NULL column leaves the field null.
          _tmpLocalTest = _tmp_3 != 0;
        }
        _item.localTest = _tmpLocalTest;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfScNetworkStats);
        // Network stats decoded by the shared converter.
        _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_4);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed and query returned to the pool on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  // symbol LIKE pattern plus a closed testDate range and a row cap, newest first. Example: symbol
  // 'X_', range 50 to 60 matches two-character symbols starting with X or x dated 50 through 60,
  // because _ stands for exactly one character.
  @Override
  public List<SpeedTest> getAllWithSymbolInTimeInterval(String symbol, long oldestDate, long newestDate, int limit) {
    final String _sql = "SELECT * FROM SpeedTest WHERE symbol LIKE ? AND testDate >= ? AND testDate <= ? ORDER BY testDate DESC LIMIT ?";
    // Four placeholders: pattern, oldest bound, newest bound, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Binding NULL for a null symbol makes the LIKE fail for every row, so the list is empty.
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    // oldestDate goes to placeholder 2 for testDate >= and newestDate to 3 for testDate <=;
    // swapping them would turn any real range into an empty one.
    _argIndex = 2;
    _statement.bindLong(_argIndex, oldestDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, newestDate);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    // Filtering, sorting and the cap all happen in SQLite.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Name lookups made once, before iterating.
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
      // Capacity from the capped row count.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // One fresh object per row, declared and created in a single statement.
        final SpeedTest _item = new SpeedTest();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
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
        // The stored histogram String goes back through the shared converter.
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
          // A NULL signalStrength stays null instead of becoming 0.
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
        // testDate comes back through the static fromTimestamp.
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
        // symbol is returned as stored, whatever case the pattern used.
        _item.symbol = _cursor.getString(_cursorIndexOfSymbol);
        final Boolean _tmpLocalTest;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        if (_tmp_3 == null) {
          _tmpLocalTest = null;
        } else {
          // Nonzero maps to true; 0 to false.
          _tmpLocalTest = _tmp_3 != 0;
        }
        _item.localTest = _tmpLocalTest;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_4);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled query even when mapping fails.
      _cursor.close();
      _statement.release();
    }
  }

	
	// Returns up to limit rows whose userId equals the given value, newest first. SQLite treats ==
	// as =. Rows stored with a NULL userId never match, so tests saved without a user are excluded
	// for every userId value, including 0.
	@Override
	public List<SpeedTest> getAllUserId(int userId, int limit) {
		final String _sql = "SELECT * FROM SpeedTest WHERE userId == ? ORDER BY testDate DESC LIMIT ?";
		// Two placeholders: userId, then limit.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		// The int userId is widened to a long for binding; the column comparison is numeric.
		int _argIndex = 1; _statement.bindLong(_argIndex, userId);
		// limit goes on placeholder 2.
		_argIndex = 2; _statement.bindLong(_argIndex, limit);
		
		// Runs outside a transaction; the cursor is closed in the finally block.
		Cursor _cursor = __db.query(_statement);
		try {
			// Each position is looked up by name once.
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
			// Capacity taken from the cursor's row count.
			final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final SpeedTest _item;
				_item = new SpeedTest();
				// The id is staged as an int and set through setId.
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
				// The download histogram String is decoded by the shared converter.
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
					// signalStrength is read only when non-NULL, so a missing value remains null.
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
				// The date number is read only when present, so fromTimestamp receives null for a
				// NULL column.
				final Long _tmp;
				if (_cursor.isNull(_cursorIndexOfTestDate)) {
					_tmp = null;
				} else {
					_tmp = _cursor.getLong(_cursorIndexOfTestDate);
				}
				// The static converter rebuilds the date field from the stored number.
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
				// In this method _tmp_1 holds the raw localTest integer and _tmp_2 the decoded
				// Boolean.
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
					// Any nonzero stored value is true.
					_tmp_2 = _tmp_1 != 0;
				}
				_item.localTest = _tmp_2;
				final String _tmpScNetworkStats;
				_tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
				// Network stats decoded by the shared converter instance.
				_item.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
				_item.isp = _cursor.getString(_cursorIndexOfIsp);
				_result.add(_item);
			}
			return _result;
		} finally {
			// Cursor closed and pooled query released on every path.
			_cursor.close();
			_statement.release();
		}
	}
	
	// ssid LIKE pattern combined with an exact userId match, newest first, at most limit rows.
	// Example: ssid '%' with userId 7 returns every row of user 7 that has a non-NULL ssid, since
	// % matches any text but not NULL.
	@Override
	public List<SpeedTest> getAllWithSSIDUserId(String ssid, int userId, int limit) {
		final String _sql = "SELECT * FROM SpeedTest WHERE ssid LIKE ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
		// Three placeholders: pattern, userId, limit.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
		int _argIndex = 1;
		// A null ssid binds NULL and no row matches, even for a valid userId.
		if (ssid == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, ssid);
		}
		// userId goes on placeholder 2, widened to a long.
		_argIndex = 2; _statement.bindLong(_argIndex, userId);
		// The cap goes on placeholder 3.
		_argIndex = 3; _statement.bindLong(_argIndex, limit);
		
		// Both filters run in SQLite; rows with NULL userId or NULL ssid drop out.
		Cursor _cursor = __db.query(_statement);
		try {
			// Positions resolved once, by name.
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
			// Capacity from the capped row count.
			final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final SpeedTest _item;
				_item = new SpeedTest();
				// id staged as an int and applied through setId.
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
				// Upload histogram decoded by the shared converter.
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
					// The stored userId is read back with its own null check, even though the
					// filter guarantees it matched the argument.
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
					// Nonzero means true for localTest.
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
			// Releases the cursor and the pooled query in all cases.
			_cursor.close();
			_statement.release();
		}
	}

  // connectionType LIKE pattern combined with userId == uid, newest first, at most limit rows.
  // Example: contype '%', uid 3 returns user 3's rows whose connectionType is not NULL.
  @Override
  public List<SpeedTest> getAllWithConnectionTypeUserId(final String contype, final int uid,
      final int limit) {
    final String _sql = "SELECT * FROM SpeedTest WHERE connectionType LIKE ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // Three placeholders: contype, uid, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null contype binds NULL, and the LIKE then rejects every row.
    if (contype == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contype);
    }
    _argIndex = 2;
    // uid is widened to a long and bound to placeholder 2.
    _statement.bindLong(_argIndex, uid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    // Executes the query outside a transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Name lookups are done once, before the loop.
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
      // Capacity from the cursor's row count.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        // id staged as an int, then set through setId.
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
        // Download histogram rebuilt from its stored String.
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
        // connectionType is copied back as stored.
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
        // testDate rebuilt by the static converter from a nullable Long.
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
          // Nonzero stored values decode to true.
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
      // Cursor closed and query returned to the pool even on failure.
      _cursor.close();
      _statement.release();
    }
  }

  // symbol LIKE pattern combined with userId == uid, newest first, at most limit rows. Example:
  // symbol 'A%', uid 2, limit 20 returns up to twenty of user 2's rows whose symbol starts with A
  // or a.
  @Override
  public List<SpeedTest> getAllWithSymbolUserId(final String symbol, final int uid, final int limit) {
    final String _sql = "SELECT * FROM SpeedTest WHERE symbol LIKE ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // Three placeholders: symbol, uid, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null symbol binds NULL and nothing matches.
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    // uid goes to placeholder 2, limit to placeholder 3.
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    // Filtering and ordering happen in SQLite.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Positions by name, resolved once.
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
      // Capacity from the capped row count.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        // id staged as an int and set through setId.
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
        // Download histogram decoded by the shared converter.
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
        // symbol is returned as stored, not in the case used by the pattern.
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
          // Any nonzero value decodes to true.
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
      // Cursor and pooled query are released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * <p>
   * SELECT * from SpeedTest WHERE testDate >= :startDate AND testDate <= :endDate AND userId == :userId ORDER BY testDate DESC LIMIT :limit
   */
  @Override
  public List<SpeedTest> getAllInTimeIntervalUserId(long startDate, long endDate, int userId,
      int limit) {
    // Rows of one user dated within the closed range from startDate to endDate, newest first, at
    // most limit. Example: startDate 10, endDate 20, userId 4 includes user 4's rows at testDate
    // 10 and 20; rows with NULL testDate or NULL userId are never returned.
    final String _sql = "SELECT * FROM SpeedTest WHERE testDate >= ? AND testDate <= ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // Four placeholders: startDate, endDate, userId, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // startDate binds to the >= comparison on placeholder 1.
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    _argIndex = 3;
    // userId is widened to a long for placeholder 3; endDate stays on placeholder 2 for the <=
    // comparison.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    // The query runs outside a transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions looked up once, by name.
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
      // Capacity from the cursor's row count.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        // id staged as an int and applied with setId.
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
        // Download histogram rebuilt by the shared converter.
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
        // testDate rebuilt from the nullable Long by fromTimestamp.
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
        if(_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          // Nonzero maps to true, 0 to false.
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
      // Closes the cursor and releases the query even on error.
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
    // ssid LIKE pattern, closed testDate range and exact userId together, newest first, at most
    // limit. A row is returned only when all three tests hold; for example a matching ssid dated
    // just outside the range is dropped.
    final String _sql = "SELECT * FROM SpeedTest WHERE ssid LIKE ? AND testDate >= ? AND testDate <= ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // Five placeholders in SQL order: ssid, startDate, endDate, userId, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null ssid binds NULL, making the whole WHERE false for every row.
    if (ssid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssid);
    }
    // startDate and endDate take placeholders 2 and 3, matching the >= and <= comparisons.
    _argIndex = 2;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endDate);
    _argIndex = 4;
    // userId on placeholder 4, limit on 5.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    // All filtering, sorting and capping happen in SQLite.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Positions resolved by name before iterating.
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
      // Capacity from the capped row count.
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
        // Download histogram decoded from its stored String.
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
        // testDate rebuilt by the static converter.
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
        if(_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          // Nonzero decodes to true.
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
      // Cursor closed and pooled query released on all paths.
      _cursor.close();
      _statement.release();
    }
  }

  // connectionType LIKE pattern, closed time range from startTime to endTime, and exact userId,
  // newest first, at most limit. startTime greater than endTime returns an empty list.
  @Override
  public List<SpeedTest> getAllWithConnectionTypeInTimeIntervalUserId(String connectionType,
      long startTime, long endTime, int userId, int limit) {
    // The SQL is split across two string literals; the leading space in the second part keeps "?"
    // and "AND" apart, so removing it would produce invalid SQL.
    final String _sql = "SELECT * FROM SpeedTest WHERE connectionType LIKE ? AND testDate >= ?"
            + " AND testDate <= ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // Five placeholders: connectionType, startTime, endTime, userId, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null connectionType binds NULL and no row can match.
    if (connectionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionType);
    }
    // startTime and endTime must keep placeholders 2 and 3 in this order to line up with >= and
    // <=.
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    // Runs outside a transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Name lookups done once before the loop.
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
      // Capacity from the cursor's row count.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        // id read as an int and set through setId.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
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
        // Download histogram decoded by the shared converter.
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
        // testDate rebuilt from the nullable Long.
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
        if(_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          // Any nonzero value decodes to true.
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
      // Cursor and query released even when mapping fails.
      _cursor.close();
      _statement.release();
    }
  }

  // symbol LIKE pattern, closed time range and exact userId, newest first, at most limit rows.
  // Example: symbol '%', range 0 to 100, userId 1 gives user 1's rows with any non-NULL symbol
  // dated 0 through 100.
  @Override
  public List<SpeedTest> getAllWithSymbolInTimeIntervalUserId(String symbol, long startTime,
      long endTime, int userId, int limit) {
    // The literal is split after AND; the leading space of the second part keeps AND and testDate
    // separate, so dropping it would produce invalid SQL.
    final String _sql = "SELECT * FROM SpeedTest WHERE symbol LIKE ? AND testDate >= ? AND"
            + " testDate <= ? AND userId == ? ORDER BY testDate DESC LIMIT ?";
    // Five placeholders: symbol, startTime, endTime, userId, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null symbol binds NULL, so nothing matches.
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    // Bounds go to placeholders 2 and 3 in the order of the >= and <= tests.
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    // SQLite applies every filter and the cap.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Positions are looked up by name once.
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
      // Capacity from the capped row count.
      final List<SpeedTest> _result = new ArrayList<SpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedTest _item;
        _item = new SpeedTest();
        // id read as an int and set through setId.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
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
        // Download histogram rebuilt from its stored String.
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
        // testDate rebuilt by the static converter.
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
        if(_tmp_3 == null) {
          _tmp_4 = null;
        } else {
          // Nonzero stored values decode to true.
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
      // Cursor closed and pooled query returned on every path.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row by id and returns it as a SpeedTest, or null when no row has that id. There
  // is no ORDER BY or LIMIT; only the first row the cursor yields is read.
  @Override
  public SpeedTest get(int id) {
    final String _sql = "SELECT * FROM SpeedTest WHERE id= ?";
    // One placeholder, for the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long for binding.
    _statement.bindLong(_argIndex, id);
    // Executes outside a transaction; the cursor is closed in finally.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns resolved by name even though at most one row is read.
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
      // _result is assigned exactly once, either to a filled object or to null.
      final SpeedTest _result;
      // moveToFirst returns false for an empty result, which selects the null branch instead of
      // reading from a cursor with no rows.
      if(_cursor.moveToFirst()) {
      	_result = new SpeedTest();
      	// The object is filled with the same column handling as the list queries.
      	_result.setId(_cursor.getInt(_cursorIndexOfId));
      	_result.ssid = _cursor.getString(_cursorIndexOfSsid);
      	_result.bssid = _cursor.getString(_cursorIndexOfBssid);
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
      	// Download histogram decoded by the shared converter.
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
      	final Long _tmp_2;
      	if (_cursor.isNull(_cursorIndexOfTestDate)) {
      		_tmp_2 = null;
      	} else {
      		_tmp_2 = _cursor.getLong(_cursorIndexOfTestDate);
      	}
      	// testDate rebuilt from the nullable Long by the static converter.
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
      	// NULL stays null; 0 is false and any other number true.
      	_result.localTest = _tmp_3 == null ? null : _tmp_3 != 0;
      	final String _tmp_4;
      	_tmp_4 = _cursor.getString(_cursorIndexOfScNetworkStats);
      	_result.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_4);
      	_result.isp = _cursor.getString(_cursorIndexOfIsp);
      } else {
      	// No matching row: the caller receives null and must check for it.
      	_result = null;
      }
      return _result;
    } finally {
      // Cursor closed and query released whether a row was found or not.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a row by its databaseId column rather than by id, returning it or null. If several
  // rows share a databaseId, only the first one the cursor yields is read, because the query has
  // no ORDER BY.
  @Override
  public SpeedTest getWithDBId(int databaseId) {
    final String _sql = "SELECT * FROM SpeedTest WHERE databaseId= ?";
    // One placeholder, for the databaseId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // databaseId is widened to a long; rows stored with a NULL databaseId never match.
    _statement.bindLong(_argIndex, databaseId);
    // Runs outside a transaction; finally closes the cursor.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns located by name before the single row is read.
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
      // Assigned once: a filled object or null.
      final SpeedTest _result;
      // An empty result skips the mapping and yields null.
      if(_cursor.moveToFirst()) {
      	_result = new SpeedTest();
      	// The primary id is read as well, so the caller gets both identifiers of the row.
      	_result.setId(_cursor.getInt(_cursorIndexOfId));
      	_result.ssid = _cursor.getString(_cursorIndexOfSsid);
      	_result.bssid = _cursor.getString(_cursorIndexOfBssid);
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
      	// Download histogram decoded by the shared converter.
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
      	final Long _tmp_2;
      	if (_cursor.isNull(_cursorIndexOfTestDate)) {
      		_tmp_2 = null;
      	} else {
      		_tmp_2 = _cursor.getLong(_cursorIndexOfTestDate);
      	}
      	// testDate rebuilt by the static converter.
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
      		// databaseId is read back with its own null check, although the WHERE clause matched
      		// it.
      		_result.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
      	}
      	_result.symbol = _cursor.getString(_cursorIndexOfSymbol);
      	final Integer _tmp_3;
      	if (_cursor.isNull(_cursorIndexOfLocalTest)) {
      		_tmp_3 = null;
      	} else {
      		_tmp_3 = _cursor.getInt(_cursorIndexOfLocalTest);
      	}
      	// NULL stays null, 0 false, other numbers true.
      	_result.localTest = _tmp_3 == null ? null : _tmp_3 != 0;
      	final String _tmp_4;
      	_tmp_4 = _cursor.getString(_cursorIndexOfScNetworkStats);
      	_result.scNetworkStats = __speedTestConverters.storedJsonArrayStringToSCNetworkStats(_tmp_4);
      	_result.isp = _cursor.getString(_cursorIndexOfIsp);
      } else {
      	// No row with this databaseId: the method returns null.
      	_result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query released whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }
}
