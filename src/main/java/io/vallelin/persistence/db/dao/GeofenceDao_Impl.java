/*
 * Implements the geofence DAO on a Room database by turning GeoFenceEntity objects into bound SQL
 * statements, and cursor rows back into entities. The constructor builds four reusable statement
 * holders once: insert, delete by requestId, update by requestId and clear the table. Each write
 * method runs one of them inside a transaction that commits only if no exception escapes. Each
 * read method acquires a pooled query, binds its arguments, maps rows through the same column
 * lookups and IntTypeConverters for the transitions list, and always closes the cursor and
 * releases the query in a finally block.
 */
package io.vallelin.persistence.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import io.vallelin.persistence.db.converters.IntTypeConverters;
import io.vallelin.persistence.db.entity.GeoFenceEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class GeofenceDao_Impl implements GeofenceDao {
  /**
   * Database that every statement and query in this class runs against; its beginTransaction and
   * endTransaction calls bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Shared insert statement; its bind order must match the eight columns listed in its query text.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGeoFenceEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGeoFenceEntity;

  /**
   * Update statement binding all eight columns plus the requestId again for its WHERE clause, nine
   * arguments in all.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGeoFenceEntity;

  /**
   * Argument-free statement that empties the table; acquired and released around each call to
   * deleteAllRowsInTable.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRowsInTable;

  /**
   * Builds each statement holder against the given database so the SQL can be reused across calls;
   * nothing is executed here.
   */
  public GeofenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeoFenceEntity = new EntityInsertionAdapter<GeoFenceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a uniqueness constraint is
        // removed and this row is written in its place, so inserting the same entity twice leaves
        // one row rather than raising an error.
        return "INSERT OR REPLACE INTO `geofence`(`requestId`,`transitions`,`lat`,`lng`,`radius`,`notificationResponsiveness`,`expirationDuration`,`loiteringDelay`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceEntity value) {
        // A null requestId is bound as SQL NULL instead of being passed to bindString.
        if (value.getRequestId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRequestId());
        }
        final String _tmp;
        // The transitions list is stored as one text column; a null result from the converter
        // becomes a NULL column value.
        _tmp = IntTypeConverters.listToString(value.getTransitions());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Placeholders 3 to 8 follow the column order in createQuery: lat, lng and radius go in as
        // REAL and the three timing values as INTEGER, so a radius of 100.5f is stored as 100.5.
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLng());
        stmt.bindDouble(5, value.getRadius());
        stmt.bindLong(6, value.getNotificationResponsiveness());
        stmt.bindLong(7, value.getExpirationDuration());
        stmt.bindLong(8, value.getLoiteringDelay());
      }
    };
    this.__deletionAdapterOfGeoFenceEntity = new EntityDeletionOrUpdateAdapter<GeoFenceEntity>(__db) {
      @Override
      public String createQuery() {
        // Only requestId selects the row; with a null requestId the test `requestId` = NULL is
        // never true in SQL, so nothing is deleted.
        return "DELETE FROM `geofence` WHERE `requestId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceEntity value) {
        if (value.getRequestId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRequestId());
        }
      }
    };
    this.__updateAdapterOfGeoFenceEntity = new EntityDeletionOrUpdateAdapter<GeoFenceEntity>(__db) {
      @Override
      public String createQuery() {
        // The first eight placeholders set every column, requestId included, and the ninth finds
        // the row by that same requestId, so an entity with no stored row changes nothing.
        return "UPDATE OR REPLACE `geofence` SET `requestId` = ?,`transitions` = ?,`lat` = ?,`lng` = ?,`radius` = ?,`notificationResponsiveness` = ?,`expirationDuration` = ?,`loiteringDelay` = ? WHERE `requestId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceEntity value) {
        if (value.getRequestId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRequestId());
        }
        final String _tmp;
        _tmp = IntTypeConverters.listToString(value.getTransitions());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLng());
        stmt.bindDouble(5, value.getRadius());
        stmt.bindLong(6, value.getNotificationResponsiveness());
        stmt.bindLong(7, value.getExpirationDuration());
        stmt.bindLong(8, value.getLoiteringDelay());
        // Placeholder 9 repeats the requestId for the WHERE clause; left unbound it would be NULL
        // and no row would match.
        if (value.getRequestId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRequestId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllRowsInTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in geofence is removed.
        final String _query = "DELETE FROM geofence";
        return _query;
      }
    };
  }

  @Override
  public void insert(GeoFenceEntity geofenceEntityModel) {
    // The begin, mark-successful, end sequence commits only when the insert returns normally; if
    // it throws, endTransaction runs without the success mark and the change is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeoFenceEntity.insert(geofenceEntityModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<GeoFenceEntity> geofenceEntityModels) {
    __db.beginTransaction();
    try {
      // All entities go in under one transaction, so one failing row undoes the whole list; an
      // empty list writes nothing and commits.
      __insertionAdapterOfGeoFenceEntity.insert(geofenceEntityModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(GeoFenceEntity geofenceEntityModel) {
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so a caller cannot tell whether a row was
      // matched.
      __deletionAdapterOfGeoFenceEntity.handle(geofenceEntityModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<GeoFenceEntity> geofenceEntityModels) {
    __db.beginTransaction();
    try {
      // Deletes each entity by its requestId within one transaction; entities with no stored row
      // are passed over.
      __deletionAdapterOfGeoFenceEntity.handleMultiple(geofenceEntityModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(GeoFenceEntity geofenceEntityModel) {
    __db.beginTransaction();
    try {
      // Every field of the entity is written back, not only the changed ones, so a stale entity
      // overwrites newer stored values.
      __updateAdapterOfGeoFenceEntity.handle(geofenceEntityModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<GeoFenceEntity> geofenceEntityModels) {
    __db.beginTransaction();
    try {
      __updateAdapterOfGeoFenceEntity.handleMultiple(geofenceEntityModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTransitions(String requestId, List<Integer> transitions) {
    __db.beginTransaction();
    try {
      // Hands this DAO to the interface's DefaultImpls helper; writes that helper makes through
      // this DAO run inside the transaction opened here, so they commit or roll back together.
      GeofenceDao.DefaultImpls.updateTransitions(GeofenceDao_Impl.this, requestId, transitions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRowsInTable() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back to its holder for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRowsInTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRowsInTable.release(_stmt);
    }
  }

  @Override
  public GeoFenceEntity loadGeofenceForRequestId(String id) {
    final String _sql = "SELECT * FROM geofence WHERE requestId = ?";
    // acquire takes a pooled query with one argument slot; it must be released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the comparison never true, so a null id yields a null result.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read; getColumnIndexOrThrow
      // throws if one of these columns is missing from the result.
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfTransitions = _cursor.getColumnIndexOrThrow("transitions");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfRadius = _cursor.getColumnIndexOrThrow("radius");
      final int _cursorIndexOfNotificationResponsiveness = _cursor.getColumnIndexOrThrow("notificationResponsiveness");
      final int _cursorIndexOfExpirationDuration = _cursor.getColumnIndexOrThrow("expirationDuration");
      final int _cursorIndexOfLoiteringDelay = _cursor.getColumnIndexOrThrow("loiteringDelay");
      final GeoFenceEntity _result;
      // Only the first matching row is mapped; an empty cursor gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final List<Integer> _tmpTransitions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTransitions);
        // The converter rebuilds the transitions list from the stored text.
        _tmpTransitions = IntTypeConverters.stringToList(_tmp);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        final float _tmpRadius;
        // radius is read back with getFloat although it was bound with bindDouble, matching the
        // float parameter of the entity constructor.
        _tmpRadius = _cursor.getFloat(_cursorIndexOfRadius);
        final int _tmpNotificationResponsiveness;
        _tmpNotificationResponsiveness = _cursor.getInt(_cursorIndexOfNotificationResponsiveness);
        final long _tmpExpirationDuration;
        _tmpExpirationDuration = _cursor.getLong(_cursorIndexOfExpirationDuration);
        final int _tmpLoiteringDelay;
        _tmpLoiteringDelay = _cursor.getInt(_cursorIndexOfLoiteringDelay);
        _result = new GeoFenceEntity(_tmpRequestId,_tmpTransitions,_tmpLat,_tmpLng,_tmpRadius,_tmpNotificationResponsiveness,_tmpExpirationDuration,_tmpLoiteringDelay);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GeoFenceEntity> loadGeofencesAtLocation(double lat, double lng) {
    // Coordinates are compared for exact equality, so only rows whose stored lat and lng equal the
    // arguments exactly are returned: 51.5 does not match 51.5000001.
    final String _sql = "SELECT * FROM geofence WHERE lat = ? AND lng = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, lat);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, lng);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfTransitions = _cursor.getColumnIndexOrThrow("transitions");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfRadius = _cursor.getColumnIndexOrThrow("radius");
      final int _cursorIndexOfNotificationResponsiveness = _cursor.getColumnIndexOrThrow("notificationResponsiveness");
      final int _cursorIndexOfExpirationDuration = _cursor.getColumnIndexOrThrow("expirationDuration");
      final int _cursorIndexOfLoiteringDelay = _cursor.getColumnIndexOrThrow("loiteringDelay");
      // Presized to the cursor's row count; the loop adds one entity per row in cursor order.
      final List<GeoFenceEntity> _result = new ArrayList<GeoFenceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GeoFenceEntity _item;
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final List<Integer> _tmpTransitions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTransitions);
        _tmpTransitions = IntTypeConverters.stringToList(_tmp);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        final float _tmpRadius;
        _tmpRadius = _cursor.getFloat(_cursorIndexOfRadius);
        final int _tmpNotificationResponsiveness;
        _tmpNotificationResponsiveness = _cursor.getInt(_cursorIndexOfNotificationResponsiveness);
        final long _tmpExpirationDuration;
        _tmpExpirationDuration = _cursor.getLong(_cursorIndexOfExpirationDuration);
        final int _tmpLoiteringDelay;
        _tmpLoiteringDelay = _cursor.getInt(_cursorIndexOfLoiteringDelay);
        _item = new GeoFenceEntity(_tmpRequestId,_tmpTransitions,_tmpLat,_tmpLng,_tmpRadius,_tmpNotificationResponsiveness,_tmpExpirationDuration,_tmpLoiteringDelay);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GeoFenceEntity> loadGeofences(int skip) {
    // The skip value is bound to LIMIT, so it caps the rows returned: 5 gives at most 5 rows, and
    // a negative value means no limit in SQLite. With no ORDER BY, which rows come back is not
    // fixed.
    final String _sql = "SELECT * FROM geofence LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, skip);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfTransitions = _cursor.getColumnIndexOrThrow("transitions");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfRadius = _cursor.getColumnIndexOrThrow("radius");
      final int _cursorIndexOfNotificationResponsiveness = _cursor.getColumnIndexOrThrow("notificationResponsiveness");
      final int _cursorIndexOfExpirationDuration = _cursor.getColumnIndexOrThrow("expirationDuration");
      final int _cursorIndexOfLoiteringDelay = _cursor.getColumnIndexOrThrow("loiteringDelay");
      final List<GeoFenceEntity> _result = new ArrayList<GeoFenceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GeoFenceEntity _item;
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final List<Integer> _tmpTransitions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTransitions);
        _tmpTransitions = IntTypeConverters.stringToList(_tmp);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        final float _tmpRadius;
        _tmpRadius = _cursor.getFloat(_cursorIndexOfRadius);
        final int _tmpNotificationResponsiveness;
        _tmpNotificationResponsiveness = _cursor.getInt(_cursorIndexOfNotificationResponsiveness);
        final long _tmpExpirationDuration;
        _tmpExpirationDuration = _cursor.getLong(_cursorIndexOfExpirationDuration);
        final int _tmpLoiteringDelay;
        _tmpLoiteringDelay = _cursor.getInt(_cursorIndexOfLoiteringDelay);
        _item = new GeoFenceEntity(_tmpRequestId,_tmpTransitions,_tmpLat,_tmpLng,_tmpRadius,_tmpNotificationResponsiveness,_tmpExpirationDuration,_tmpLoiteringDelay);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GeoFenceEntity> loadAllGeofences() {
    final String _sql = "SELECT * FROM geofence";
    // No arguments, so the query is acquired with zero slots and the whole table is mapped into
    // memory.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfTransitions = _cursor.getColumnIndexOrThrow("transitions");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfRadius = _cursor.getColumnIndexOrThrow("radius");
      final int _cursorIndexOfNotificationResponsiveness = _cursor.getColumnIndexOrThrow("notificationResponsiveness");
      final int _cursorIndexOfExpirationDuration = _cursor.getColumnIndexOrThrow("expirationDuration");
      final int _cursorIndexOfLoiteringDelay = _cursor.getColumnIndexOrThrow("loiteringDelay");
      final List<GeoFenceEntity> _result = new ArrayList<GeoFenceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GeoFenceEntity _item;
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final List<Integer> _tmpTransitions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTransitions);
        _tmpTransitions = IntTypeConverters.stringToList(_tmp);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        final float _tmpRadius;
        _tmpRadius = _cursor.getFloat(_cursorIndexOfRadius);
        final int _tmpNotificationResponsiveness;
        _tmpNotificationResponsiveness = _cursor.getInt(_cursorIndexOfNotificationResponsiveness);
        final long _tmpExpirationDuration;
        _tmpExpirationDuration = _cursor.getLong(_cursorIndexOfExpirationDuration);
        final int _tmpLoiteringDelay;
        _tmpLoiteringDelay = _cursor.getInt(_cursorIndexOfLoiteringDelay);
        _item = new GeoFenceEntity(_tmpRequestId,_tmpTransitions,_tmpLat,_tmpLng,_tmpRadius,_tmpNotificationResponsiveness,_tmpExpirationDuration,_tmpLoiteringDelay);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countAllGeofences() {
    final String _sql = "SELECT COUNT(*) FROM geofence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      int _result;
      // COUNT(*) yields one row; the else branch returns 0 only if the cursor comes back empty.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp;
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
