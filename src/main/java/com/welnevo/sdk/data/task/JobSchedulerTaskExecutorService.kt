/*
 * Runs SDK tasks through JobScheduler. scheduleTask turns a Bundle carrying an EXECUTION_TYPE name
 * into a non-persisted job. The job id is offset by the type's id, and the Bundle is attached as
 * transient extras. On start, onStartJob reads the type back and hands it to a lazily built
 * JobTaskExecutor, with a callback wrapping the job parameters. The executor holds this service
 * until onStopJob clears it.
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
import android.os.Bundle
import com.welnevo.ExecutionType
import com.welnevo.SdkVoyager

/**
 * A [JobService] that runs the SDK task described by its transient extras.
 */
@TargetApi(Build.VERSION_CODES.O)
class JobSchedulerTaskExecutorService : JobService() {
    /**
     * Built on first use, which is after the service exists.
     */
    private val executor by lazy { JobTaskExecutor(SdkVoyager) }

    override fun onStartJob(parameters: JobParameters?): Boolean {
        if (parameters?.transientExtras == null) {
            return false
        }
        val voyager = SdkVoyager
        voyager.initialize(applicationContext)
        // A missing key yields a null type that still reaches the executor; a name that is not an
        // ExecutionType makes valueOf throw.
        val executionType = parameters.transientExtras.getString("EXECUTION_TYPE")?.let {
            ExecutionType.valueOf(it)
        }
        executor.service = this
        executor.execute(
            executionType,
            JobTaskExecutor.ParamsCallback(parameters)
        )
        // Returning true keeps the job open; finishing it is left to the executor through the
        // parameters callback.
        return true
    }

    override fun onStopJob(parameters: JobParameters?): Boolean {
        // Drops the executor's reference to this stopped service; false asks for no reschedule.
        executor.service = null
        return false
    }

    companion object TaskScheduler {
        const val defaultId = 44884488

        fun scheduleTask(context: Context, bundle: Bundle) {
            val executionType: ExecutionType? = bundle.getString("EXECUTION_TYPE")?.let {
                ExecutionType.valueOf(it)
            }
            val type = executionType ?: return
            // Each type gets its own job id: a type with id 3 maps to 44884491. Scheduling the
            // same type again replaces its pending job, while different types coexist.
            val jobId = defaultId + type.id
            type.toString()
            val componentName = ComponentName(
                context,
                JobSchedulerTaskExecutorService::class.java
            )
            val builder = JobInfo.Builder(jobId, componentName)
            // With no other constraints, the 3000 ms override deadline makes the job run within
            // about three seconds.
            builder.setOverrideDeadline(3000L)
            builder.setPersisted(false)
            builder.setTransientExtras(bundle)
            try {
                val info = builder.build()
                val componentService = SdkVoyager
                // The JobScheduler system service is looked up once and cached on SdkVoyager.
                if (componentService.jobScheduler == null) {
                    componentService.jobScheduler =
                        componentService.context().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
                }
                val jobScheduler = componentService.jobScheduler
                val resultCode = jobScheduler!!.schedule(info)
                // A failed schedule, or any exception during build or schedule, leads to a call to
                // SdkVoyager.errorReporter(); nothing is retried here.
                if (resultCode == JobScheduler.RESULT_FAILURE) {
                    info.toString()
                    jobScheduler.allPendingJobs.size
                    componentService.errorReporter()
                }
            } catch (e: Exception) {
                SdkVoyager.errorReporter()
            }
        }
    }
}
