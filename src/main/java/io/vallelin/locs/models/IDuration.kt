package io.vallelin.locs.models

import java.util.concurrent.TimeUnit

/**
 * An amount of time and the unit it is counted in.
 */
interface IDuration {
    fun getDuration(): Long
    fun getTimeUnit(): TimeUnit
}
