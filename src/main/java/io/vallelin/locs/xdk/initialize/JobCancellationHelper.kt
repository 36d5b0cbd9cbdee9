/*
 * Performs a one-time cleanup that cancels WorkManager work and every JobScheduler job once too
 * many jobs are pending. A boolean flag in the given SharedPreferences records that the cleanup
 * ran, so later calls return false early. The separate work-scheduling preferences are cleared in
 * the same pass.
 */
package io.vallelin.locs.xdk.initialize

import android.annotation.SuppressLint
import android.app.job.JobScheduler
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting
import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.vallelin.common.storage.SharedPrefsHelper
import io.vallelin.xlog.XLog
import java.util.concurrent.TimeUnit

/**
 * Preference key for the flag that marks the cleanup as done.
 */
const val CANCELLATION_KEY = "xm.cancellation.key"

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class JobCancellationHelper(val context: Context,
                            val sharedPreferences: SharedPreferences = SharedPrefsHelper.provideCustomSharedPrefs(context)) {

    @VisibleForTesting
    fun didAlreadyCancel(): Boolean = sharedPreferences.getBoolean(CANCELLATION_KEY, false)

    @VisibleForTesting
    fun didNotAlreadyCancel(): Boolean = !didAlreadyCancel()

    @VisibleForTesting
    fun setAlreadyCancelled(): Boolean = sharedPreferences.edit().putBoolean(CANCELLATION_KEY, true).commit()

    /**
     * Returns true only when a cleanup actually ran; any exception is logged and gives false. With
     * the default of 99, the cleanup needs 100 or more pending jobs.
     */
    fun cancelAllWorkAndJobsIfNeeded(maxPendingJobs: Int = 99): Boolean {
        try {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

            // The flag is checked first, so once the cleanup has run the pending job list is not
            // read.
            if (didAlreadyCancel() || jobScheduler.allPendingJobs.size <= maxPendingJobs) {
                return false
            }

            val workManager = WorkManager.getInstance()
            var workInfoList: List<WorkInfo>? = null

            try {
                // Waits at most 30 seconds for the tagged work list; a timeout or other failure
                // leaves it null, which leads to cancelling all work.
                workInfoList = workManager.getWorkInfosByTag("xworkInfoTag").get(30L, TimeUnit.SECONDS)
            } catch (throwable: Throwable) {
                XLog.d(throwable)
            }

            // If tagged work exists, only that tag is cancelled; otherwise all work in this
            // WorkManager is cancelled.
            if (workInfoList != null && workInfoList.isNotEmpty()) {
                workManager.cancelAllWorkByTag("xworkInfoTag")
            } else {
                workManager.cancelAllWork()
            }

            clearAllWorkScheduleSharedPrefs()
            jobScheduler.cancelAll()
            // The flag is set last, so if any earlier step throws it stays unset and the next call
            // tries again.
            setAlreadyCancelled()
            return true

        } catch (throwable: Throwable) {
            XLog.w(throwable)
        }
        return false
    }

    @SuppressLint("ApplySharedPref")
    fun clearAllWorkScheduleSharedPrefs() {
        SharedPrefsHelper.provideWorkSchedulingSharedPrefs(context)
            .edit()
            .clear()
            .commit()
    }
}
