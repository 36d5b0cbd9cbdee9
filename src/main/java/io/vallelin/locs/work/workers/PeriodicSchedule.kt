/*
 * Decides whether a unique periodic work request for one worker class must be enqueued again, and
 * builds that request. Each instance derives a work-type tag and two SharedPreferences keys from
 * workName when it is constructed. shouldScheduleUniquePeriodicWork combines four checks: the
 * forceScheduling flag, a seven-day age limit on the stored last-scheduled time, a comparison of
 * the stored period with durationMillis, and whether work of that type exists.
 * saveSchedulingToSharedPrefs writes the values those checks read. Until it runs, both stored
 * values read as 0.
 */
package io.vallelin.locs.work.workers

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.VisibleForTesting

import androidx.work.Constraints
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker

import io.vallelin.locs.utils.SharedPrefsUtil
import io.vallelin.locs.utils.addTagIfNotDeactivate
import io.vallelin.locs.utils.asPeriodicWorkType
import io.vallelin.locs.utils.createInputData
import io.vallelin.locs.utils.uniquePeriodicWorkDoesNotExist

import java.util.concurrent.TimeUnit

open class PeriodicSchedule(
        val workName: String,
        val durationMillis: Long,
        val persisted: Boolean                   = true,
        val recurring: Boolean                   = true,
        val worker: Class<out Worker>,
        val forceScheduling: Boolean             = false,
        val enqueuePeriodicSharedPrefs: SharedPreferences,
        val constraints: Constraints?            = null) {

    /**
     * Computed once at construction. It is used as a request tag, as the type passed to
     * uniquePeriodicWorkDoesNotExist, and inside both preference keys.
     */
    @VisibleForTesting
    val periodicWorkType: String                        = asPeriodicWorkType(workName)

    @VisibleForTesting
    val sharedPrefsPeriodKey: String                    = sharedPrefsPeriodKey(workName)

    @VisibleForTesting
    val sharedPrefsTimeLastScheduledKey: String         = sharedPrefsTimeLastScheduledKey(workName)

    /**
     * Min duration since last scheduling of [PeriodicWorkRequest] to force reschedule.
     */
    @VisibleForTesting
    fun minDurationToForceScheduling(): Long            = TimeUnit.DAYS.toMillis(7L)

    /**
     * Time since last [PeriodicWorkRequest] scheduling, in milliseconds.
     */
    @VisibleForTesting
    fun millisSinceLastScheduled(currentTime: Long      = System.currentTimeMillis()): Long =
            currentTime - getLastSavedTimeOfSheduling()


    /**
     * Flag indicating whether [PeriodicWorkRequest] scheduling should be forced.
     *
     * Certain business conditions have to be met in order for the [UniquePeriodicWorkRequest] to be rescheduled.
     *
     * 1.)  [forceScheduling] is forcefully requested by developer
     * 2.)  [millisSinceLastScheduled] exceeds [minDurationToForceScheduling]
     */
    @VisibleForTesting
    fun shouldForceScheduling(): Boolean                = forceScheduling || millisSinceLastScheduled() > minDurationToForceScheduling()

    /**
     * @return the last time this worker was scheduled.
     */
    @VisibleForTesting
    fun getLastSavedTimeOfSheduling(): Long             =
            enqueuePeriodicSharedPrefs.getLong(sharedPrefsTimeLastScheduledKey, 0)

    /**
     * @return the last saved period in millis for this worker.
     */
    @VisibleForTesting
    fun getLastSavedPeriodInMillis(): Long              =
            enqueuePeriodicSharedPrefs.getLong(sharedPrefsPeriodKey, 0)
    /**
     * @return whether the last saved period in millis for this worker differs from [durationMillis].
     * @see [getLastSavedPeriodInMillis]
     */
    @VisibleForTesting
    fun isLastSavedPeriodDifferent(): Boolean           = getLastSavedPeriodInMillis() != durationMillis

    /**
     * Writes both keys in one editor so the period and the timestamp are stored together. With
     * commit true the write is synchronous and blocks the calling thread. Otherwise apply persists
     * it in the background, and later reads from the same SharedPreferences instance still see the
     * new values.
     */
    @SuppressLint("ApplySharedPref")
    fun saveSchedulingToSharedPrefs(currentTime: Long   = System.currentTimeMillis(),
                                    periodMillis: Long  = durationMillis,
                                    commit: Boolean     = false) {
        val editor = enqueuePeriodicSharedPrefs.edit()
                .putLong(sharedPrefsPeriodKey, periodMillis)
                .putLong(sharedPrefsTimeLastScheduledKey, currentTime)
        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * Certain business conditions have to be met in order for the [UniquePeriodicWorkRequest] to be enqueued.
     *
     * @see [shouldForceScheduling]
     */
    fun shouldScheduleUniquePeriodicWork(): Boolean     = shouldForceScheduling() || isLastSavedPeriodDifferent() ||
            uniquePeriodicWorkDoesNotExist(periodicWorkType)

    /**
     * Uses durationMillis as the repeat interval. Input data comes from createInputData for this
     * workName.
     */
    fun periodicWorkRequestBuilder(isTest: Boolean = false): PeriodicWorkRequest.Builder {
        val builder = PeriodicWorkRequest.Builder(worker, durationMillis, TimeUnit.MILLISECONDS)
                .setInputData(createInputData(workName, isTest))
        // Constraints are set only when supplied; otherwise the builder keeps its defaults.
        constraints?.let { builder.setConstraints(it) }
        // The periodicWorkType tag is always added, whatever addTagIfNotDeactivate does with
        // workName.
        return builder
                .addTagIfNotDeactivate(workName)
                .addTag(periodicWorkType)
    }

    /**
     * Each call creates a fresh builder and request, so an extra tag applies only to the request
     * returned by that call.
     */
    fun periodicWorkRequest(tag: String? = null, isTest: Boolean = false): PeriodicWorkRequest {
        val builder = periodicWorkRequestBuilder(isTest)
        tag?.let { builder.addTag(it) }
        return builder.build()
    }

    /**
     * Both conversions truncate. For example, 5400000 ms prints as "90 minutes (1 hours)".
     */
    fun description(): String = "$workName scheduler setup to run every ${
        TimeUnit.MILLISECONDS.toMinutes(durationMillis)} " +
            "minutes (${TimeUnit.MILLISECONDS.toHours(durationMillis)} hours)"

    override fun toString(): String = "PeriodicSchedule(workName='$workName', durationMillis=$durationMillis," +
            " persisted=$persisted, recurring=$recurring, worker=$worker, forceScheduling=$forceScheduling," +
            " enqueuePeriodicSharedPrefs=$enqueuePeriodicSharedPrefs, constraints=$constraints," +
            " periodicWorkType='$periodicWorkType', sharedPrefsPeriodKey='$sharedPrefsPeriodKey'," +
            " sharedPrefsTimeLastScheduledKey='$sharedPrefsTimeLastScheduledKey')"

    /**
     * The key helpers here rebuild the same strings as the instance fields, so stored values can
     * be addressed by work type without a PeriodicSchedule.
     */
    companion object {
        const val TAG = "PeriodicSchedule"

        @VisibleForTesting fun periodicWorkType(workType: String): String = asPeriodicWorkType(workType)
        @VisibleForTesting fun sharedPrefsPeriodKey(workType: String): String = "${TAG}_period_${
        periodicWorkType(workType)}"

        @VisibleForTesting fun sharedPrefsTimeLastScheduledKey(workType: String): String =
                "${TAG}_last_scheduled_${periodicWorkType(workType)}"

        /**
         * Writes 0 instead of removing the keys, which matches the default getLong returns.
         * Afterwards millisSinceLastScheduled equals the current epoch time, which is far beyond
         * seven days, and a period of 0 differs from any nonzero durationMillis. So the next
         * shouldScheduleUniquePeriodicWork on that type returns true. commit makes the reset
         * synchronous.
         */
        @SuppressLint("ApplySharedPref")
        fun clearSharedPrefsWithWorkType(context: Context, workType: String,
                                         sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context)) {
            sharedPreferences.edit()
                    .putLong(sharedPrefsPeriodKey(workType), 0)
                    .putLong(sharedPrefsTimeLastScheduledKey(workType), 0)
                    .commit()
        }
    }
}
