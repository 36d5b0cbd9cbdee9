/*
 * Builds a status result for one of three outcomes (data points sent, data points not sent,
 * location permission missing), logs it and hands it to
 * AndroidValleLinImpl.sendAndroidValleLinStatus. The three methods differ only in status, message,
 * log level and whether a throwable is attached.
 */
package io.vallelin.locs.initialize

import android.util.Log

import io.vallelin.locs.initialize.AndroidValleLinStatus.DATA_SENT_FAILURE
import io.vallelin.locs.initialize.AndroidValleLinStatus.DATA_SENT_SUCCESSFUL
import io.vallelin.locs.initialize.AndroidValleLinStatus.LOCATION_PERMISSION_MISSING

/**
 * Each status is logged under the "AndroidValleLin" tag before it goes to AndroidValleLinImpl, so the
 * log line is written even if sending the status throws.
 */
internal object AndroidValleLinStatusHelper {

    /**
     * The size is used only in the message text, so calling with the default gives "Successfully
     * sent 0 data points."
     */
    fun successfullySentDataPoints(size: Int = 0) {
        AndroidValleLinResultImpl(
            status = DATA_SENT_SUCCESSFUL,
            statusMessage = "Successfully sent $size data points.")
            .apply {
                Log.i("AndroidValleLin", info.toString())
                AndroidValleLinImpl.sendAndroidValleLinStatus(this)
            }
    }

    /**
     * The throwable may be null. It is stored on the result and also added to the log line, where
     * a null throwable prints as "null".
     */
    fun failedToSentDataPoints(size: Int = 0, throwable: Throwable?) {
        AndroidValleLinResultImpl(
            status = DATA_SENT_FAILURE,
            statusMessage = "Failed to send $size data points. Will try again later.",
            throwable = throwable)
            .apply {
                // This is logged at warning level, unlike the success path, which uses info level.
                Log.w("AndroidValleLin", "$info. $throwable")
                AndroidValleLinImpl.sendAndroidValleLinStatus(this)
            }
    }

    /**
     * Takes no input, so every call builds the same status and message.
     */
    fun notifyLocationPermissionMissing() {
        AndroidValleLinResultImpl(
            status = LOCATION_PERMISSION_MISSING,
            statusMessage = "The app does not have location permission, will not initialize. Please initialize again after location permission is granted.")
            .apply {
                Log.w("AndroidValleLin", info.toString())
                AndroidValleLinImpl.sendAndroidValleLinStatus(this)
            }
    }
}
