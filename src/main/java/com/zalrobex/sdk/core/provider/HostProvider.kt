/*
 * Starts SDK work when the host app's process starts. onCreate initializes the date utilities on
 * the calling thread. It then hands three independent steps to a background thread: schedule the
 * periodic heartbeat job, enable the SDK when auto-init allows it, and sync the work mode. Each
 * step has its own try block, so a failure in one still lets the later ones run. Scheduling
 * cancels and re-registers the same job id, so each process start replaces the previous heartbeat
 * schedule.
 */
package com.zalrobex.sdk.core.provider

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build

import androidx.annotation.RequiresApi

import com.zalrobex.sdk.core.broadcast.receiver.SdkReceiver
import com.zalrobex.sdk.core.domain.notification.controller.SdkNotificationKind
import com.zalrobex.sdk.core.repository.identity.device.OSVersionUtils
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AutoInit
import com.zalrobex.weplansdk.SdkNotifications

import java.util.concurrent.TimeUnit

class HostProvider : ContentProvider() {

    /**
     * Registers HeartbeatProvider.HeartbeatJobService with JobScheduler, which is available from
     * Lollipop on.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startScheduler(context: Context) {
        Logger.info("Start Scheduler")
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Removes any pending job with this id before building a new one, so only one heartbeat
        // schedule exists.
        scheduler.cancel(JOB_ID)

        val serviceComponent = ComponentName(context,
                HeartbeatProvider.HeartbeatJobService::class.java)
        val builder = JobInfo.Builder(JOB_ID, serviceComponent)
        // The job runs on any network, does not need charging, and persists across reboots. It
        // uses linear backoff starting at 10 seconds. The 12-hour period matches the 12-hour gate
        // in HeartbeatJobService, which skips runs that come within 12 hours of the last send.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setRequiresCharging(false)
                .setBackoffCriteria(10_000L, JobInfo.BACKOFF_POLICY_LINEAR)
                .setPeriodic(TimeUnit.HOURS.toMillis(12))
        scheduler.schedule(builder.build())
    }

    /**
     * True only when the current notification kind is CustomForeground. In that mode auto-init
     * does not enable the SDK.
     */
    private fun isCustomForeground(context: Context): Boolean {
        return SdkNotifications[context].currentKind() is SdkNotificationKind.CustomForeground
    }

    internal companion object {
        /**
         * Shared by cancel and schedule so both refer to the same job.
         */
        private const val JOB_ID = 87727
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String {
        return "host"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.parse("")
    }

    override fun onCreate(): Boolean {
        Logger.info("HostProvider Start")
        val context = context
        if (context != null) {
            try {
                WeplanDateUtils.init(context)
            } catch (e: Exception) {
                Logger.error(e, "Error initializing WeplanDateUtils")
            }

            // Moves scheduling and the SDK checks off the main thread so provider startup is not
            // delayed by them.
            doAsync {

                try {
                    if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
                        startScheduler(context)
                    }
                } catch (e: Exception) {
                    Logger.error(e, "Error trying to configure heartbeat")
                }

                try {
                    // The SDK is enabled only when AutoInit.check passes and the notification kind
                    // is not CustomForeground. Otherwise it just logs and moves on.
                    if (AutoInit.check(context, true) && !isCustomForeground(context)) {
                        SdkReceiver.enableSdk(context)
                        Logger.info("Notify sdk Enable from SdkProvider")
                    } else {
                        Logger.info("Not autoinitializing sdk because conditions are not met")
                    }
                } catch (e: Exception) {
                    Logger.error(e, "Error initializing SDK")
                }

                try {
                    // Runs whether or not the SDK was enabled above.
                    SdkReceiver.syncWorkMode(context = context)
                } catch (e: Exception) {
                    Logger.error(e, "Error syncing SdkWorkMode")
                }
            }
        } else {
            Logger.info("HostProvider doesn't has valid context")
        }

        Logger.info("HostProvider End")
        // Reports the provider as loaded even when the context was missing or a background step
        // fails later.
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

}
