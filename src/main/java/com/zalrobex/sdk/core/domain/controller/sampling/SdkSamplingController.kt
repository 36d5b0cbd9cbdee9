/*
 * Schedules a persisted JobScheduler job that, on each run, starts the SDK controller for a
 * bounded window and then reports the job finished. startScheduler cancels and re-registers the
 * job; it is periodic every 15 minutes only when SdkDatabaseAvailability allows data generation,
 * and otherwise it is a one-off. On a run, onStartJob records JobScheduler as the work mode in
 * WorkMode, the host receiver, and the event and profile properties. startLimitedJob then posts a
 * 10-second end timer on the main looper and starts the controller. The job is finished through
 * the controller's completion callback or the timer, and onStopJob only removes the pending timer.
 */
package com.zalrobex.sdk.core.domain.controller.sampling

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.annotation.RequiresApi

import com.zalrobex.sdk.core.broadcast.receiver.HostReceiver
import com.zalrobex.sdk.core.repository.sqlite.SdkDatabaseAvailability
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.EventProperty
import com.zalrobex.weplansdk.LimitedJobEvent
import com.zalrobex.weplansdk.ProfileProperty
import com.zalrobex.weplansdk.SdkControllerProvider
import com.zalrobex.weplansdk.SdkDependencies
import com.zalrobex.weplansdk.SdkEventNotifier
import com.zalrobex.weplansdk.WorkMode

@RequiresApi(21)
object SdkSamplingController {

    // JobScheduler ID
    private const val JOB_ID: Int = 27071987
    /**
     * Linear backoff multiplies this delay by the retry count, so the third retry waits 30000 ms.
     */
    private const val JOB_BACKOFF_INITIAL_DELAY = 10000L
    private const val JOB_DUTY_CYCLE = 15L * 60L * 1000L               // Each 15 minutes if allowed
    const val JOB_BACKGROUND_LIFETIME = 10000L // 10 seconds of lifetime for each limited job

    @RequiresApi(21)
    fun startScheduler(context: Context) {
        Logger.info("Start Scheduler")
        val cp = "jobscheduler"

        // The string passed here is the system service name for the job scheduler, which is why
        // the cast to JobScheduler holds.
        val jobScheduler = context.getSystemService(cp) as JobScheduler

        // Cancel the current job before scheduling it again
        jobScheduler.cancel(JOB_ID)

        // We schedule job
        val componentName = ComponentName(context, SdkSampleJobService::class.java)

        val builder = JobInfo.Builder(JOB_ID, componentName)
        builder.setPersisted(true).setRequiresCharging(false)
        builder.setBackoffCriteria(JOB_BACKOFF_INITIAL_DELAY, JobInfo.BACKOFF_POLICY_LINEAR)

        if (SdkDatabaseAvailability.canGenerateData(context)) {
            // Without a period the built job has no constraints or repetition, so it runs once and
            // is not repeated until startScheduler is called again.
            builder.setPeriodic(JOB_DUTY_CYCLE)
        }
        jobScheduler.schedule(builder.build())
    }

    @RequiresApi(21)
    class SdkSampleJobService : JobService() {

        /**
         * Set by startLimitedJob so the timer can finish the job that started it; while it is
         * null, endLimitedJob returns without calling jobFinished.
         */
        private var jobParameters: JobParameters? = null
        
        private val controllerLazy = lazy {
            SdkControllerProvider.get(baseContext)
        }
        
        private val handlerLazy = lazy {
            Handler(Looper.getMainLooper())
        }
        
        /**
         * Lazy so the Runnable captures this service instance; postDelayed and removeCallbacks
         * must receive this same object for onStopJob to cancel the timer.
         */
        private val endJobRunnableLazy = lazy { 
            Runnable {
                endLimitedJob(this)
            }
        }
        
        private val endJobRunnable by endJobRunnableLazy
        private val handler by handlerLazy
        private val controller by controllerLazy
        
        private fun startLimitedJob(params: JobParameters) {
            Logger.info("Start Limited Job")
            jobParameters = params
            // The end runs on the main thread 10000 ms after this post unless onStopJob removes it
            // first.
            handler.postDelayed(endJobRunnable, JOB_BACKGROUND_LIFETIME)

            // Start the SDK and finish the job when it is done.
            controller.start({
                Logger.info("SdkController started from limited job")
                SdkEventNotifier.LimitedJob.notify(LimitedJobEvent.Start)
            }, {
                jobFinished(params, false)
            })
        }

        private fun endLimitedJob(service: SdkSampleJobService) {
            Logger.info("End Limited Job")
            SdkEventNotifier.LimitedJob.notify(LimitedJobEvent.End)
            try {
                val localJobParams = service.jobParameters ?: return
                service.jobFinished(localJobParams, false)
            } catch (e: Exception) {
                Logger.error(e,"Error finishing job")
            }
        }

        override fun onNetworkChanged(params: JobParameters) {
            Logger.info("Network Change detected in JOB")
        }

        override fun onStartJob(params: JobParameters?): Boolean {

            Logger.info("Job Started")
            WorkMode.setCurrent(WorkMode.JobScheduler)
            HostReceiver.notifyWorkMode(baseContext, WorkMode.JobScheduler)
            val eventsRepository = SdkDependencies.from(this).eventsRepository()
            eventsRepository.updateEventProperties {
                it.set(EventProperty.SdkWorkMode, WorkMode.JobScheduler.toPropertyValue())
            }
            eventsRepository.updateProfileProperties {
                it.set(ProfileProperty.SdkWorkMode, WorkMode.JobScheduler.toPropertyValue())
            }
            // Returning true tells the platform the work continues after this method returns, so
            // the job stays active until jobFinished is called.
            startLimitedJob(params!!)
            return true
        }

        override fun onStopJob(params: JobParameters?): Boolean {
            Logger.info("OnStopJob called")
            try {
                // Returning true below asks the platform to reschedule the stopped job using the
                // linear backoff set in startScheduler.
                handler.removeCallbacks(endJobRunnable)
            } catch (e: Exception) {
                Logger.error(e, "Error trying to remove future job end")
            }
            return true
        }
    }
}
