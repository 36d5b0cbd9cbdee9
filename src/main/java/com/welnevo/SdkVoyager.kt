package com.welnevo

import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import android.util.Log
import com.welnevo.sdk.data.task.TaskExecutorImpl
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * Holds the SDK's shared components; each is made on first use.
 */
object SdkVoyager {
    private var appContext: Context? = null
    private var database: SdkDatabaseHelper? = null
    private val sdkExecutor: Executor by lazy { Executors.newSingleThreadExecutor(threadFactory()) }

    var uriTableMapper: UriTableMapper? = null
    var transientDataStore: TransientDataStore? = null
    var jobScheduler: JobScheduler? = null
    var localBinder: LocalBinder? = null
    var pendingTaskQueue: PendingTaskQueue? = null
    var taskExecutor: TaskExecutorImpl? = null
    var bootTask: BootTask? = null

    /** Keeps the application context; a null context changes nothing. */
    @Synchronized
    fun initialize(context: Context?) {
        if (context != null) {
            appContext = context.applicationContext ?: context
        }
    }

    fun context(): Context = appContext ?: throw IllegalStateException("SdkVoyager is not initialized")

    @Synchronized
    fun databaseHelper(): SdkDatabaseHelper {
        if (database == null) {
            database = SdkDatabaseHelper(context())
        }
        return database!!
    }

    fun bundleFactory(): TaskBundles = TaskBundles

    fun deviceSdk(): DeviceSdk = DeviceSdk(Build.VERSION.SDK_INT)

    fun errorReporter() {
        Log.w("WelnevoSdk", "a task could not be scheduled")
    }

    fun executor(): Executor = sdkExecutor

    fun threadFactory(): ThreadFactory = ThreadFactory { runnable -> Thread(runnable, "welnevo-sdk").apply { isDaemon = true } }

    fun keyValueRepository(): KeyValueRepository = KeyValueRepository(context(), "welnevo_sdk")

    fun consentRepository(): KeyValueRepository = KeyValueRepository(context(), "welnevo_consent")
}
