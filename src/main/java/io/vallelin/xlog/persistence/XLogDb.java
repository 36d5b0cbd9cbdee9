package io.vallelin.xlog.persistence;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import io.vallelin.xlog.data.ExceptionLog;
import io.vallelin.xlog.data.LogBody;
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao;
import io.vallelin.xlog.persistence.log.LogDao;

/**
 * The logs and exception logs kept until they are sent.
 */
@Database(entities = {ExceptionLog.class, LogBody.class}, version = 1, exportSchema = false)
public abstract class XLogDb extends RoomDatabase {

    private static volatile XLogDb INSTANCE;

    public abstract ExceptionLogDao exceptionLogDao();

    public abstract LogDao logDao();

    public static XLogDb instance(Context context) {
        if (INSTANCE == null) {
            synchronized (XLogDb.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), XLogDb.class, "xlog.db")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
