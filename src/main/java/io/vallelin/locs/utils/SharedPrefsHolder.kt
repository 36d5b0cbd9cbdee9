package io.vallelin.locs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * Holds the worker preferences, so that cancelling all work also forgets when each work last ran
 * or was scheduled, and the next initialization schedules it again.
 */
class SharedPrefsHolder(
    context: Context,
    val enqueueOneTimeSharedPrefs: SharedPreferences = SharedPrefsUtil.provideEnqueueOneTimeSharedPrefs(context),
    val enqueuePeriodicSharedPrefs: SharedPreferences = SharedPrefsUtil.provideEnqueuePeriodicSharedPrefs(context)
) {

    @SuppressLint("ApplySharedPref")
    fun clearAllWorkerSharedPrefs() {
        enqueueOneTimeSharedPrefs.edit().clear().commit()
        enqueuePeriodicSharedPrefs.edit().clear().commit()
    }
}
