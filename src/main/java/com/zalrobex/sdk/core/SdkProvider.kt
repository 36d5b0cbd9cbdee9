/*
 * Runs SDK start-up work from a ContentProvider, whose onCreate Android calls on the main thread
 * when the app process starts, before Application.onCreate. The work runs in one background task
 * in a fixed order: stats initialization, then date utilities, then a check that decides whether
 * to signal the SDK as enabled. onCreate waits on a latch for that task, and the provider's data
 * methods return fixed values without storing anything.
 */
package com.zalrobex.sdk.core

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.zalrobex.sdk.core.broadcast.receiver.SdkReceiver
import com.zalrobex.sdk.core.domain.notification.controller.SdkNotificationKind
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.ProfileCoreEnabler
import com.zalrobex.weplansdk.SdkConfigManager
import com.zalrobex.weplansdk.StatsController
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SdkProvider: ContentProvider() {

    override fun getType(uri: Uri): String = "sdk"

    override fun delete(uri: Uri, p1: String?, p2: Array<String>?): Int {
        return -1
    }

    override fun query(p0: Uri, p1: Array<String>?, p2: String?, p3: Array<String>?, p4: String?): Cursor? =
            null

    /**
     * Blocks the caller until the background work completes, for up to 3 seconds, so onCreate
     * returns after stats, date utils and the enable notification have run unless they are stuck.
     */
    override fun onCreate(): Boolean {
        Logger.Log.info("Initializing SDK from ContentProvider")

        val latch = CountDownLatch(1)

        // Each step has its own try block, so an exception from stats initialization still lets
        // the date utilities and the enable check run.
        doAsync {
            try {
                context?.let { StatsController.initialize(it) }
            } catch (ex: Exception) {
                Logger.Log.error(ex, "Error initializing StatsController")
            }

            try {
                context?.let {
                    WeplanDateUtils.init(it)
                    // The enable signal needs both conditions: the profile check passes and the
                    // configured notification kind is not CustomForeground. For example, with a
                    // CustomForeground kind the task only logs and skips the signal.
                    if (ProfileCoreEnabler.isProfileEnabled(it, true) &&
                            !hasCustomForeground(it)) {
                        SdkReceiver.notifyEnabled(it)
                        Logger.Log.info("Notify sdk Enable from SdkProvider")
                    } else {
                        Logger.Log.info("Not autoinitializing sdk because conditions are not met")
                    }
                }
            } catch (ex: Exception) {
                Logger.Log.error(ex, "Error initializing extras")
            }
            // This sits outside both try blocks, so it is reached after any caught Exception. A
            // Throwable that is not an Exception skips it, and onCreate then waits the full
            // timeout.
            latch.countDown()
        }

        // Blocks until the background initialization has finished or 3 seconds have passed
        latch.await(3, TimeUnit.SECONDS)
        Logger.Log.info("ContentProvider End")
        // The await result is ignored, so onCreate reports success whether the task finished or
        // the wait timed out.
        return true
    }

    private fun hasCustomForeground(context: Context): Boolean {
        return (SdkConfigManager
            .get(context)
            .getSdkNotificationKind() is SdkNotificationKind.CustomForeground)
    }

    override fun insert(uri: Uri, p1: ContentValues?): Uri {
        return Uri.parse("")
    }

    override fun update(p0: Uri, p1: ContentValues?, p2: String?, p3: Array<String>?): Int {
        return -1
    }
}
