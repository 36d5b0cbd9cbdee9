/*
 * MaxTimeHelper fixes a start time and tells whether more than a span, given as an amount and a
 * TimeUnit, has passed since then.
 */
package io.vallelin.locs.common.utils

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads

class MaxTimeHelper(val startTime: Long = System.currentTimeMillis(),
                    val maxFrequency: Long,
                    val timeUnitType: TimeUnit) {

    /**
     * The span is converted once at construction, so 5 MINUTES gives 300000.
     */
    val maxFrequencyMillis = timeUnitType.toMillis(maxFrequency)

    @JvmOverloads
    fun isOverMaxTime(currentTime: Long = System.currentTimeMillis()): Boolean {
        // A start time of 0 always counts as over. Otherwise the span must be strictly exceeded,
        // so an elapsed time exactly equal to it is not over.
        return startTime == 0L || duration(currentTime) > maxFrequencyMillis
    }

    @JvmOverloads
    fun isNotOverMaxTime(currentTime: Long = System.currentTimeMillis()): Boolean {
        return !isOverMaxTime(currentTime)
    }

    @JvmOverloads
    fun duration(currentTime: Long = System.currentTimeMillis()): Long {
        return currentTime - startTime
    }
}
