/*
 * Runs a web analysis as a background job. schedule stores the URL and the NetworkProfile, as
 * JSON, in the job extras. onStartJob reads them back, runs WebViewWebAnalysisDataSource on a
 * background thread, saves any non-null result and then calls jobFinished. Because the job id is
 * fixed, each schedule call replaces a pending analysis, and the job is not kept across reboots.
 */
package com.zalrobex.sdk.core.repository.kpi.web

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import androidx.annotation.RequiresApi
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AnalysisResult
import com.zalrobex.weplansdk.NetworkProfile
import com.zalrobex.weplansdk.WebAnalysisRepository

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class WebAnalysisJobService: JobService() {

    companion object {

        /**
         * Single id shared by cancel and schedule, so at most one analysis job is queued at a
         * time.
         */
        private const val jobId = 3011

        fun schedule(context: Context, url: String, analysisSettings: NetworkProfile) {
            // Failures reaching the scheduler are swallowed, so callers never learn that nothing
            // was queued.
            try {
                val scheduler = context.getSystemService(
                    android.content.Context.JOB_SCHEDULER_SERVICE) as JobScheduler

                scheduler.apply {
                    cancel(jobId)
                    val jobInfo =
                        JobInfo.Builder(
                            jobId,
                            ComponentName(context, WebAnalysisJobService::class.java)
                        )
                            .setPersisted(false)
                            .setRequiresCharging(false)
                            .setExtras(PersistableBundle().apply {
                                // These keys must match the ones readUrl and readSettings look up.
                                putString("WebUrl", url)
                                putString("WebAnalysisSettings", analysisSettings.toJsonString())
                            })
                            .build()
                    schedule(jobInfo)
                }
            } catch (ignore: Exception) { }
        }

    }

    private fun runAnalysis(url: String,
                            settings: NetworkProfile,
                            callback: (AnalysisResult?) -> Unit) {
        try {
            WebViewWebAnalysisDataSource(this).apply {
                this.doAnalysis(url,
                    settings) { callback(it) }
            }
        } catch (ignore: Exception) {
            Logger.error(ignore, "Error")
        }
    }

    /**
     * Missing settings fall back to NetworkProfile.DEFAULT instead of stopping the job.
     */
    private fun JobParameters.readSettings(): NetworkProfile =
        extras.getString("WebAnalysisSettings")?.let { NetworkProfile.fromJson(it) }
            ?: NetworkProfile.DEFAULT

    private fun saveResult(result: AnalysisResult) {
        try {
            WebAnalysisRepository.save(this, result)
        } catch (ignore: Exception) {
        }
    }

    private fun JobParameters.readUrl(): String = extras.getString("WebUrl", "")

    override fun onStartJob(params: JobParameters?): Boolean {
        try {
            Logger.info("StartWeb Analysis Job")
            params?.let {
                val url = it.readUrl()
                val analysisSettings = it.readSettings()

                if (url.isNotEmpty()) {
                    doAsync {
                        runAnalysis(url, analysisSettings) { analysisResult ->

                            analysisResult?.let { result ->
                                saveResult(result)
                            }

                            jobFinished(it, false)
                        }
                    }
                    // True tells the scheduler the work continues on another thread, so the job
                    // stays active until jobFinished runs in the analysis callback.
                    return true
                }
            }
        } catch (ignore: Exception) {
            /* no-op */
        }
        // Reached for null params, an empty URL or a thrown exception; false marks the job done at
        // once.
        return false

    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // True asks the scheduler to reschedule if the system stops the job before jobFinished.
        return true
    }
}
