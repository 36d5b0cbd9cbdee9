/*
 * Builds and holds the logging library's object graph, one instance per process: remote config,
 * two network modules, storage, executor, device info, repository and crash manager. Each piece is
 * a lazy property created on first read. Reading crashManager pulls in logRepository, which in
 * turn builds logRemoteSource, the network APIs and the database DAOs. Callers reach the module
 * through instance.
 */
package io.vallelin.xlog.dependency

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.support.annotation.RestrictTo

import io.vallelin.xlog.CrashManager
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.Device
import io.vallelin.xlog.data.LogRepository
import io.vallelin.xlog.network.LogRemoteSource
import io.vallelin.xlog.network.exception.GsonObjectEncoder
import io.vallelin.xlog.persistence.XLogDb
import io.vallelin.xlog.scheduler.BaseSchedulerProvider
import io.vallelin.xlog.scheduler.SchedulerProvider

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.Interceptor

/**
 * Default arguments are evaluated left to right, so remoteConfig exists before the two module
 * defaults and both network modules share that same RemoteConfig.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class LibraryModule constructor(
        private val context: Context,
        private val configSettings: ConfigSettings,
        private val remoteConfig: RemoteConfig = RemoteConfig(context, configSettings),
        private val logModule: LogNetworkModule = LogNetworkModule(context, remoteConfig),
        private val exceptionModule: ExceptionNetworkModule = ExceptionNetworkModule(context, remoteConfig)) {

    companion object {
        /**
         * Holding the first caller's context in a static field raises a lint warning that this
         * annotation silences. That context stays referenced for as long as the class is loaded.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: LibraryModule? = null

        @JvmStatic
        @Synchronized
        fun instance(context: Context, configSettings: ConfigSettings): LibraryModule {

            // Double-checked creation: only the first call's context and configSettings are used,
            // and later calls get the existing instance whatever they pass.
            if (INSTANCE == null) {
                synchronized(LibraryModule::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = LibraryModule(
                                context,
                                configSettings)
                    }
                }
            }
            return INSTANCE as LibraryModule
        }
    }

    /**
     * Captures whichever handler is the default at the moment this is first read, not at
     * construction, and that handler is handed to CrashManager.
     */
    val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? by lazy {
        return@lazy Thread.getDefaultUncaughtExceptionHandler()
    }

    /**
     * One worker thread, so submitted tasks run one at a time in submission order.
     */
    val singleExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("key:xlog_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Built from Build constants. If RELEASE is null, a fixed placeholder text is stored instead.
     */
    val device: Device by lazy {
        Device(
                Build.VERSION.SDK_INT,
                Build.DEVICE,
                Build.MODEL,
                Build.MANUFACTURER,
                Build.VERSION.RELEASE ?: "None Available"
        )
    }

    val schedulerProvider: BaseSchedulerProvider by lazy {
        SchedulerProvider()
    }

    /**
     * Reading this forces both network modules to build their APIs, including their OkHttp
     * clients.
     */
    val logRemoteSource: LogRemoteSource by lazy {
        LogRemoteSource(
                exceptionModule.exceptionApi,
                logModule.logApi
        )
    }

    val gzipInterceptor: Interceptor by lazy {
        return@lazy configSettings.gzipInterceptor
    }

    /**
     * The helper factories return a new object on each call, but lazy keeps only the ones created
     * here.
     */
    val logRepository: LogRepository by lazy {
        LogRepository(
                provideExceptionHelper(),
                GsonObjectEncoder,
                remoteConfig,
                XLogDb.instance(context).exceptionLogDao(), XLogDb.instance(context).logDao(),
                singleExecutor,
                sharedPreferences,
                logRemoteSource,
                provideTimeHelper(),
                schedulerProvider,
                device)
    }

    val crashManager: CrashManager by lazy {
        CrashManager(
                logRepository,
                remoteConfig,
                defaultUncaughtExceptionHandler
        )
    }
}
