package io.vallelin.persistence.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import io.vallelin.persistence.db.converters.TransitionEventConverter;
import io.vallelin.persistence.db.entity.ActivityTransitionEntity;
import com.google.android.gms.location.ActivityTransitionEvent;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ActivityTransitionDao_Impl implements ActivityTransitionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfActivityTransitionEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfActivityTransitionEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ActivityTransitionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityTransitionEntity = new EntityInsertionAdapter<ActivityTransitionEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `activity_transition`(`transition_EVENTS`,`id`,`created_at`) VALUES (?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityTransitionEntity value) {
        final String _tmp;
        _tmp = TransitionEventConverter.eventListToJson(value.getTransitionEvents());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getCreatedAt());
      }
    };
    this.__deletionAdapterOfActivityTransitionEntity = new EntityDeletionOrUpdateAdapter<ActivityTransitionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `activity_transition` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityTransitionEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activity_transition";
        return _query;
      }
    };
  }

  @Override
  public long countAll() {
    final String _sql = "SELECT count(id) from activity_transition";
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
  public ActivityTransitionEntity getActivityTransitionEntity(long id) {
    final String _sql = "SELECT * FROM activity_transition WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTransitionEvents = _cursor.getColumnIndexOrThrow("transition_EVENTS");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final ActivityTransitionEntity _result;
      if(_cursor.moveToFirst()) {
        final ActivityTransitionEntity _item;
        final List<ActivityTransitionEvent> _tmpTransitionEvents;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTransitionEvents);
        _tmpTransitionEvents = TransitionEventConverter.jsonToEventList(_tmp);
        _item = new ActivityTransitionEntity(_tmpTransitionEvents);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        _result = _item;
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
  public List<ActivityTransitionEntity> getMostRecent(int limit) {
    final String _sql = "SELECT * FROM activity_transition ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTransitionEvents = _cursor.getColumnIndexOrThrow("transition_EVENTS");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final List<ActivityTransitionEntity> _result = new ArrayList<ActivityTransitionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityTransitionEntity _item;
        final List<ActivityTransitionEvent> _tmpTransitionEvents;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTransitionEvents);
        _tmpTransitionEvents = TransitionEventConverter.jsonToEventList(_tmp);
        _item = new ActivityTransitionEntity(_tmpTransitionEvents);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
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
  public void insert(ActivityTransitionEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityTransitionEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<ActivityTransitionEntity> entityList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityTransitionEntity.insert(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ActivityTransitionEntity entity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfActivityTransitionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<ActivityTransitionEntity> entityList) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfActivityTransitionEntity.handleMultiple(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
