/*
 * Sets up part of the SDK when the app process starts and runs a periodic analytics heartbeat. The
 * provider's onCreate initializes the SDK and the date utilities, then starts Firebase with
 * performance collection turned off. The nested HeartbeatJobService is the job that HostProvider
 * schedules. Each run reads a stored timestamp on a background thread; if 12 hours have passed it
 * stores the current time and, back on the UI thread, initializes and sends analytics. That
 * timestamp preference is the only state carried from one run to the next.
 */
package com.zalrobex.sdk.core.provider

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build

import androidx.annotation.RequiresApi

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.SdkAnalytics
import com.zalrobex.weplansdk.SdkFlavor
import com.zalrobex.weplansdk.SdkInit
import com.zalrobex.weplansdk.SdkRepositories
import com.google.firebase.FirebaseApp
import com.google.firebase.perf.FirebasePerformance

class HeartbeatProvider : ContentProvider() {

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    class HeartbeatJobService : JobService() {
        /**
         * Returning false tells JobScheduler not to retry this run when the system stops it early;
         * the periodic schedule still applies.
         */
        override fun onStopJob(params: JobParameters?): Boolean {
            return false
        }

        /**
         * Returns true because the work continues on other threads, so each path below must end
         * with jobFinished: the send callback, the skip branch and the exception handler.
         */
        override fun onStartJob(params: JobParameters?): Boolean {
            Logger.info("Starting Heartbeat Job")
            doAsync {
                // Stays false if reading or writing the preference throws, so a storage failure is
                // handled like a skipped heartbeat.
                var sendAnalytics = false
                try {
                    Logger.info("Settings sendAnalytics flag")
                    val prefs = SdkRepositories[applicationContext].preferences()
                    val lastSentTimestamp = prefs.getLongPreference(Prefs.BanTimestamp, 0L)
                    // A send is due once the last send plus 12 hours is in the past. For example,
                    // a last send at 08:00 with now at 21:00 gives 20:00, which is before now, so
                    // it sends. The default of 0L makes the first run always send.
                    if (WeplanDate(lastSentTimestamp)
                            .plusHours(12)
                            .isBeforeNow()) {
                        // The new timestamp is saved before analytics are sent, so the next
                        // 12-hour window starts even if the send later fails.
                        prefs.saveLongPreference(Prefs.BanTimestamp, WeplanDateUtils.nowMillis())
                        sendAnalytics = true
                    } else {
                        Logger.info("Skipping heartbeat")
                    }
                } catch (e: Exception) {
                }

                // Analytics init and send run on the UI thread after the background check has set
                // the flag.
                uiThread {
                    try {
                        if (sendAnalytics) {
                            Logger.info("Init Analytics")
                            SdkAnalytics.init(applicationContext)
                            // jobFinished is called only from the completion callback, so the job
                            // stays active until the send reports back.
                            SdkAnalytics.send(applicationContext) {
                                Logger.info("Finishing Job after sending analytics")
                                jobFinished(params, false)
                            }
                        } else {
                            Logger.info("Finishing Job not sending analytics (banTime)")
                            jobFinished(params, false)
                        }
                    } catch (e: Exception) {
                        Logger.error(e, "Finishing Job after exception")
                        jobFinished(params, false)
                    }
                }
            }
            return true
        }

        companion object {

            /**
             * Preference key holding the time of the last heartbeat that was allowed to send.
             */
            private object Prefs {
                const val BanTimestamp = "heartbeat_last_timestamp"
            }

        }
    }

    internal companion object {}

    /**
     * The provider serves no data and exists for its onCreate work. Delete and update return -1,
     * and query returns null.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String {
        return "heartbeat"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.parse("")
    }

    /**
     * Runs on the main thread when the process starts, before Application.onCreate. Nothing here
     * runs when no context is available.
     */
    override fun onCreate(): Boolean {
        Logger.info("HeartbeatProvider Start")
        val context = context
        if (context != null) {
            SdkInit.initialize(context)
            try {
                WeplanDateUtils.init(context)
            } catch (e: Exception) {
                Logger.error(e, "Error initializing WeplanDateUtils")
            }

            // Firebase failures are swallowed so they do not stop the provider from loading.
            // Collection is disabled right after init.
            try {
                FirebaseApp.initializeApp(context, SdkFlavor.current().firebaseOptions(context))
                FirebasePerformance.getInstance().isPerformanceCollectionEnabled = false
            } catch (e: Exception) {

            }
        } else {
            Logger.info("HeartbeatProvider doesn't has valid context")
        }

        Logger.info("HeartbeatProvider End")
        // Reports the provider as loaded whether or not a context was present.
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }
}
