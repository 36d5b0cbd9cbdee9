/*
 * Re-registers the SDK with the stored secret, then holds the job open for three minutes on a
 * worker thread. It finishes by asking the system for a reschedule. Each start creates a new
 * single-thread executor and stores it in a field, and onStopJob shuts that executor down with an
 * interrupt.
 */
package com.welnevo.sdk.data.task

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import com.welnevo.SdkVoyager
import com.welnevo.sdk.domain.SdkRegistrar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A long running registration task scheduled with the [android.app.job.JobScheduler]
 * api introduced in API level 21
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LongRunningJobService : JobService() {
    var executorService: ExecutorService? = null

    override fun onStartJob(params: JobParameters?): Boolean {
        val sdkVoyager = SdkVoyager
        sdkVoyager.initialize(applicationContext)
        val factory = sdkVoyager.threadFactory()
        executorService = Executors.newSingleThreadExecutor(factory)

        // params is asserted non-null here, so a null JobParameters throws on the worker thread.
        executorService!!.execute { runLongTask(this, params!!) }
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // shutdownNow interrupts the worker, which ends the sleep early and goes on to the finally
        // block.
        executorService!!.shutdownNow()
        return false
    }

    companion object {

        private fun runLongTask(service: LongRunningJobService, parameters: JobParameters) {
            try {
                val voyager = SdkVoyager
                val keyValueStore = voyager.keyValueRepository()
                val secretKey = keyValueStore.keyValueStore.getString("sdk_secret", null)
                if (secretKey != null) {
                    SdkRegistrar.register(
                        service.applicationContext,
                        secretKey
                    )
                }
                // 1000 × 60 × 3 = 180000 ms, so the job stays open for three minutes after
                // registering.
                Thread.sleep(1000L * 60 * 3)
            } catch (e: Exception) {
                // Any exception lands here, including the interrupt from shutdownNow; the thread's
                // interrupt flag is set again.
                Thread.currentThread().interrupt()
            } finally {
                // The finally block runs on every path, so jobFinished with reschedule true is
                // always called and the system queues the job again.
                service.jobFinished(parameters, true)
            }
        }
    }
}
