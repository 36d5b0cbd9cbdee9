package io.vallelin.persistence.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import io.vallelin.persistence.db.converters.DetectedActivityConverter;
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity;
import com.google.android.gms.location.DetectedActivity;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ActivityRecognitionDao_Impl implements ActivityRecognitionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfActivityRecognitionEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfActivityRecognitionEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ActivityRecognitionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityRecognitionEntity = new EntityInsertionAdapter<ActivityRecognitionEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `activity_recog`(`elapsed_time`,`most_probable`,`probable_activities`,`detection_time`,`id`,`created_at`) VALUES (?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityRecognitionEntity value) {
        stmt.bindLong(1, value.getElapsedRealtimeMillis());
        final String _tmp;
        _tmp = DetectedActivityConverter.activityToJson(value.getMostProbableActivity());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = DetectedActivityConverter.activityListToJson(value.getProbableActivities());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        stmt.bindLong(4, value.getDetectionTime());
        stmt.bindLong(5, value.getId());
        stmt.bindLong(6, value.getCreatedAt());
      }
    };
    this.__deletionAdapterOfActivityRecognitionEntity = new EntityDeletionOrUpdateAdapter<ActivityRecognitionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `activity_recog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityRecognitionEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activity_recog";
        return _query;
      }
    };
  }

  @Override
  public long countAll() {
    final String _sql = "SELECT count(id) from activity_recog";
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
  public ActivityRecognitionEntity getActivityRecognitionEntity(long id) {
    final String _sql = "SELECT * FROM activity_recog WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfElapsedRealtimeMillis = _cursor.getColumnIndexOrThrow("elapsed_time");
      final int _cursorIndexOfMostProbableActivity = _cursor.getColumnIndexOrThrow("most_probable");
      final int _cursorIndexOfProbableActivities = _cursor.getColumnIndexOrThrow("probable_activities");
      final int _cursorIndexOfDetectionTime = _cursor.getColumnIndexOrThrow("detection_time");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final ActivityRecognitionEntity _result;
      if(_cursor.moveToFirst()) {
        final ActivityRecognitionEntity _item;
        final long _tmpElapsedRealtimeMillis;
        _tmpElapsedRealtimeMillis = _cursor.getLong(_cursorIndexOfElapsedRealtimeMillis);
        final DetectedActivity _tmpMostProbableActivity;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMostProbableActivity);
        _tmpMostProbableActivity = DetectedActivityConverter.jsonToActivity(_tmp);
        final List<DetectedActivity> _tmpProbableActivities;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProbableActivities);
        _tmpProbableActivities = DetectedActivityConverter.jsonToActivityList(_tmp_1);
        final long _tmpDetectionTime;
        _tmpDetectionTime = _cursor.getLong(_cursorIndexOfDetectionTime);
        _item = new ActivityRecognitionEntity(_tmpElapsedRealtimeMillis, _tmpMostProbableActivity, _tmpProbableActivities, _tmpDetectionTime);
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
  public List<ActivityRecognitionEntity> getMostRecent(int limit) {
    final String _sql = "SELECT * FROM activity_recog ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfElapsedRealtimeMillis = _cursor.getColumnIndexOrThrow("elapsed_time");
      final int _cursorIndexOfMostProbableActivity = _cursor.getColumnIndexOrThrow("most_probable");
      final int _cursorIndexOfProbableActivities = _cursor.getColumnIndexOrThrow("probable_activities");
      final int _cursorIndexOfDetectionTime = _cursor.getColumnIndexOrThrow("detection_time");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final List<ActivityRecognitionEntity> _result = new ArrayList<ActivityRecognitionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityRecognitionEntity _item;
        final long _tmpElapsedRealtimeMillis;
        _tmpElapsedRealtimeMillis = _cursor.getLong(_cursorIndexOfElapsedRealtimeMillis);
        final DetectedActivity _tmpMostProbableActivity;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMostProbableActivity);
        _tmpMostProbableActivity = DetectedActivityConverter.jsonToActivity(_tmp);
        final List<DetectedActivity> _tmpProbableActivities;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProbableActivities);
        _tmpProbableActivities = DetectedActivityConverter.jsonToActivityList(_tmp_1);
        final long _tmpDetectionTime;
        _tmpDetectionTime = _cursor.getLong(_cursorIndexOfDetectionTime);
        _item = new ActivityRecognitionEntity(_tmpElapsedRealtimeMillis, _tmpMostProbableActivity, _tmpProbableActivities, _tmpDetectionTime);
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
  public void insert(ActivityRecognitionEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityRecognitionEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<ActivityRecognitionEntity> entityList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityRecognitionEntity.insert(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ActivityRecognitionEntity entity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfActivityRecognitionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<ActivityRecognitionEntity> entityList) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfActivityRecognitionEntity.handleMultiple(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
