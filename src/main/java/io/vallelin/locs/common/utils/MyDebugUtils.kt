/*
 * Reads and writes three boolean flags in the preferences from CustomPreferenceManager: general
 * debugging, viz mode and location-updates debugging. Each flag reads false when absent. Every
 * setter writes the same key its getter reads.
 */
package io.vallelin.locs.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.VisibleForTesting

import io.vallelin.locs.common.storage.CustomPreferenceManager
import timber.log.Timber

@Deprecated("Not being used")
object MyDebugUtils {

    /**
     * Check if debugging mode has been enabled
     */
    fun isDebuggingOn(context: Context): Boolean {

        // Any Throwable while reading is logged and reported as false, so callers of this getter
        // never see a failure.
        return try {
            CustomPreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("x.allow.debugging", false)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    fun _enableDebugging(context: Context) = enableOrDisableDebugging(context, true)

    fun _disableDebugging(context: Context) = enableOrDisableDebugging(context, false)

    @VisibleForTesting
    fun enableOrDisableDebugging(context: Context, enable: Boolean): Boolean {
        return CustomPreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("x.allow.debugging", enable)
                .commit()
    }

    @Deprecated("Too tightly coupled, will be replaced by forthcoming SDK sharing data " +
            "with an app")
    fun isViz(context: Context?): Boolean {
        // A null context gives false without touching preferences or logging.
        if (context != null) {
            val isViz = try {
                CustomPreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("VIZ_MODE_KEY", false)
            } catch (e: Throwable) {
                // As in isDebuggingOn, any read failure becomes false, but here it is logged
                // through Timber.
                Timber.Forest.w(e)
                false
            }

            Timber.Forest.i("visual isViz = $isViz")
            return isViz
        }
        return false
    }

    /**
     *  Activates/Deactivates Viz mode.
     */
    @Deprecated("Will remove this when better solution is in place.")
    fun ___viz(context: Context, enable: Boolean) {

        // apply writes asynchronously and reports no result, unlike the commit used by the other
        // setters.
        CustomPreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("VIZ_MODE_KEY", enable)
                .apply()
    }

    /**
     * This reader has no try/catch, so an exception from the preference lookup reaches the caller.
     */
    fun locUpdatesDebug(context: Context): Boolean {
        return CustomPreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("LOC_DEBUG_KEY", false)
    }

    /**
     * The lint warning that prefers apply is suppressed here. commit blocks until the value is
     * written, and its boolean result is discarded.
     */
    @SuppressLint("ApplySharedPref")
    fun enableDisableLocUpdatesDebug(context: Context, enableOrDisable: Boolean) {

        CustomPreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("LOC_DEBUG_KEY", enableOrDisable).commit()
    }
}
