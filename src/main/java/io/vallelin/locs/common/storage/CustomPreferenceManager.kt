package io.vallelin.locs.common.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own default preferences, kept apart from the host app's default preferences.
 */
object CustomPreferenceManager {

    private const val PREFERENCES_NAME = "io.vallelin.locs.preferences"

    @JvmStatic
    fun getDefaultSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}
