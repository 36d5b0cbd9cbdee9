/*
 * Reports status for data sending and for missing location permission. Each helper builds a fresh
 * AndroidXDKResult, logs its info under the AndroidXDK tag inside also, then passes the same
 * object to AndroidXDK.sendAndroidXDKStatus, so the log line is written before the result is
 * delivered.
 */
package io.vallelin.locs.xdk.initialize

import android.util.Log

object AndroidXDKStatusHelper {

    /**
     * size only feeds the message text, so the default 0 reads "Failed to send 0 data points". A
     * null throwable is appended to the log line as the text null.
     */
    fun failedToSentDataPoints(size: Int = 0, throwable: Throwable?) {
        AndroidXDK.sendAndroidXDKStatus(
            AndroidXDKResult(
                androidXdkStatus = AndroidXDKStatus.DATA_SENT_FAILURE,
                info = "Failed to send $size data points. Will try again later.",
                throwable = throwable
            ).also { xdkResult ->
                Log.w("AndroidXDK", xdkResult.info + ". " + throwable)
            }
        )
    }

    /**
     * No throwable is attached, and the message is logged at warning level.
     */
    fun notifyLocationPermissionMissing() {
        AndroidXDK.sendAndroidXDKStatus(
            AndroidXDKResult(
                androidXdkStatus = AndroidXDKStatus.LOCATION_PERMISSION_MISSING,
                info = "The app does not have location permission, will not " +
                    "initialize. Please initialize again after location permission is granted."
            ).also { xdkResult ->
                Log.w("AndroidXDK", xdkResult.info.toString())
            }
        )
    }

    /**
     * Logged at info level; for example, size 12 gives "Successfully sent 12 data points."
     */
    fun successfullySentDataPoints(size: Int = 0) {
        AndroidXDK.sendAndroidXDKStatus(
            AndroidXDKResult(
                androidXdkStatus = AndroidXDKStatus.DATA_SENT_SUCCESSFUL,
                info = "Successfully sent $size data points."
            ).also { xdkResult ->
                Log.i("AndroidXDK", xdkResult.info.toString())
            }
        )
    }

}
