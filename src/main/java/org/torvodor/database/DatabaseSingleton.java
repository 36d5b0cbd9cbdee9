/*
 * Builds the Room database on the first call and hands the same instance to every later caller.
 */
package org.torvodor.database;

import android.arch.persistence.room.Room;
import android.content.Context;

public class DatabaseSingleton {

    private static volatile SpeedTestDatabase instance;

    public static SpeedTestDatabase getSpeedTestDatabase(final Context context) {
        // Locking on the class keeps two threads from each building a database.
        synchronized (DatabaseSingleton.class) {
            if (instance == null) {
                // When no migration path covers an upgrade, Room drops and recreates the tables,
                // and stored tests are lost; queries are also allowed on the main thread.
                instance = Room.databaseBuilder(context,
                        SpeedTestDatabase.class, "SpeedTestDatabase")
                                .fallbackToDestructiveMigration()
                                .allowMainThreadQueries()
                        .addMigrations(SpeedTestDatabase.migrations)
                                .build();
            }
        }
        return instance;
    }
}
