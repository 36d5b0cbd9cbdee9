package io.vallelin.locs.utils

import android.annotation.TargetApi
import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import com.google.gson.Gson
import io.vallelin.locs.common.storage.CustomPreferenceManager
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.data.ExceptionLog

/**
 * Guards against JobScheduler's limit of pending jobs per app: WorkManager cannot schedule once
 * the app holds [MAX_PENDING_JOBS] of them.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class JobSchedulerHelper(private val context: Context) {

    /**
     * Cancels all of the app's pending jobs when they reached the limit, only once per install.
     *
     * @return true when they were cancelled.
     */
    fun cancelAllPendingJobsOnceOnlyIfOverMax(): Boolean {
        val preferences = CustomPreferenceManager.getDefaultSharedPreferences(context)
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
        if (preferences.getBoolean(KEY_CANCELLED_PENDING_JOBS, false) || jobScheduler == null ||
            jobScheduler.allPendingJobs.size < MAX_PENDING_JOBS) {
            return false
        }
        jobScheduler.cancelAll()
        preferences.edit().putBoolean(KEY_CANCELLED_PENDING_JOBS, true).apply()
        return true
    }

    companion object {

        const val MAX_PENDING_JOBS = 100

        private const val KEY_CANCELLED_PENDING_JOBS = "x.cancelledAllPendingJobs"
        private const val KEY_EXCEPTION_LOG_TO_INSERT = "x.exceptionLogToInsert"

        /**
         * When the app's pending jobs reached the limit (e.g. after a crash of scheduling), keeps an
         * exception log of it in the preferences, so that the next start inserts it (see
         * [getExceptionLogToInsert]); XLogger must be initialized.
         */
        @JvmStatic
        fun getExceptionLogInfoIfOverMaxPendingJobs(context: Context): ExceptionLog? {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
            val pendingJobs = jobScheduler?.allPendingJobs?.size ?: 0
            if (pendingJobs < MAX_PENDING_JOBS) {
                return null
            }
            val exceptionLog = XLogger.get().logRepository.mapToExceptionLog(
                IllegalStateException("Pending jobs over max: $pendingJobs"), false, false)
            CustomPreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_EXCEPTION_LOG_TO_INSERT, Gson().toJson(exceptionLog))
                .apply()
            return exceptionLog
        }

        /**
         * The exception log kept by [getExceptionLogInfoIfOverMaxPendingJobs], once: it is removed
         * from the preferences.
         */
        @JvmStatic
        fun getExceptionLogToInsert(): ExceptionLog? {
            val preferences = CustomPreferenceManager.getDefaultSharedPreferences(ContextProvider.applicationContext)
            val json = preferences.getString(KEY_EXCEPTION_LOG_TO_INSERT, null) ?: return null
            preferences.edit().remove(KEY_EXCEPTION_LOG_TO_INSERT).apply()
            return Gson().fromJson(json, ExceptionLog::class.java)
        }
    }
}
