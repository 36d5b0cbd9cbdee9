package org.torvodor.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;

/**
 * The app's Room database: one SpeedTest table. DatabaseSingleton builds it.
 */
@Database(entities = {SpeedTest.class}, version = 1, exportSchema = false)
@TypeConverters({SpeedTestConverters.class})
public abstract class SpeedTestDatabase extends RoomDatabase {

    /**
     * Migrations between schema versions; none yet, so a version change recreates the table.
     */
    public static final Migration[] migrations = {};

    public abstract SpeedTestDAO speedTestDAO();
}
