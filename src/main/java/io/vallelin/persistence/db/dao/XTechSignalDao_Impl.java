/*
 * Stores and reads signal records in the tech_signal table through a RoomDatabase, converting each
 * row to and from an XTechSignalEntity. Writes go through statement holders built once in the
 * constructor, and every write runs inside its own transaction so a failure rolls the whole call
 * back. One-shot reads take a pooled RoomSQLiteQuery, bind arguments, walk a Cursor into entities,
 * then close the cursor and return the query. The two LiveData reads keep their bound query for
 * the LiveData's life and re-run it whenever the database's invalidation tracker reports a change
 * to tech_signal. The same column-to-field mapping appears in every loader and must stay in step
 * with the insert's column list.
 */
package io.vallelin.persistence.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import io.vallelin.persistence.db.converters.IntTypeConverters;
import io.vallelin.persistence.db.entity.XTechSignalEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter fields below are declared without type arguments, which is what makes the unchecked
 * suppression needed when they are handed entities.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class XTechSignalDao_Impl implements XTechSignalDao {
  // Single database handle shared by the adapters, the shared delete statement and every query;
  // all transactions in this class begin and end on it.
  private final RoomDatabase __db;

  // Built once and reused for both insert methods; it holds the INSERT text and the binding of all
  // seventeen columns.
  private final EntityInsertionAdapter __insertionAdapterOfXTechSignalEntity;

  // Deletes by primary key only, so every other field of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfXTechSignalEntity;

  // Reusable compiled DELETE for the time cutoff; callers must pair each acquire() with a
  // release() so the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTechSignalsOlderThan;

  // Only builds the statement holders; nothing is read or written until one of the DAO methods is
  // called.
  public XTechSignalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfXTechSignalEntity = new EntityInsertionAdapter<XTechSignalEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that conflicts on a unique key overwrite the stored one
        // instead of failing. nullif(?, 0) turns an id of 0 into NULL, so a fresh entity with id 0
        // leaves the key to the table's own assignment rather than storing 0; for example id 0
        // binds NULL while id 17 is written as 17 and replaces any row already holding 17.
        return "INSERT OR REPLACE INTO `tech_signal`(`id`,`mac`,`name`,`time`,`tech`,`rssi`,`loc_at`,`scan_record`,`state`,`major_device_class`,`device_class`,`connected_profiles`,`isCharging`,`activity`,`activityConfidence`,`transitionActivity`,`transitionType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers must follow the column order in createQuery: 1 is id, 2 mac, and so on
      // up to 17 for transitionType; reordering one side without the other writes values into the
      // wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, XTechSignalEntity value) {
        // id is a primitive, so it is always bound as a number; the nullif in the SQL, not this
        // line, decides whether 0 becomes NULL.
        stmt.bindLong(1, value.id);
        // Reference fields get an explicit bindNull when absent, which stores SQL NULL and keeps
        // bindString from ever being called with null.
        if (value.mac == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mac);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        // time is a boxed Long; the null check must come first because passing a null Long to
        // bindLong would unbox it and throw a NullPointerException.
        if (value.time == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.time);
        }
        if (value.tech == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tech);
        }
        // rssi, like the other boxed Integer fields, follows the same rule: NULL in the column for
        // null, otherwise the unboxed value widened to long.
        if (value.rssi == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.rssi);
        }
        // loc_at is the value the at-time and date-range queries filter on, so a null here makes
        // the row invisible to those filters.
        if (value.loc_at == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.loc_at);
        }
        if (value.scan_record == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.scan_record);
        }
        // state, majorDeviceClass and deviceClass are primitives and are bound unconditionally, so
        // these three columns never receive NULL from this adapter.
        stmt.bindLong(9, value.state);
        stmt.bindLong(10, value.majorDeviceClass);
        stmt.bindLong(11, value.deviceClass);
        // The Integer list cannot be bound directly, so it is turned into one string by the shared
        // converter; the loaders apply stringToList on the same column to rebuild it, and the null
        // check below covers a null result.
        final String _tmp = IntTypeConverters.listToString(value.connectedProfiles);
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp);
        }
        // The Boolean is stored as an integer in two steps: first mapped to 1, 0 or null, then
        // bound. For example true binds 1, false binds 0, and a null isCharging leaves the column
        // NULL so the three states survive a round trip.
        final Integer _tmp_1;
        if (value.isCharging == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isCharging ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_1);
        }
        // The four activity-related Integer fields are bound in the same null-checked way, at
        // positions 14 through 17.
        if (value.activity == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.activity);
        }
        if (value.activityConfidence == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.activityConfidence);
        }
        if (value.transitionActivity == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.transitionActivity);
        }
        if (value.transitionType == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.transitionType);
        }
      }
    };
    // The delete adapter binds one value, the entity's id, into a keyed DELETE.
    this.__deletionAdapterOfXTechSignalEntity = new EntityDeletionOrUpdateAdapter<XTechSignalEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tech_signal` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, XTechSignalEntity value) {
        // Unlike the insert, the id is bound as is here, so an entity with id 0 deletes only a row
        // whose stored id is actually 0.
        stmt.bindLong(1, value.id);
      }
    };
    // Shared statement behind deleteTechSignalsOlderThan; its query text is fixed and only the
    // cutoff is bound per call.
    this.__preparedStmtOfDeleteTechSignalsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict and NULL never satisfies it, so rows whose time equals the
        // cutoff, and rows with no time, are kept.
        final String _query = "DELETE FROM tech_signal WHERE time < ?";
        return _query;
      }
    };
  }

  // All entities in the list are written in one transaction: if any insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls back every row from this call. An
  // empty list commits a transaction that changed nothing.
  @Override
  public void insertAll(List<XTechSignalEntity> techSignals) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfXTechSignalEntity.insert(techSignals);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is always closed, committing only if the
      // success flag was set above.
      __db.endTransaction();
    }
  }

  // Single-entity insert, transaction-wrapped like insertAll so its failure leaves the table
  // unchanged.
  @Override
  public void insert(XTechSignalEntity techSignal) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfXTechSignalEntity.insert(techSignal);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id matches the entity's; if no such row exists the statement affects
  // nothing and no error is raised.
  @Override
  public void delete(XTechSignalEntity techSignal) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfXTechSignalEntity.handle(techSignal);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each entity's row inside one transaction, so either all of the deletions in this call
  // are kept or, on an exception, none are.
  @Override
  public void deleteAll(List<XTechSignalEntity> techSignals) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfXTechSignalEntity.handleMultiple(techSignals);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row with time strictly below the argument. Example with cutoff 1000: a row with
  // time 999 is deleted, one with 1000 stays, one with NULL time stays. countXTechSignalsOlderThan
  // uses the same predicate, so it reports how many rows a call with the same value would remove
  // if nothing else writes in between.
  @Override
  public void deleteTechSignalsOlderThan(long time) {
    // The statement is taken before the transaction starts and given back in finally, after
    // endTransaction, so it returns to the holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTechSignalsOlderThan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, time);
      // executeUpdateDelete runs the DELETE; its affected-row count is not passed on to the
      // caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTechSignalsOlderThan.release(_stmt);
    }
  }

  // Counts rows whose loc_at equals the argument exactly; rows with NULL loc_at never match.
  @Override
  public int countXTechSignalsAtTime(long loc_at) {
    final String _sql = "SELECT COUNT(*) FROM tech_signal WHERE loc_at = ?";
    // The second argument is the number of placeholders in the SQL, here one for loc_at.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, loc_at);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row even on an empty table, so the normal path reads 0 from the
      // cursor; the else keeps the result at 0 if no row comes back at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, and both happen in finally so an
      // exception while reading does not leave either held.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to limit rows for one loc_at, newest time first. Example: eight matching rows and
  // limit 5 give the five with the largest time. SQLite sorts NULL as the smallest value, so rows
  // with no time come last; a negative limit is treated by SQLite as no limit.
  @Override
  public List<XTechSignalEntity> loadXTechSignalsAtTime(long loc_at, int limit) {
    final String _sql = "SELECT * FROM tech_signal WHERE loc_at = ? ORDER BY time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, loc_at);
    _argIndex = 2;
    // The int limit is bound as a long at placeholder 2, matching the second ? in the SQL.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query rather than per row;
      // getColumnIndexOrThrow throws if the table lacks any of these columns, which surfaces a
      // schema mismatch immediately.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTech = _cursor.getColumnIndexOrThrow("tech");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfScanRecord = _cursor.getColumnIndexOrThrow("scan_record");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfMajorDeviceClass = _cursor.getColumnIndexOrThrow("major_device_class");
      final int _cursorIndexOfDeviceClass = _cursor.getColumnIndexOrThrow("device_class");
      final int _cursorIndexOfConnectedProfiles = _cursor.getColumnIndexOrThrow("connected_profiles");
      final int _cursorIndexOfIsCharging = _cursor.getColumnIndexOrThrow("isCharging");
      final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("activity");
      final int _cursorIndexOfActivityConfidence = _cursor.getColumnIndexOrThrow("activityConfidence");
      final int _cursorIndexOfTransitionActivity = _cursor.getColumnIndexOrThrow("transitionActivity");
      final int _cursorIndexOfTransitionType = _cursor.getColumnIndexOrThrow("transitionType");
      // The list is pre-sized to the cursor's row count so adding every row does not resize it.
      final List<XTechSignalEntity> _result = new ArrayList<XTechSignalEntity>(_cursor.getCount());
      // moveToNext from the initial position before the first row visits each row once; with no
      // matching rows the loop body never runs and an empty list is returned.
      while(_cursor.moveToNext()) {
        final XTechSignalEntity _item;
        _item = new XTechSignalEntity();
        final int _tmpId;
        // id, state and both device-class fields are primitives, so they are read without a NULL
        // check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _item.mac = _tmpMac;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final Long _tmpTime;
        // getLong cannot report NULL, so isNull is checked first to keep a missing time as null
        // instead of a number.
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.time = _tmpTime;
        final String _tmpTech;
        _tmpTech = _cursor.getString(_cursorIndexOfTech);
        _item.tech = _tmpTech;
        final Integer _tmpRssi;
        if (_cursor.isNull(_cursorIndexOfRssi)) {
          _tmpRssi = null;
        } else {
          _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        }
        _item.rssi = _tmpRssi;
        final Long _tmpLoc_at;
        if (_cursor.isNull(_cursorIndexOfLocAt)) {
          _tmpLoc_at = null;
        } else {
          _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        }
        _item.loc_at = _tmpLoc_at;
        final String _tmpScan_record;
        _tmpScan_record = _cursor.getString(_cursorIndexOfScanRecord);
        _item.scan_record = _tmpScan_record;
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.state = _tmpState;
        final int _tmpMajorDeviceClass;
        _tmpMajorDeviceClass = _cursor.getInt(_cursorIndexOfMajorDeviceClass);
        _item.majorDeviceClass = _tmpMajorDeviceClass;
        final int _tmpDeviceClass;
        _tmpDeviceClass = _cursor.getInt(_cursorIndexOfDeviceClass);
        _item.deviceClass = _tmpDeviceClass;
        final List<Integer> _tmpConnectedProfiles;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfConnectedProfiles);
        // Rebuilds the list from the stored text with the inverse of the converter used in the
        // insert binding.
        _tmpConnectedProfiles = IntTypeConverters.stringToList(_tmp);
        _item.connectedProfiles = _tmpConnectedProfiles;
        final Boolean _tmpIsCharging;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsCharging)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsCharging);
        }
        // Any nonzero stored value reads back as true: 1 gives true, 0 gives false, 2 would also
        // give true, and NULL gives null.
        _tmpIsCharging = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.isCharging = _tmpIsCharging;
        final Integer _tmpActivity;
        if (_cursor.isNull(_cursorIndexOfActivity)) {
          _tmpActivity = null;
        } else {
          _tmpActivity = _cursor.getInt(_cursorIndexOfActivity);
        }
        _item.activity = _tmpActivity;
        final Integer _tmpActivityConfidence;
        if (_cursor.isNull(_cursorIndexOfActivityConfidence)) {
          _tmpActivityConfidence = null;
        } else {
          _tmpActivityConfidence = _cursor.getInt(_cursorIndexOfActivityConfidence);
        }
        _item.activityConfidence = _tmpActivityConfidence;
        final Integer _tmpTransitionActivity;
        if (_cursor.isNull(_cursorIndexOfTransitionActivity)) {
          _tmpTransitionActivity = null;
        } else {
          _tmpTransitionActivity = _cursor.getInt(_cursorIndexOfTransitionActivity);
        }
        _item.transitionActivity = _tmpTransitionActivity;
        final Integer _tmpTransitionType;
        if (_cursor.isNull(_cursorIndexOfTransitionType)) {
          _tmpTransitionType = null;
        } else {
          _tmpTransitionType = _cursor.getInt(_cursorIndexOfTransitionType);
        }
        _item.transitionType = _tmpTransitionType;
        // Each row becomes a new entity, so the returned list shares no objects with earlier
        // calls.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts every row in tech_signal, with no filter.
  @Override
  public int countXTechSignals() {
    final String _sql = "SELECT COUNT(*) FROM tech_signal";
    // Zero placeholders, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the newest rows across the whole table, ordered by time descending and capped at
  // limit; NULL times sort last, as in loadXTechSignalsAtTime.
  @Override
  public List<XTechSignalEntity> loadXTechSignals(long limit) {
    final String _sql = "SELECT * FROM tech_signal ORDER BY time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The long limit binds at the only placeholder.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTech = _cursor.getColumnIndexOrThrow("tech");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfScanRecord = _cursor.getColumnIndexOrThrow("scan_record");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfMajorDeviceClass = _cursor.getColumnIndexOrThrow("major_device_class");
      final int _cursorIndexOfDeviceClass = _cursor.getColumnIndexOrThrow("device_class");
      final int _cursorIndexOfConnectedProfiles = _cursor.getColumnIndexOrThrow("connected_profiles");
      final int _cursorIndexOfIsCharging = _cursor.getColumnIndexOrThrow("isCharging");
      final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("activity");
      final int _cursorIndexOfActivityConfidence = _cursor.getColumnIndexOrThrow("activityConfidence");
      final int _cursorIndexOfTransitionActivity = _cursor.getColumnIndexOrThrow("transitionActivity");
      final int _cursorIndexOfTransitionType = _cursor.getColumnIndexOrThrow("transitionType");
      // Same row mapping as the other loaders; a column added to the table must be added to each
      // copy of this mapping and to the insert.
      final List<XTechSignalEntity> _result = new ArrayList<XTechSignalEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final XTechSignalEntity _item;
        _item = new XTechSignalEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _item.mac = _tmpMac;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.time = _tmpTime;
        final String _tmpTech;
        _tmpTech = _cursor.getString(_cursorIndexOfTech);
        _item.tech = _tmpTech;
        final Integer _tmpRssi;
        if (_cursor.isNull(_cursorIndexOfRssi)) {
          _tmpRssi = null;
        } else {
          _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        }
        _item.rssi = _tmpRssi;
        final Long _tmpLoc_at;
        if (_cursor.isNull(_cursorIndexOfLocAt)) {
          _tmpLoc_at = null;
        } else {
          _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        }
        _item.loc_at = _tmpLoc_at;
        final String _tmpScan_record;
        _tmpScan_record = _cursor.getString(_cursorIndexOfScanRecord);
        _item.scan_record = _tmpScan_record;
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.state = _tmpState;
        final int _tmpMajorDeviceClass;
        _tmpMajorDeviceClass = _cursor.getInt(_cursorIndexOfMajorDeviceClass);
        _item.majorDeviceClass = _tmpMajorDeviceClass;
        final int _tmpDeviceClass;
        _tmpDeviceClass = _cursor.getInt(_cursorIndexOfDeviceClass);
        _item.deviceClass = _tmpDeviceClass;
        final List<Integer> _tmpConnectedProfiles;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfConnectedProfiles);
        _tmpConnectedProfiles = IntTypeConverters.stringToList(_tmp);
        _item.connectedProfiles = _tmpConnectedProfiles;
        final Boolean _tmpIsCharging;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsCharging)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsCharging);
        }
        // The Boolean comes back through the same 1/0/NULL rule used when it was written.
        _tmpIsCharging = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.isCharging = _tmpIsCharging;
        final Integer _tmpActivity;
        if (_cursor.isNull(_cursorIndexOfActivity)) {
          _tmpActivity = null;
        } else {
          _tmpActivity = _cursor.getInt(_cursorIndexOfActivity);
        }
        _item.activity = _tmpActivity;
        final Integer _tmpActivityConfidence;
        if (_cursor.isNull(_cursorIndexOfActivityConfidence)) {
          _tmpActivityConfidence = null;
        } else {
          _tmpActivityConfidence = _cursor.getInt(_cursorIndexOfActivityConfidence);
        }
        _item.activityConfidence = _tmpActivityConfidence;
        final Integer _tmpTransitionActivity;
        if (_cursor.isNull(_cursorIndexOfTransitionActivity)) {
          _tmpTransitionActivity = null;
        } else {
          _tmpTransitionActivity = _cursor.getInt(_cursorIndexOfTransitionActivity);
        }
        _item.transitionActivity = _tmpTransitionActivity;
        final Integer _tmpTransitionType;
        if (_cursor.isNull(_cursorIndexOfTransitionType)) {
          _tmpTransitionType = null;
        } else {
          _tmpTransitionType = _cursor.getInt(_cursorIndexOfTransitionType);
        }
        _item.transitionType = _tmpTransitionType;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a LiveData over up to limit rows that refreshes when tech_signal changes. The query
  // has no ORDER BY, so which rows fall within the limit and their order are whatever SQLite
  // returns. The limit is bound once here, so later changes need a new call.
  @Override
  public LiveData<List<XTechSignalEntity>> loadLiveTechSignals(long limit) {
    final String _sql = "SELECT * FROM tech_signal LIMIT ?";
    // This query object is acquired and bound once and reused for every recompute; it is not
    // released at the end of this method as in the one-shot reads.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // ComputableLiveData runs compute() off the main thread when the LiveData gains an active
    // observer and again after invalidate(), delivering each result to observers.
    return new ComputableLiveData<List<XTechSignalEntity>>() {
      // Held in a field because the tracker keeps only a weak reference; this field keeps the
      // observer alive for as long as the ComputableLiveData is.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<XTechSignalEntity> compute() {
        // Registers the observer lazily on the first compute, and only once, so repeated
        // recomputes do not add more observers.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tech_signal") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any reported change to tech_signal marks the data stale, which schedules a fresh
              // compute() and a new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the same bound query each time; results reflect the table at the moment of this
        // compute.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfTech = _cursor.getColumnIndexOrThrow("tech");
          final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
          final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
          final int _cursorIndexOfScanRecord = _cursor.getColumnIndexOrThrow("scan_record");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfMajorDeviceClass = _cursor.getColumnIndexOrThrow("major_device_class");
          final int _cursorIndexOfDeviceClass = _cursor.getColumnIndexOrThrow("device_class");
          final int _cursorIndexOfConnectedProfiles = _cursor.getColumnIndexOrThrow("connected_profiles");
          final int _cursorIndexOfIsCharging = _cursor.getColumnIndexOrThrow("isCharging");
          final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("activity");
          final int _cursorIndexOfActivityConfidence = _cursor.getColumnIndexOrThrow("activityConfidence");
          final int _cursorIndexOfTransitionActivity = _cursor.getColumnIndexOrThrow("transitionActivity");
          final int _cursorIndexOfTransitionType = _cursor.getColumnIndexOrThrow("transitionType");
          final List<XTechSignalEntity> _result = new ArrayList<XTechSignalEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final XTechSignalEntity _item;
            _item = new XTechSignalEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            final String _tmpMac;
            _tmpMac = _cursor.getString(_cursorIndexOfMac);
            _item.mac = _tmpMac;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.name = _tmpName;
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.time = _tmpTime;
            final String _tmpTech;
            _tmpTech = _cursor.getString(_cursorIndexOfTech);
            _item.tech = _tmpTech;
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            _item.rssi = _tmpRssi;
            final Long _tmpLoc_at;
            if (_cursor.isNull(_cursorIndexOfLocAt)) {
              _tmpLoc_at = null;
            } else {
              _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
            }
            _item.loc_at = _tmpLoc_at;
            final String _tmpScan_record;
            _tmpScan_record = _cursor.getString(_cursorIndexOfScanRecord);
            _item.scan_record = _tmpScan_record;
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.state = _tmpState;
            final int _tmpMajorDeviceClass;
            _tmpMajorDeviceClass = _cursor.getInt(_cursorIndexOfMajorDeviceClass);
            _item.majorDeviceClass = _tmpMajorDeviceClass;
            final int _tmpDeviceClass;
            _tmpDeviceClass = _cursor.getInt(_cursorIndexOfDeviceClass);
            _item.deviceClass = _tmpDeviceClass;
            final List<Integer> _tmpConnectedProfiles;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfConnectedProfiles);
            _tmpConnectedProfiles = IntTypeConverters.stringToList(_tmp);
            _item.connectedProfiles = _tmpConnectedProfiles;
            final Boolean _tmpIsCharging;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsCharging)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsCharging);
            }
            _tmpIsCharging = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.isCharging = _tmpIsCharging;
            final Integer _tmpActivity;
            if (_cursor.isNull(_cursorIndexOfActivity)) {
              _tmpActivity = null;
            } else {
              _tmpActivity = _cursor.getInt(_cursorIndexOfActivity);
            }
            _item.activity = _tmpActivity;
            final Integer _tmpActivityConfidence;
            if (_cursor.isNull(_cursorIndexOfActivityConfidence)) {
              _tmpActivityConfidence = null;
            } else {
              _tmpActivityConfidence = _cursor.getInt(_cursorIndexOfActivityConfidence);
            }
            _item.activityConfidence = _tmpActivityConfidence;
            final Integer _tmpTransitionActivity;
            if (_cursor.isNull(_cursorIndexOfTransitionActivity)) {
              _tmpTransitionActivity = null;
            } else {
              _tmpTransitionActivity = _cursor.getInt(_cursorIndexOfTransitionActivity);
            }
            _item.transitionActivity = _tmpTransitionActivity;
            final Integer _tmpTransitionType;
            if (_cursor.isNull(_cursorIndexOfTransitionType)) {
              _tmpTransitionType = null;
            } else {
              _tmpTransitionType = _cursor.getInt(_cursorIndexOfTransitionType);
            }
            _item.transitionType = _tmpTransitionType;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query object must outlive this compute because the
          // next invalidation reuses it.
          _cursor.close();
        }
      }

      // The query object is returned to the pool only when this ComputableLiveData is garbage
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // LiveData over rows whose loc_at lies in the closed range from..to, capped at limit. Example:
  // from 100 and to 200 include loc_at 100 and 200; from greater than to gives an empty list; NULL
  // loc_at is excluded. No ORDER BY, so row order and which rows survive the limit are not fixed.
  @Override
  public LiveData<List<XTechSignalEntity>> loadLiveTechSignalsWithDatesBetween(long from,
      long to, long limit) {
    final String _sql = "SELECT * FROM tech_signal WHERE loc_at >= ? AND loc_at <= ? LIMIT ?";
    // Three placeholders, bound in SQL order: from, to, then limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return new ComputableLiveData<List<XTechSignalEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<XTechSignalEntity> compute() {
        // Same lazy, single registration as in loadLiveTechSignals; without the null check each
        // recompute would register another observer.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tech_signal") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks this LiveData stale so the range query runs again.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The bound query is reused on every recompute and stays held until finalize.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfTech = _cursor.getColumnIndexOrThrow("tech");
          final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
          final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
          final int _cursorIndexOfScanRecord = _cursor.getColumnIndexOrThrow("scan_record");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfMajorDeviceClass = _cursor.getColumnIndexOrThrow("major_device_class");
          final int _cursorIndexOfDeviceClass = _cursor.getColumnIndexOrThrow("device_class");
          final int _cursorIndexOfConnectedProfiles = _cursor.getColumnIndexOrThrow("connected_profiles");
          final int _cursorIndexOfIsCharging = _cursor.getColumnIndexOrThrow("isCharging");
          final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("activity");
          final int _cursorIndexOfActivityConfidence = _cursor.getColumnIndexOrThrow("activityConfidence");
          final int _cursorIndexOfTransitionActivity = _cursor.getColumnIndexOrThrow("transitionActivity");
          final int _cursorIndexOfTransitionType = _cursor.getColumnIndexOrThrow("transitionType");
          final List<XTechSignalEntity> _result = new ArrayList<XTechSignalEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final XTechSignalEntity _item;
            _item = new XTechSignalEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            final String _tmpMac;
            _tmpMac = _cursor.getString(_cursorIndexOfMac);
            _item.mac = _tmpMac;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.name = _tmpName;
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.time = _tmpTime;
            final String _tmpTech;
            _tmpTech = _cursor.getString(_cursorIndexOfTech);
            _item.tech = _tmpTech;
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            _item.rssi = _tmpRssi;
            final Long _tmpLoc_at;
            if (_cursor.isNull(_cursorIndexOfLocAt)) {
              _tmpLoc_at = null;
            } else {
              _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
            }
            _item.loc_at = _tmpLoc_at;
            final String _tmpScan_record;
            _tmpScan_record = _cursor.getString(_cursorIndexOfScanRecord);
            _item.scan_record = _tmpScan_record;
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.state = _tmpState;
            final int _tmpMajorDeviceClass;
            _tmpMajorDeviceClass = _cursor.getInt(_cursorIndexOfMajorDeviceClass);
            _item.majorDeviceClass = _tmpMajorDeviceClass;
            final int _tmpDeviceClass;
            _tmpDeviceClass = _cursor.getInt(_cursorIndexOfDeviceClass);
            _item.deviceClass = _tmpDeviceClass;
            final List<Integer> _tmpConnectedProfiles;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfConnectedProfiles);
            _tmpConnectedProfiles = IntTypeConverters.stringToList(_tmp);
            _item.connectedProfiles = _tmpConnectedProfiles;
            final Boolean _tmpIsCharging;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsCharging)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsCharging);
            }
            // Nonzero reads back as true, zero as false, NULL as null.
            _tmpIsCharging = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.isCharging = _tmpIsCharging;
            final Integer _tmpActivity;
            if (_cursor.isNull(_cursorIndexOfActivity)) {
              _tmpActivity = null;
            } else {
              _tmpActivity = _cursor.getInt(_cursorIndexOfActivity);
            }
            _item.activity = _tmpActivity;
            final Integer _tmpActivityConfidence;
            if (_cursor.isNull(_cursorIndexOfActivityConfidence)) {
              _tmpActivityConfidence = null;
            } else {
              _tmpActivityConfidence = _cursor.getInt(_cursorIndexOfActivityConfidence);
            }
            _item.activityConfidence = _tmpActivityConfidence;
            final Integer _tmpTransitionActivity;
            if (_cursor.isNull(_cursorIndexOfTransitionActivity)) {
              _tmpTransitionActivity = null;
            } else {
              _tmpTransitionActivity = _cursor.getInt(_cursorIndexOfTransitionActivity);
            }
            _item.transitionActivity = _tmpTransitionActivity;
            final Integer _tmpTransitionType;
            if (_cursor.isNull(_cursorIndexOfTransitionType)) {
              _tmpTransitionType = null;
            } else {
              _tmpTransitionType = _cursor.getInt(_cursorIndexOfTransitionType);
            }
            _item.transitionType = _tmpTransitionType;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor alone keeps the query ready for the next compute.
          _cursor.close();
        }
      }

      // Returns the three-argument query to the pool when this object is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Counts rows with time strictly below olderThan; NULL times are not counted.
  @Override
  public int countXTechSignalsOlderThan(long olderThan) {
    final String _sql = "SELECT COUNT(*) FROM tech_signal WHERE time < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, olderThan);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) gives one row, so the else only guards a cursor that comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to limit rows with time strictly below olderThan. Without ORDER BY, when more rows
  // match than the limit allows, which ones are returned is not fixed by the SQL.
  @Override
  public List<XTechSignalEntity> loadXTechSignalsOlderThan(long olderThan, long limit) {
    final String _sql = "SELECT * FROM tech_signal WHERE time < ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, olderThan);
    _argIndex = 2;
    // The second placeholder takes the limit.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTech = _cursor.getColumnIndexOrThrow("tech");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfScanRecord = _cursor.getColumnIndexOrThrow("scan_record");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfMajorDeviceClass = _cursor.getColumnIndexOrThrow("major_device_class");
      final int _cursorIndexOfDeviceClass = _cursor.getColumnIndexOrThrow("device_class");
      final int _cursorIndexOfConnectedProfiles = _cursor.getColumnIndexOrThrow("connected_profiles");
      final int _cursorIndexOfIsCharging = _cursor.getColumnIndexOrThrow("isCharging");
      final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("activity");
      final int _cursorIndexOfActivityConfidence = _cursor.getColumnIndexOrThrow("activityConfidence");
      final int _cursorIndexOfTransitionActivity = _cursor.getColumnIndexOrThrow("transitionActivity");
      final int _cursorIndexOfTransitionType = _cursor.getColumnIndexOrThrow("transitionType");
      // Pre-sized to the number of matched rows.
      final List<XTechSignalEntity> _result = new ArrayList<XTechSignalEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final XTechSignalEntity _item;
        _item = new XTechSignalEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _item.mac = _tmpMac;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.time = _tmpTime;
        final String _tmpTech;
        _tmpTech = _cursor.getString(_cursorIndexOfTech);
        _item.tech = _tmpTech;
        final Integer _tmpRssi;
        if (_cursor.isNull(_cursorIndexOfRssi)) {
          _tmpRssi = null;
        } else {
          _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        }
        _item.rssi = _tmpRssi;
        final Long _tmpLoc_at;
        if (_cursor.isNull(_cursorIndexOfLocAt)) {
          _tmpLoc_at = null;
        } else {
          _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        }
        _item.loc_at = _tmpLoc_at;
        final String _tmpScan_record;
        _tmpScan_record = _cursor.getString(_cursorIndexOfScanRecord);
        _item.scan_record = _tmpScan_record;
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.state = _tmpState;
        final int _tmpMajorDeviceClass;
        _tmpMajorDeviceClass = _cursor.getInt(_cursorIndexOfMajorDeviceClass);
        _item.majorDeviceClass = _tmpMajorDeviceClass;
        final int _tmpDeviceClass;
        _tmpDeviceClass = _cursor.getInt(_cursorIndexOfDeviceClass);
        _item.deviceClass = _tmpDeviceClass;
        final List<Integer> _tmpConnectedProfiles;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfConnectedProfiles);
        // connected_profiles text goes back through stringToList, pairing with listToString in the
        // insert binding.
        _tmpConnectedProfiles = IntTypeConverters.stringToList(_tmp);
        _item.connectedProfiles = _tmpConnectedProfiles;
        final Boolean _tmpIsCharging;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsCharging)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsCharging);
        }
        // 1 gives true, 0 gives false, NULL gives null.
        _tmpIsCharging = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.isCharging = _tmpIsCharging;
        final Integer _tmpActivity;
        if (_cursor.isNull(_cursorIndexOfActivity)) {
          _tmpActivity = null;
        } else {
          _tmpActivity = _cursor.getInt(_cursorIndexOfActivity);
        }
        _item.activity = _tmpActivity;
        final Integer _tmpActivityConfidence;
        if (_cursor.isNull(_cursorIndexOfActivityConfidence)) {
          _tmpActivityConfidence = null;
        } else {
          _tmpActivityConfidence = _cursor.getInt(_cursorIndexOfActivityConfidence);
        }
        _item.activityConfidence = _tmpActivityConfidence;
        final Integer _tmpTransitionActivity;
        if (_cursor.isNull(_cursorIndexOfTransitionActivity)) {
          _tmpTransitionActivity = null;
        } else {
          _tmpTransitionActivity = _cursor.getInt(_cursorIndexOfTransitionActivity);
        }
        _item.transitionActivity = _tmpTransitionActivity;
        final Integer _tmpTransitionType;
        if (_cursor.isNull(_cursorIndexOfTransitionType)) {
          _tmpTransitionType = null;
        } else {
          _tmpTransitionType = _cursor.getInt(_cursorIndexOfTransitionType);
        }
        _item.transitionType = _tmpTransitionType;
        _result.add(_item);
      }
      // An empty list, not null, is returned when no row matches.
      return _result;
    } finally {
      // Both cursor and query are freed in finally, whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
