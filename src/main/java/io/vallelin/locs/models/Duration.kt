package io.vallelin.locs.models

import java.util.concurrent.TimeUnit

class Duration(private val duration: Long, private val timeUnit: TimeUnit) : IDuration {

    override fun getDuration(): Long = duration

    override fun getTimeUnit(): TimeUnit = timeUnit

    override fun toString(): String = "Duration(duration=$duration, timeUnit=$timeUnit)"
}
