package io.vallelin.xlog.utils

import java.util.concurrent.TimeUnit

open class TimeHelper {

    open val currentTimeInMillis: Long
        get() = System.currentTimeMillis()

    fun convertSecondsToMillis(seconds: Long): Long = TimeUnit.SECONDS.toMillis(seconds)
}
