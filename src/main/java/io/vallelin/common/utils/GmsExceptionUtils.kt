/*
 * Installs a process-wide uncaught exception handler that silently drops one kind of crash and
 * passes every other one to the previous default handler. handleGMSException builds the wrapper
 * once through getInstance, which caches it in cachedHandler, and isGMSException decides which
 * throwables match.
 */
package io.vallelin.common.utils

import android.os.Looper
import android.support.annotation.VisibleForTesting

object GmsExceptionUtils {

    @Volatile
    private var cachedHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Double-checked: the volatile read skips locking once the handler is set, and the second read
     * inside synchronized stops two threads from building two wrappers.
     */
    private fun getInstance(catchOnMainThread: Boolean) = cachedHandler ?: synchronized(this) {
        cachedHandler ?: getUncaughtExceptionHandler(
                handleOnAnyThread = catchOnMainThread)
                .also { cachedHandler = it }
    }

    /**
     * rootHandler is captured when the wrapper is built, and when it is null even non-matching
     * exceptions are dropped.
     */
    private fun getUncaughtExceptionHandler(
            rootHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler(),
            handleOnAnyThread: Boolean = false
    ): Thread.UncaughtExceptionHandler {
        return Thread.UncaughtExceptionHandler { t, e ->
            when {
                // A match is dropped on any thread when handleOnAnyThread is true, otherwise only
                // on the main thread.
                isGMSException(e) -> when {
                    handleOnAnyThread -> {
                        // No-op
                    }
                    t.isMainThread() -> {
                        // No-op
                    }
                    else -> rootHandler?.uncaughtException(t, e)
                }
                else -> rootHandler?.uncaughtException(t, e)
            }
        }
    }

    private fun Thread.isMainThread() = this === Looper.getMainLooper().thread

    fun handleGMSException(handleOnAnyThread: Boolean = false) {
        try {
            // Install the wrapping handler only once
            if (cachedHandler == null) {
                // After the first install, later calls do nothing, so passing a different flag on
                // a second call has no effect.
                Thread.setDefaultUncaughtExceptionHandler(
                        getInstance(catchOnMainThread = handleOnAnyThread))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @VisibleForTesting
    fun isGMSException(throwable: Throwable?): Boolean {
        // A null throwable or an empty stack trace turns into the string "null", which fails the
        // check.
        val containsGMSTrace = throwable?.stackTrace
                ?.firstOrNull()
                .toString()
                .contains(COM_GOOGLE_ANDROID_GMS)

        // Both checks must pass: the first frame must mention the gms package and the message must
        // hold the already-set text. A null message gives false.
        return containsGMSTrace &&
                throwable?.message?.contains(RESULTS_HAVE_ALREADY_BEEN_SET) ?: false
    }
}
