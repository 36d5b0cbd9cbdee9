/*
 * Buffers app log entries and exception reports through local DAOs and uploads them in batches
 * through a remote data source. log() prints to logcat, then, when remote logging is on and the
 * priority passes the configured level, hands the entry to the executor, which stores it and
 * checks whether enough rows exist to push; a successful push deletes the sent rows. Exceptions
 * take a parallel path: a matching stored record gets its count raised, otherwise a new record is
 * inserted, and then each of the four fatal/uncaught groups is checked against a batch size and a
 * flush interval whose start time lives in SharedPreferences. Every asynchronous subscription is
 * added to one CompositeDisposable.
 */
package io.vallelin.xlog.data

import android.content.SharedPreferences
import android.os.Process
import android.support.annotation.VisibleForTesting
import android.support.annotation.WorkerThread
import android.util.Log
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.network.LogDataSource
import io.vallelin.xlog.network.exception.ObjectEncoder
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao
import io.vallelin.xlog.persistence.log.LogDao
import io.vallelin.xlog.scheduler.BaseSchedulerProvider
import io.vallelin.xlog.utils.ExceptionHelper
import io.vallelin.xlog.utils.TimeHelper
import io.vallelin.xlog.utils.tryCatchISEAndSQLE
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService

open class LogRepository(
        private val exceptionHelper: ExceptionHelper,
        @VisibleForTesting val objectEncoder: ObjectEncoder,
        @VisibleForTesting val remoteConfig: RemoteConfig,
        val exceptionDao: ExceptionLogDao,
        val logDao: LogDao,
        private val executor: ExecutorService,
        private val sharedPreferences: SharedPreferences,
        val logRemoteSource: LogDataSource,
        private val timeHelper: TimeHelper,
        @JvmField internal val schedulerProvider: BaseSchedulerProvider,
        private val device: Device) {


    /**
     * Holds the subscriptions made by flushLogsIfNecessary, pushLogs and pushPacketAndExceptions
     * so they can be disposed together.
     */
    internal val disposables = CompositeDisposable()

    private companion object { const val TAG = "LogRepository" }


    @JvmOverloads
    fun log(priority: Int, tag: String, message: String, throwable: Throwable? = null) {
        // Printing happens on the caller's thread and does not depend on the remote settings.
        printLn(priority, tag, message)

        // For example, with logLevel 5 (Log.WARN) a priority 4 (Log.INFO) entry is printed but
        // never stored.
        if (remoteConfig.configSettings.remoteLogEnabled
                && priority >= remoteConfig.configSettings.logLevel) {
            executor.execute {
                // Lowers the priority of the executor thread that runs the database write and
                // flush check.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                persistLog(priority, tag, message, throwable)
            }
        }
    }


    @WorkerThread
    fun persistLog(priority: Int, tag: String?, message: String, throwable: Throwable? = null) {
        // With no throwable, the stack trace field is empty text rather than null.
        val body = LogBody(0L,
                priority,
                tag,
                message,
                timeHelper.currentTimeInMillis,
                remoteConfig.configSettings.install_id,
                throwable.run { if (throwable == null) "" else exceptionHelper.getStackTrace(throwable) })

        tryCatchISEAndSQLE { logDao.insertLog(body) }

        // The batch check runs after every insert, so uploads are driven by new entries arriving.
        flushLogsIfNecessary()
    }


    fun flushLogsIfNecessary() {
        tryCatchISEAndSQLE {
            // Reads at most logBatchMax rows and pushes only when at least logBatchMin came back;
            // with min 10 and max 50, 7 stored rows send nothing and 60 stored rows send the
            // oldest 50 the DAO returns.
            disposables.add(logDao
                    .getLogs(remoteConfig.configSettings.logBatchMax)
                    .observeOn(schedulerProvider.io())
                    .subscribe({ logs ->
                        if (logs.size >= remoteConfig.configSettings.logBatchMin) pushLogs(logs)
                    }, { e -> Log.e(TAG, e.localizedMessage) }))
        }
    }


    /**
     * Rows are deleted only after a successful response, and exactly the ones sent, so a failed
     * upload leaves them for the next flush.
     */
    fun pushLogs(logBodies: List<LogBody>) {
        disposables.add(logRemoteSource
                .sendLogs(objectEncoder.encode(logBodies))
                .subscribeOn(schedulerProvider.io())
                .subscribe({ response -> if (response.isSuccessful) tryCatchISEAndSQLE { logDao.deleteLogs(logBodies) } },
                        { e -> Log.e(TAG, e.localizedMessage) }))
    }


    open fun printLn(priority: Int, tag: String?, message: String?) {
        // A null message is printed as empty text.
        if (remoteConfig.configSettings.logcatEnabled) Log.println(priority, tag, message ?: "")
    }


    open fun endFailedTransaction(exception: Throwable, fatal: Boolean, uncaught: Boolean) {
        executor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

            // && binds tighter than ||, so a report is kept if it is uncaught and saving uncaught
            // reports is on, or if it is caught and saving caught reports is on.
            if (remoteConfig.configSettings.saveUncaughtXLogs && uncaught
                    || remoteConfig.configSettings.saveCaughtXLogs && !uncaught) {

                // The lookup key is the top frame's class plus the message, so repeats of the same
                // message from the same class share one record.
                val exceptionLog = getException(exception)

                exceptionLog
                        ?.run { updateExceptionInfoCount(this, timeHelper.currentTimeInMillis) }

                if (exceptionLog == null) saveException(exception, fatal, uncaught)
            }
        }
    }


    fun saveException(exception: Throwable, fatal: Boolean, uncaught: Boolean) {
        val exceptionLog = mapToExceptionLog(exception, fatal, uncaught)

        tryCatchISEAndSQLE { exceptionDao.insert(exceptionLog) }

        flushExceptionsIfReady()
    }


    @VisibleForTesting
    fun updateExceptionInfoCount(exceptionLog: ExceptionLog, currentDate: Long) {
        val updatedException = exceptionLog.copyAndIncrement(currentDate)

        tryCatchISEAndSQLE { exceptionDao.insert(updatedException) }

        flushExceptionsIfReady()
    }


    @VisibleForTesting
    @Synchronized
    fun flushExceptionsIfReady() {
        flushExceptionsIfReady(fatal = false, uncaught = true)
        flushExceptionsIfReady(fatal = false, uncaught = false)
        flushExceptionsIfReady(fatal = true, uncaught = false)
        flushExceptionsIfReady(fatal = true, uncaught = true)
    }


    @VisibleForTesting
    @Synchronized
    fun flushExceptionsIfReady(fatal: Boolean, uncaught: Boolean) {
        var exceptionsFatalAndUncaught: List<ExceptionLog> = emptyList()

        tryCatchISEAndSQLE {
            exceptionsFatalAndUncaught = exceptionDao
                    .getExceptionLogs(remoteConfig.configSettings.batchMax, fatal, uncaught)
        }

        // 0 means no flush time has been recorded for this group yet.
        val lastTimeSaved = sharedPreferences
                .getLong(getKeyLastTimeSaved(fatal, uncaught), 0)

        // isTimeToFlush is false when lastTimeSaved is 0, so the first check for a group never
        // uploads.
        if (exceptionsFatalAndUncaught.isNotEmpty() && isTimeToFlush(
                        lastTimeSaved,
                        exceptionsFatalAndUncaught.size,
                        remoteConfig.configSettings.batchMin,
                        remoteConfig.configSettings.flushInterval)) {
            pushPacketAndExceptions(exceptionsFatalAndUncaught, fatal, uncaught)
        }

        // Starts the interval clock for a group on its first check.
        if (lastTimeSaved == 0L) saveCurrentFlushTime(fatal, uncaught)
    }


    @VisibleForTesting
    fun getKeyLastTimeSaved(fatal: Boolean, uncaught: Boolean): String {
        // For fatal true and uncaught false this gives "key:last_saved" followed by "truefalse",
        // one key per group.
        return "key:last_saved" + fatal + uncaught
    }


    fun pushPacketAndExceptions(exceptions: List<ExceptionLog>, fatal: Boolean, uncaught: Boolean) {
        // When this setting is off nothing is sent and the stored rows stay in place.
        if (remoteConfig.configSettings.sendXLogsWithBatchSize) {

            disposables.add(logRemoteSource
                    .sendExceptions(objectEncoder.encode(exceptions))
                    .subscribeOn(schedulerProvider.io())
                    .subscribe({ response ->
                        if (response.isSuccessful) {
                            tryCatchISEAndSQLE { exceptionDao.deleteExceptionLogs(exceptions) }
                            // The clock restarts only on success, so after a failed upload the
                            // interval has already passed and the next check tries again.
                            saveCurrentFlushTime(fatal, uncaught)
                        }
                    }, { error -> Log.e(LogRepository::class.java.simpleName, error.localizedMessage) }))
        }
    }


    /**
     * Blocks the calling thread until the upload completes; returns null on success, a Throwable
     * carrying the error body on an unsuccessful response, or the exception caught while sending.
     */
    fun sendExceptionsLogsForcibly(exceptions: List<ExceptionLog>,
                                   subscribeOn: Scheduler = Schedulers.newThread(),
                                   observerOn: Scheduler = Schedulers.newThread()): Throwable? {
        val encodedExceptions = objectEncoder.encode(exceptions)

        return try {
            val response = logRemoteSource
                    .sendExceptions(encodedExceptions)
                    .subscribeOn(subscribeOn)
                    .observeOn(observerOn)
                    .blockingGet()

            if (response.isSuccessful) {
                null
            } else
                Throwable("Failed: ${response.errorBody()?.string()}")
        } catch (e: Throwable) {
            e
        }
    }


    /**
     * Returns null both when no record matches and when the query inside tryCatchISEAndSQLE does
     * not produce a result.
     */
    fun getException(exception: Throwable): ExceptionLog? {
        var exceptionLog: ExceptionLog? = null

        tryCatchISEAndSQLE {
            exceptionLog = exceptionDao
                    .getExceptionLog(constructErrorStringFromThrowable(exception))
        }

        return exceptionLog
    }


    @VisibleForTesting
    @JvmOverloads
    fun saveCurrentFlushTime(fatal: Boolean, uncaught: Boolean,
                             keyLastTimeSaved: String = getKeyLastTimeSaved(fatal, uncaught)) {
        // apply() writes the preference asynchronously; the value is visible in memory to later
        // reads right away.
        sharedPreferences.edit().putLong(keyLastTimeSaved, timeHelper.currentTimeInMillis).apply()
    }


    @VisibleForTesting
    fun isTimeToFlush(lastTimeSaved: Long, rowCount: Int, batchMinimum: Int, maxTime: Long): Boolean {
        // With flushInterval 60 seconds, a group last saved 30 seconds ago flushes only if it
        // holds at least batchMin rows (3 rows with batchMin 5 gives false, 5 gives true); after
        // 61 seconds any nonempty group flushes.
        return lastTimeSaved != 0L &&
                (timeHelper.currentTimeInMillis - lastTimeSaved >= timeHelper.convertSecondsToMillis(maxTime)
                        || rowCount >= batchMinimum)
    }


    /**
     * firstSeenAt and lastSeenAt read the clock separately, so they may differ by a few
     * milliseconds.
     */
    fun mapToExceptionLog(throwable: Throwable, fatal: Boolean, uncaught: Boolean): ExceptionLog {

        return ExceptionLog(
                error = constructErrorStringFromThrowable(throwable),
                fatal = fatal,
                uncaught = uncaught,
                sdkVersion = remoteConfig.configSettings.sdkVersion,
                deviceModel = device.model,
                manufacturer = device.manufacturer,
                lastSeenAt = timeHelper.currentTimeInMillis,
                total = 1,
                firstSeenAt = timeHelper.currentTimeInMillis,
                className = throwable.stackTrace.first().className,
                lineNumber = throwable.stackTrace.first().lineNumber,
                appVersion = remoteConfig.appVersion ?: "",
                osVersion = device.os,
                stackTrace = exceptionHelper.getStackTrace(throwable),
                install_id = remoteConfig.configSettings.install_id
        )
    }


    @VisibleForTesting
    fun constructErrorStringFromThrowable(throwable: Throwable): String {
        // Requires a non-empty stack trace, since first() throws on an empty array; a top frame
        // class com.example.Foo with message "boom" gives "com.example.Foo:boom".
        return throwable.stackTrace.first().className + ":" + throwable.localizedMessage
    }


}
