/*
 * Reads and writes debug and visualisation flags as booleans in the preferences from
 * CustomPreferenceManager. Each flag reads as false when it has never been set.
 */
package io.vallelin.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.VisibleForTesting

import io.vallelin.common.storage.CustomPreferenceManager
import io.vallelin.xlog.XLog

object MyDebugUtils {

    /**
     * commit writes synchronously and reports success, but this method discards that result. The
     * lint suppression covers using commit instead of apply.
     */
    @SuppressLint("ApplySharedPref")
    fun enableDisableLocUpdatesDebug(context: Context, enableOrDisable: Boolean) {
        CustomPreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("LOC_DEBUG_KEY", enableOrDisable)
            .commit()
    }

    @Deprecated(message = "Too tightly coupled, will be replaced by forthcoming SDK sharing data with an app")
    fun isViz(context: Context?): Boolean {
        if (context == null) return false

        val isViz: Boolean = try {
            CustomPreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("VIZ_MODE_KEY", false)
        } catch (e: Throwable) {
            XLog.w(e)
            false
        }

        XLog.i("visual isViz = $isViz")

        return isViz
    }

    @Deprecated(message = "Will remove this when better solution is in place.")
    fun ___viz(context: Context, enable: Boolean) {
        CustomPreferenceManager.getDefaultSharedPreferences(context)
            .edit().putBoolean("VIZ_MODE_KEY", enable).apply()
    }


    /**
     * This reads the key that enableOrDisableDebugging writes, and read failures give false.
     */
    fun isDebuggingOn(context: Context): Boolean {
        return try {
            CustomPreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("x.allow.debugging", false)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Unlike isViz and isDebuggingOn, this read is not wrapped in a try, so a non-boolean value
     * under the key throws to the caller.
     */
    fun locUpdatesDebug(context: Context): Boolean {
        return CustomPreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("LOC_DEBUG_KEY", false)
    }

    fun _enableDebugging(context: Context)
        = enableOrDisableDebugging(context, true)

    fun _disableDebugging(context: Context)
        = enableOrDisableDebugging(context, false)

    @VisibleForTesting
    fun enableOrDisableDebugging(context: Context, enable: Boolean): Boolean {
        return CustomPreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("x.allow.debugging", enable).commit()
    }


}
