@file:JvmName("WirelessUtilsKt")

package io.vallelin.wireless.utils

import android.os.Build
import android.os.SystemClock
import android.support.annotation.RequiresApi

import java.util.concurrent.TimeUnit

/**
 *
 *
 * Converts the [long] value but in MICROSECONDS to UNIX timestamp
 *
 *
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
internal fun convertTimestampMicroSinceBootToUnixMillis(timestampMicroSeconds: Long): Long =
        convertTimestampSinceBootToUnixMillis(timestampMicroSeconds, TimeUnit.MICROSECONDS)

/**
 * Converts the [long] value but in NANOSECONDS to UNIX timestamp
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
internal fun convertTimestampNanoSinceBootToUnixMillis(timestampNanoSeconds: Long): Long =
        convertTimestampSinceBootToUnixMillis(timestampNanoSeconds, TimeUnit.NANOSECONDS)

/**
 *
 *
 * Converts a timestamp since boot, in the given unit, to Unix time in millis
 *
 *
 */
internal fun convertTimestampSinceBootToUnixMillis(timestamp: Long, timeUnit: TimeUnit): Long =
        System.currentTimeMillis() -
                SystemClock.elapsedRealtime() +
                timeUnit.toMillis(timestamp)
