/*
 * Decides whether tagged work is due by keeping its last run time in SharedPreferences under a key
 * built from the tag. shouldRun reads the stamp that saveTimeOfRun writes, and until one is saved
 * the stored value defaults to 0.
 */
package io.vallelin.common.work

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.support.annotation.VisibleForTesting
import io.vallelin.locs.common.utils.isOverMaxTime
import java.util.concurrent.TimeUnit

class WorkFrequencyEnforcer(val workTag: String,
                            val sharedPreferences: SharedPreferences,
                            val maxFrequency: Long,
                            val timeUnitType: TimeUnit) {

    @VisibleForTesting
    val sharedPrefsWorkKey = "init_$workTag"

    @VisibleForTesting
    fun lastRun(): Long = sharedPreferences.getLong(sharedPrefsWorkKey, 0L)

    @SuppressLint("ApplySharedPref")
    fun saveTimeOfRun(commit: Boolean = false, timeOfRun: Long = System.currentTimeMillis()) {
        if (commit) {
            sharedPreferences.edit().putLong(sharedPrefsWorkKey, timeOfRun).commit()
            return
        }
        sharedPreferences.edit().putLong(sharedPrefsWorkKey, timeOfRun).apply()
    }

    /**
     * When no run has been saved, 0 is passed as the start time.
     */
    fun shouldRun(): Boolean {
        return isOverMaxTime(startTime = lastRun(),
                maxFrequency = maxFrequency,
                timeUnitType = timeUnitType)
    }
}
