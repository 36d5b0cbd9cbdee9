package com.welnevo.sdk.data.task

import android.app.job.JobParameters
import android.app.job.JobService
import com.welnevo.ExecutionType
import com.welnevo.SdkVoyager

/** Runs a job's task on the SDK executor and finishes the job when it is done. */
class JobTaskExecutor(private val voyager: SdkVoyager) {
    @Volatile
    var service: JobService? = null

    fun execute(executionType: ExecutionType?, callback: ParamsCallback) {
        voyager.executor().execute {
            if (executionType != null) {
                TaskRunner.run(voyager.context(), executionType.id.toLong(), executionType.name, TaskRunner.TYPE_EXECUTION, "")
            }
            service?.jobFinished(callback.parameters, false)
        }
    }

    class ParamsCallback(val parameters: JobParameters)
}
