package io.vallelin.locs.finder

import android.content.Context
import android.support.annotation.VisibleForTesting
import io.vallelin.locs.common.utils.XLoggerHelper
import io.vallelin.locs.finder.db.DatabaseEntity
import io.vallelin.locs.finder.network.NetworkEntity
import io.vallelin.locs.utils.JobSchedulerHelper
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.networkmodule.NetworkService
import io.vallelin.persistence.AppDatabase
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.data.ExceptionLog

//The `EntityFinder` is an object responsible to initialize
// all entities used by the sdk.
//
//It makes decisions under the hood using the given context,
//which instance to hold.
//
//It holds all the entities with common instances based
//on the application's context so that the library won't have multiple instances
object EntityFinder {

    /**
     * is addressed once over the entities created
     * so initalization of the library should happen
     * at the beginning before any action can take place
     * */
    @VisibleForTesting
    var initialized = false

    /**
     * Both are lateinit, so calling either getter before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var networkEntity: IEntity<NetworkService>
    private lateinit var databaseEntity: IEntity<AppDatabase>

    /**
     * initializes [XLogger] and [NetworkService]
     *
     * Note: the initialization of the [NetworkService] can be called
     * at the application class
     *
     * network service is based on the application context and
     * [XLogger] is used from all different parts of the lib
     */
    @Synchronized
    @JvmStatic
    fun init(context: Context, actionAfterInit: () -> Unit = {}): EntityFinder =
        this.apply {
            // Entities keep the application context so they do not hold on to an Activity passed
            // in by the caller.
            val applicationContext = context.applicationContext

            networkEntity = NetworkEntity(applicationContext)

            // XLogger must be initialized before XLogger.get() is used just below to insert the
            // pending exception log.
            XLoggerHelper.initialize(applicationContext, MainConfigUtil.provideXLoggerSettings(context))
            val exceptionLogToInsert: ExceptionLog? = JobSchedulerHelper.getExceptionLogToInsert()

            // A null result means no pending exception log, so nothing is inserted.
            exceptionLogToInsert?.apply { XLogger.get().logRepository.exceptionDao.insert(this) }

            databaseEntity = DatabaseEntity(context.applicationContext).apply {
                dbCleanup()
            }

            // Set only after every step above returns; if one throws, this stays false.
            initialized = true

            // Runs while still holding the init lock, so a slow callback blocks the getters.
            actionAfterInit()
        }

    /**
     * gets the [NetworkService] instance
     */
    @Synchronized
    @JvmStatic
    fun getNetworkService(): NetworkService = networkEntity.get()

    /**
     * gets the [AppDatabase] instance
     */
    @Synchronized
    @JvmStatic
    fun getAppDatabase(): AppDatabase = databaseEntity.get()
}
