package io.vallelin.locs.utils

import android.os.AsyncTask

object ThreadUtils {

    /**
     * Runs action off the calling thread, on AsyncTask's serial executor.
     */
    @JvmStatic
    fun execute(action: () -> Unit) {
        AsyncTask.execute { action() }
    }
}
