package io.vallelin.persistence.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import io.vallelin.persistence.db.entity.WorkReportEntity;

@SuppressWarnings("unchecked")
public class WorkReportDao_Impl implements WorkReportDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWorkReportEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWorkReportsOlderThan;

  public WorkReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkReportEntity = new EntityInsertionAdapter<WorkReportEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `work_report`(`time`,`tag`,`duration_millis`,`total_sent`,`id`,`day_month_year`) VALUES (?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkReportEntity value) {
        stmt.bindLong(1, value.getTime());
        if (value.getTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTag());
        }
        if (value.getDurationMillis() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDurationMillis());
        }
        if (value.getTotalSent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTotalSent());
        }
        stmt.bindLong(5, value.getId());
        if (value.getDayMonthYear() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDayMonthYear());
        }
      }
    };
    this.__preparedStmtOfDeleteWorkReportsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM work_report WHERE time < ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(WorkReportEntity workReportEntity) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWorkReportEntity.insertAndReturnId(workReportEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public WorkReportEntity loadMostRecentWorkReport(String tag) {
    final String _sql = "SELECT * FROM work_report WHERE tag = ? ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfTotalSent = _cursor.getColumnIndexOrThrow("total_sent");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final WorkReportEntity _result;
      if(_cursor.moveToFirst()) {
        final WorkReportEntity _item;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        final Long _tmpDurationMillis;
        if (_cursor.isNull(_cursorIndexOfDurationMillis)) {
          _tmpDurationMillis = null;
        } else {
          _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        }
        final Integer _tmpTotalSent;
        if (_cursor.isNull(_cursorIndexOfTotalSent)) {
          _tmpTotalSent = null;
        } else {
          _tmpTotalSent = _cursor.getInt(_cursorIndexOfTotalSent);
        }
        _item = new WorkReportEntity(_tmpTime, _tmpTag, _tmpDurationMillis, _tmpTotalSent);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _item.setDayMonthYear(_tmpDayMonthYear);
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
  public void deleteWorkReportsOlderThan(long time) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWorkReportsOlderThan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, time);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWorkReportsOlderThan.release(_stmt);
    }
  }
}
