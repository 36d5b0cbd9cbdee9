/*
 * Formats an epoch-millisecond time as a day/month/year string in the device's default locale.
 */
package io.vallelin.persistence.utils

import java.text.SimpleDateFormat
import java.util.Locale

@Deprecated(message = "android-utilities contains the latest version of this function")
fun formatDayMonthYear(time: Long): String {
    // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
    // thread-safe, is shared.
    return SimpleDateFormat(
            DAY_MONTH_YEAR_FORMAT,
            Locale.getDefault()
    ).format(time)
}

@Deprecated(message = "android-utilities contains the latest version of this constant")
const val DAY_MONTH_YEAR_FORMAT = "dd/MM/yyyy"
