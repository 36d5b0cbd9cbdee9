package io.vallelin.locs.work.settings

/**
 * How locations are requested (intervals in milliseconds) and how many stored ones go into one send.
 */
data class LocWorkSettings(
    val intervalMillis: Long,
    val fastestIntervalMillis: Long,
    val maxWaitTimeMillis: Long,
    val priority: Int,
    val smallestDisplacement: Float,
    val locQueryLimit: Int
)
