package io.vallelin.locs.work.workers

import android.annotation.SuppressLint
import android.content.SharedPreferences

import androidx.work.Constraints

import io.vallelin.locs.common.utils.isOverMaxTime

/**
 * Lets an event run at most once every maxFrequency milliseconds, keeping its last run in
 * enforcerPrefs under "<keyPrefix>_<event>". An event that never ran may run.
 */
open class EventEnforcer(
    val event: String,
    val keyPrefix: String = "EventEnforcer",
    val enforcerPrefs: SharedPreferences,
    val maxFrequency: Long,
    val constraints: Constraints? = null
) {

    val lastRunKey: String = "${keyPrefix}_$event"

    fun lastRun(): Long = enforcerPrefs.getLong(lastRunKey, 0L)

    fun shouldRun(currentTime: Long = System.currentTimeMillis()): Boolean =
        isOverMaxTime(startTime = lastRun(), maxFrequencyMillis = maxFrequency, currentTime = currentTime)

    @SuppressLint("ApplySharedPref")
    fun saveTimeOfRun(timeOfRun: Long = System.currentTimeMillis()) {
        enforcerPrefs.edit().putLong(lastRunKey, timeOfRun).commit()
    }

    override fun toString(): String =
        "EventEnforcer(event='$event', keyPrefix='$keyPrefix', maxFrequency=$maxFrequency, constraints=$constraints)"
}
