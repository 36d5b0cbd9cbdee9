/*
 * Root Dagger module of the logging library: it pulls in the exception, log and persistence
 * modules and supplies shared pieces such as RemoteConfig, the combined LogRemoteSource, logging
 * and gzip interceptors, device data, helpers, the crash manager and threading. Bindings marked
 * @Singleton live as long as the component; Gson, TimeHelper and ExceptionHelper are made fresh on
 * each injection.
 */
package io.vallelin.xlog.di.module

import android.content.Context
import android.os.Build

import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import io.vallelin.xlog.CrashManager
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.Device
import io.vallelin.xlog.data.LogRepository
import io.vallelin.xlog.di.annotation.Body
import io.vallelin.xlog.di.annotation.Header
import io.vallelin.xlog.network.GzipRequestInterceptor
import io.vallelin.xlog.network.LogRemoteSource
import io.vallelin.xlog.network.exception.ExceptionApi
import io.vallelin.xlog.network.log.LogApi
import io.vallelin.xlog.scheduler.BaseSchedulerProvider
import io.vallelin.xlog.scheduler.SchedulerProvider
import io.vallelin.xlog.utils.ExceptionHelper
import io.vallelin.xlog.utils.TimeHelper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.inject.Singleton

import okhttp3.logging.HttpLoggingInterceptor

@Module(includes = [
    ExceptionNetworkModule::class,
    LogNetworkModule::class,
    PersistenceModule::class])
class LibraryModule {

    @Provides
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideRemoteConfig(context: Context, configSettings: ConfigSettings): RemoteConfig =
            RemoteConfig(context, configSettings)


    @Provides
    @Singleton
    fun provideLogRemoteSource(logApi: LogApi, exceptionApi: ExceptionApi): LogRemoteSource =
            LogRemoteSource(exceptionApi, logApi)


    @Provides
    @Header
    fun provideHeaderInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // Both logging interceptors are set to NONE, so neither headers nor bodies are logged
            // unless a level is changed here.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    @Provides
    @Body
    fun provideBodyInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    @Provides
    @Singleton
    fun provideSharedPreferences(context: Context) =
            context.getSharedPreferences("key:xlog_preferences", Context.MODE_PRIVATE)

    @Provides
    @Singleton
    fun provideGzipInterceptor(): GzipRequestInterceptor {
        return GzipRequestInterceptor()
    }

    @Provides
    @Singleton
    fun provideDevice(): Device {
        return Device(
                apiLevel = Build.VERSION.SDK_INT,
                deviceName = Build.DEVICE,
                model = Build.MODEL,
                manufacturer = Build.MANUFACTURER,
                osVersion = Build.VERSION.RELEASE ?: "None Available"
        )
    }

    @Provides
    fun provideTimeHelper(): TimeHelper = TimeHelper()

    @Provides
    fun provideExceptionHelper(): ExceptionHelper = ExceptionHelper()

    /**
     * Being a singleton, the handler is captured once, at first injection; a default handler
     * installed later is not seen here, and the value is null when none was set.
     */
    @Provides
    @Singleton
    fun provideDefaultUncaughtExceptionHandler(): Thread.UncaughtExceptionHandler? =
            Thread.getDefaultUncaughtExceptionHandler()

    @Provides
    @Singleton
    fun provideCrashManager(uncaughtExceptionHandler: Thread.UncaughtExceptionHandler?,
                            remoteConfig: RemoteConfig,
                            logRepository: LogRepository): CrashManager {
        return CrashManager(logRepository, remoteConfig, uncaughtExceptionHandler)
    }

    /**
     * One worker thread, shared as a singleton, so tasks submitted to it run one at a time in
     * submission order.
     */
    @Provides
    @Singleton
    fun provideSingleExecutor(): ExecutorService = Executors.newSingleThreadExecutor()

    @Provides
    @Singleton
    fun provideSchedulerProvider(): BaseSchedulerProvider = SchedulerProvider()
}
