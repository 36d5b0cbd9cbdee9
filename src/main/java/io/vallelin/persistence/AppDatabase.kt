package io.vallelin.persistence

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import android.support.annotation.VisibleForTesting
import io.vallelin.persistence.db.dao.ActivityRecognitionDao
import io.vallelin.persistence.db.dao.ActivityTransitionDao
import io.vallelin.persistence.db.dao.ApiCallDao
import io.vallelin.persistence.db.dao.BCaptureDao
import io.vallelin.persistence.db.dao.BatchDao
import io.vallelin.persistence.db.dao.BcnKnownDao
import io.vallelin.persistence.db.dao.GeofenceDao
import io.vallelin.persistence.db.dao.LocXDao
import io.vallelin.persistence.db.dao.SignalDao
import io.vallelin.persistence.db.dao.VisualLocXDao
import io.vallelin.persistence.db.dao.WorkReportDao
import io.vallelin.persistence.db.dao.XTechSignalDao
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity
import io.vallelin.persistence.db.entity.ActivityTransitionEntity
import io.vallelin.persistence.db.entity.ApiCallEntity
import io.vallelin.persistence.db.entity.BCaptureEntity
import io.vallelin.persistence.db.entity.BatchEntity
import io.vallelin.persistence.db.entity.BcnKnownEntity
import io.vallelin.persistence.db.entity.GeoFenceEntity
import io.vallelin.persistence.db.entity.LocXEntity
import io.vallelin.persistence.db.entity.SignalEntity
import io.vallelin.persistence.db.entity.VisualLocXEntity
import io.vallelin.persistence.db.entity.WorkReportEntity
import io.vallelin.persistence.db.entity.XTechSignalEntity

/**
 * Singleton instance at application persistence layer which is a wrapper around
 * [SQLiteDatabase]
 *
 * @see [Database]
 * @see [Entity]
 * @see [RoomDatabase] and [Room.databaseBuilder]
 */
@Database(entities = [(ApiCallEntity::class),
    (VisualLocXEntity::class),
    (LocXEntity::class),
    (BatchEntity::class),
    (BCaptureEntity::class),
    (BcnKnownEntity::class),
    (XTechSignalEntity::class),
    (SignalEntity::class),
    (WorkReportEntity::class),
    (GeoFenceEntity::class),
    (ActivityRecognitionEntity::class),
    (ActivityTransitionEntity::class)],
    version = 18415, exportSchema = true)
/**
 * Room generates the implementation. Changing any entity requires raising the version; with the
 * destructive fallback below, any version change without a migration wipes stored data.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Get the data access object for [ApiCallEntity]
     *
     * @return [ApiCallDao]
     */
    abstract fun apiCallDao(): ApiCallDao

    /**
     * Get the data access object for [VisualLocXEntity]
     *
     * @return [VisualLocXDao]
     */
    abstract fun visualLocXDao(): VisualLocXDao

    /**
     * Get the data access object for [LocXEntity]
     *
     * @return [LocXDao]
     */
    abstract fun locXDao(): LocXDao

    /**
     * Get the data access object for [BatchEntity]
     *
     * @return [BatchDao]
     */
    abstract fun batchDao(): BatchDao

    /**
     * Get the data access object for [BCaptureEntity]
     *
     * @return [BCaptureDao]
     */
    abstract fun bCaptureDao(): BCaptureDao

    /**
     * Get the data access object for [BcnKnownEntity]
     *
     * @return [BcnKnownDao]
     */
    abstract fun bcnKnownDao(): BcnKnownDao

    /**
     * Get the data access object for [XTechSignalEntity]
     *
     * @return [XTechSignalDao]
     */
    abstract fun xTechSignalDao(): XTechSignalDao

    /**
     * Get the data access object for [SignalEntity]
     *
     * @return [SignalDao]
     */
    abstract fun signalDao(): SignalDao

    /**
     * Get the data access object for [WorkReportEntity]
     *
     * @return [WorkReportDao]
     */
    abstract fun workReportDao(): WorkReportDao

    /**
     * Get the data access object for [GeoFenceEntity]
     *
     * @return [GeofenceDao]
     */
    abstract fun geofenceDao(): GeofenceDao

    /**
     * Data access object for ActivityRecognitionEntity rows.
     */
    abstract fun activityRecognitionDao(): ActivityRecognitionDao

    /**
     * Data access object for ActivityTransitionEntity rows.
     */
    abstract fun activityTransitionDao(): ActivityTransitionDao


    companion object {

        /**
         * Room uses this as the database file name, so renaming it opens a new, empty database.
         */
        @VisibleForTesting
        val DATABASE_NAME = "basic-x-db"

        // For Singleton instantiation
        @Volatile private var sInstance: AppDatabase? = null

        /**
         * Double-checked locking. The unlocked read is the fast path once built, and the volatile
         * field makes the built instance visible to all threads.
         */
        @JvmStatic
        fun getInstance(context: Context) =
            sInstance ?:
                synchronized(AppDatabase::class.java) {
                    // The check is repeated under the lock so that threads that passed the first
                    // check together build only one database. The application context is passed so
                    // that the singleton never holds a caller's Activity.
                    sInstance ?:
                        Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                            /**
                             * Note: Destructive-Migration occurs if migration path isn't provided from a prior
                             * [RoomDatabase] version. Tables will be dropped and re-created.
                             */
                            .fallbackToDestructiveMigration()
                            .build()
                    .also { sInstance = it }
                }
    }

}
