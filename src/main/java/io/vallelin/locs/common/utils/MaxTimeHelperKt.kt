/*
 * Stateless expiry checks that are true only when strictly more than the span has passed since
 * startTime. Unlike MaxTimeHelper, a zero startTime gets no special case.
 */
@file:JvmName("MaxTimeHelperKt")

package io.vallelin.locs.common.utils

import java.util.concurrent.TimeUnit

fun isOverMaxTime(startTime: Long,
                  maxFrequency: Long,
                  timeUnitType: TimeUnit,
                  currentTime: Long = System.currentTimeMillis()): Boolean {

    return (currentTime - startTime) > (timeUnitType.toMillis(maxFrequency))
}

fun isOverMaxTime(startTime: Long,
                  maxFrequencyMillis: Long,
                  currentTime: Long = System.currentTimeMillis()): Boolean {

    return (currentTime - startTime) > maxFrequencyMillis
}
