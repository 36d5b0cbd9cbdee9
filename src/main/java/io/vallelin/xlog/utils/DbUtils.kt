@file:JvmName("DbUtils")

package io.vallelin.xlog.utils

import android.database.SQLException
import android.util.Log

/**
 * Runs a database action; an IllegalStateException (e.g. a closed database) or an SQLException is
 * logged and swallowed, so logging never crashes its caller.
 */
inline fun tryCatchISEAndSQLE(action: () -> Unit) {
    try {
        action()
    } catch (e: IllegalStateException) {
        Log.w("XLog", "Database action failed: ${e.localizedMessage}")
    } catch (e: SQLException) {
        Log.w("XLog", "Database action failed: ${e.localizedMessage}")
    }
}
