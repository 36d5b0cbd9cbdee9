package io.vallelin.xlog.persistence.log;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import io.reactivex.Single;
import io.vallelin.xlog.data.LogBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the log table (written in the style of Room's generated code). getLogs runs its
 * query when the Single is subscribed to.
 */
@SuppressWarnings("unchecked")
public class LogDao_Impl implements LogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLogBody;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLogBody;

  public LogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogBody = new EntityInsertionAdapter<LogBody>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `log`(`id`,`level`,`tag`,`message`,`created`,`install_id`,`stacktrace`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBody value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLevel());
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        stmt.bindString(4, value.getMessage());
        stmt.bindLong(5, value.getCreated());
        stmt.bindString(6, value.getInstallId());
        if (value.getStackTrace() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStackTrace());
        }
      }
    };
    this.__deletionAdapterOfLogBody = new EntityDeletionOrUpdateAdapter<LogBody>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `log` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBody value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insertLog(LogBody logBody) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLogBody.insertAndReturnId(logBody);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLogs(List<LogBody> logBodies) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLogBody.handleMultiple(logBodies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<LogBody>> getLogs(int limit) {
    final String _sql = "SELECT * FROM log ORDER BY id LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, limit);
    return Single.fromCallable(new Callable<List<LogBody>>() {
      @Override
      public List<LogBody> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfInstallId = _cursor.getColumnIndexOrThrow("install_id");
          final int _cursorIndexOfStackTrace = _cursor.getColumnIndexOrThrow("stacktrace");
          final List<LogBody> _result = new ArrayList<LogBody>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(new LogBody(_cursor.getLong(_cursorIndexOfId),
                _cursor.getInt(_cursorIndexOfLevel),
                _cursor.getString(_cursorIndexOfTag),
                _cursor.getString(_cursorIndexOfMessage),
                _cursor.getLong(_cursorIndexOfCreated),
                _cursor.getString(_cursorIndexOfInstallId),
                _cursor.getString(_cursorIndexOfStackTrace)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
