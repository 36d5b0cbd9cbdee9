/*
 * Schedules and runs a one-shot job that registers the SDK again about ten seconds after it is
 * requested. This is the path the boot receiver uses. onStartJob moves the registration onto
 * SdkVoyager's executor and returns at once. Registration happens only when an SDK secret is
 * stored. The fixed job id 100 means a new schedule replaces a pending keep-alive job.
 */
package com.welnevo.sdk.data.task

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.welnevo.SdkVoyager
import com.welnevo.sdk.domain.SdkRegistrar

/**
 * Registers the SDK again shortly after the job is scheduled
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class KeepAliveJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        val sdkVoyager = SdkVoyager
        sdkVoyager.initialize(applicationContext)
        // Registration runs on the SDK executor instead of the main thread that calls onStartJob.
        sdkVoyager.executor().execute { registerSdk(this) }
        // Returning true tells the system the job is still working after this method returns.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Returning true asks the system to reschedule the job if it is stopped early.
        return true
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    companion object KeepAliveScheduler {
        fun scheduleKeepAlive(context: Context) {
            val systemService = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val componentName = android.content.ComponentName(
                context,
                KeepAliveJobService::class.java
            )
            val builder = JobInfo.Builder(100, componentName)
            // A 10000 ms minimum latency and a 10001 ms deadline pin the start to about ten
            // seconds after scheduling.
            builder.setMinimumLatency(10000)
            builder.setOverrideDeadline(10001)
            // The job is not persisted, so a reboot drops it; the boot receiver schedules it
            // again.
            builder.setPersisted(false)
            val resultCode = systemService.schedule(builder.build())
            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                return
            }
            SdkVoyager.errorReporter()
        }

        private fun registerSdk(service: KeepAliveJobService) {
            val voyager = SdkVoyager
            val keyValueStore = voyager.keyValueRepository()
            val secretKey = keyValueStore.keyValueStore.getString("sdk_secret", null)
            // Without a stored secret the job does nothing.
            if (secretKey != null) {
                SdkRegistrar.register(
                    service.applicationContext,
                    secretKey
                )
            }
        }
    }
}
