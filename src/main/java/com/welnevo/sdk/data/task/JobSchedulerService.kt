/*
 * Runs one SDK task when its job starts. It reads a JobPayload from the job's transient extras
 * through the shared TransientDataStore and passes the payload's id, name and type to TaskRunner.
 * The task runs synchronously in onStartJob, and the job is then finished at once without a
 * reschedule.
 */
package com.welnevo.sdk.data.task

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import com.welnevo.JobPayload
import com.welnevo.SdkVoyager
import com.welnevo.TransientDataStore

/**
 * A task scheduled with the [android.app.job.JobScheduler] api introduced in API level
 * 21 .
 */
@TargetApi(Build.VERSION_CODES.O)
class JobSchedulerService : JobService() {

    override fun onStartJob(parameters: JobParameters): Boolean {
        val sdkVoyager = SdkVoyager
        sdkVoyager.initialize(applicationContext)

        val bundle = parameters.transientExtras
        if (sdkVoyager.transientDataStore == null) {
            sdkVoyager.transientDataStore = TransientDataStore()
        }
        // The cast throws if the store returns anything other than a JobPayload.
        val jobPayload = sdkVoyager.transientDataStore!!.read(bundle) as JobPayload

        TaskRunner.run(
            applicationContext,
            jobPayload.taskId,
            jobPayload.taskName,
            jobPayload.taskType,
            ""
        )
        jobFinished(parameters, false)
        // Returning false tells the system no work remains after this method.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Returning false means a stopped job is not rescheduled.
        return false
    }
}
