package io.vallelin.locs.common.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's preference files apart from its default one.
 */
object SharedPrefsHelper {

    private const val SDK_VERSION_PREFERENCES = "io.vallelin.locs.sdk_version"

    /**
     * The SDK version last stored (see XVersionHelper).
     */
    @JvmStatic
    fun sdkVersionPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(SDK_VERSION_PREFERENCES, Context.MODE_PRIVATE)
}
