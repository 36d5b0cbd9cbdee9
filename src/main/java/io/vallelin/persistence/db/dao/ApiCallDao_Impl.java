package io.vallelin.persistence.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import io.vallelin.persistence.db.entity.ApiCallEntity;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ApiCallDao_Impl implements ApiCallDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfApiCallEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfApiCallEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ApiCallDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiCallEntity = new EntityInsertionAdapter<ApiCallEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `apicall`(`endpoint`,`time`,`metered_bytes`,`unmetered_bytes`,`id`,`day_month_year`) VALUES (?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApiCallEntity value) {
        if (value.getEndpoint() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEndpoint());
        }
        stmt.bindLong(2, value.getTime());
        stmt.bindLong(3, value.getMeteredBytes());
        stmt.bindLong(4, value.getUnmeteredBytes());
        stmt.bindLong(5, value.getId());
        if (value.getDayMonthYear() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDayMonthYear());
        }
      }
    };
    this.__deletionAdapterOfApiCallEntity = new EntityDeletionOrUpdateAdapter<ApiCallEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `apicall` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApiCallEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM apicall";
        return _query;
      }
    };
  }

  @Override
  public long meteredBytesConsumedForDay(String dayMonthYear) {
    final String _sql = "SELECT sum(metered_bytes) FROM apicall GROUP BY day_month_year HAVING day_month_year = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dayMonthYear == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dayMonthYear);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long unmeteredBytesConsumedForDay(String dayMonthYear) {
    final String _sql = "SELECT sum(unmetered_bytes) FROM apicall GROUP BY day_month_year HAVING day_month_year = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dayMonthYear == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dayMonthYear);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long bytesConsumedForDay(String dayMonthYear) {
    final String _sql = "SELECT (sum(metered_bytes) + sum(unmetered_bytes)) FROM apicall GROUP BY day_month_year HAVING day_month_year = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dayMonthYear == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dayMonthYear);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long endpointBytesConsumedForDay(String endpoint, String dayMonthYear) {
    final String _sql = "SELECT (sum(metered_bytes) + sum(unmetered_bytes)) FROM apicall WHERE endpoint = ? GROUP BY day_month_year HAVING day_month_year = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (endpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endpoint);
    }
    _argIndex = 2;
    if (dayMonthYear == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dayMonthYear);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long endpointMeteredBytesConsumedForDay(String endpoint, String dayMonthYear) {
    final String _sql = "SELECT sum(metered_bytes) FROM apicall WHERE endpoint = ? GROUP BY day_month_year HAVING day_month_year = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (endpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endpoint);
    }
    _argIndex = 2;
    if (dayMonthYear == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dayMonthYear);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countApiCallsForDate(String dayMonthYear) {
    final String _sql = "SELECT count(id) FROM apicall WHERE day_month_year = ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dayMonthYear == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dayMonthYear);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countApiCallsForEndpoint(String endpoint) {
    final String _sql = "SELECT count(id) FROM apicall WHERE endpoint = ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (endpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endpoint);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countAll() {
    final String _sql = "select count(id) from apicall";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ApiCallEntity> loadApiCalls(int limit) {
    final String _sql = "SELECT * FROM apicall ORDER BY time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEndpoint = _cursor.getColumnIndexOrThrow("endpoint");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfMeteredBytes = _cursor.getColumnIndexOrThrow("metered_bytes");
      final int _cursorIndexOfUnmeteredBytes = _cursor.getColumnIndexOrThrow("unmetered_bytes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final List<ApiCallEntity> _result = new ArrayList<ApiCallEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApiCallEntity _item;
        final String _tmpEndpoint;
        _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpMeteredBytes;
        _tmpMeteredBytes = _cursor.getLong(_cursorIndexOfMeteredBytes);
        final long _tmpUnmeteredBytes;
        _tmpUnmeteredBytes = _cursor.getLong(_cursorIndexOfUnmeteredBytes);
        _item = new ApiCallEntity(_tmpEndpoint, _tmpTime, _tmpMeteredBytes, _tmpUnmeteredBytes);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _item.setDayMonthYear(_tmpDayMonthYear);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ApiCallEntity> loadApiCallsForDate(String dayMonthYear, int limit) {
    final String _sql = "SELECT * FROM apicall WHERE day_month_year = ? ORDER BY time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (dayMonthYear == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dayMonthYear);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEndpoint = _cursor.getColumnIndexOrThrow("endpoint");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfMeteredBytes = _cursor.getColumnIndexOrThrow("metered_bytes");
      final int _cursorIndexOfUnmeteredBytes = _cursor.getColumnIndexOrThrow("unmetered_bytes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final List<ApiCallEntity> _result = new ArrayList<ApiCallEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApiCallEntity _item;
        final String _tmpEndpoint;
        _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpMeteredBytes;
        _tmpMeteredBytes = _cursor.getLong(_cursorIndexOfMeteredBytes);
        final long _tmpUnmeteredBytes;
        _tmpUnmeteredBytes = _cursor.getLong(_cursorIndexOfUnmeteredBytes);
        _item = new ApiCallEntity(_tmpEndpoint, _tmpTime, _tmpMeteredBytes, _tmpUnmeteredBytes);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _item.setDayMonthYear(_tmpDayMonthYear);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ApiCallEntity> loadApiCallsForEndpoint(String endpoint, int limit) {
    final String _sql = "SELECT * FROM apicall WHERE endpoint = ? ORDER BY time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (endpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endpoint);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEndpoint = _cursor.getColumnIndexOrThrow("endpoint");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfMeteredBytes = _cursor.getColumnIndexOrThrow("metered_bytes");
      final int _cursorIndexOfUnmeteredBytes = _cursor.getColumnIndexOrThrow("unmetered_bytes");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final List<ApiCallEntity> _result = new ArrayList<ApiCallEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApiCallEntity _item;
        final String _tmpEndpoint;
        _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpMeteredBytes;
        _tmpMeteredBytes = _cursor.getLong(_cursorIndexOfMeteredBytes);
        final long _tmpUnmeteredBytes;
        _tmpUnmeteredBytes = _cursor.getLong(_cursorIndexOfUnmeteredBytes);
        _item = new ApiCallEntity(_tmpEndpoint, _tmpTime, _tmpMeteredBytes, _tmpUnmeteredBytes);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _item.setDayMonthYear(_tmpDayMonthYear);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearTable() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public void insert(ApiCallEntity apiCallEntity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiCallEntity.insert(apiCallEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<ApiCallEntity> apiCallEntities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiCallEntity.insert(apiCallEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ApiCallEntity apiCallEntity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfApiCallEntity.handle(apiCallEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<ApiCallEntity> apiCallEntities) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfApiCallEntity.handleMultiple(apiCallEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
