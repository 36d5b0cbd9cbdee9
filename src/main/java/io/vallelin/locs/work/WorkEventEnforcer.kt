package io.vallelin.locs.work

import io.vallelin.locs.utils.getTimeOfLastWorkReport
import io.vallelin.locs.utils.insertWorkReportForTag
import io.vallelin.locs.utils.shouldDoWork
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.persistence.AppDatabase

import java.util.concurrent.TimeUnit

/**
 * Lets a [WorkEvent] run at most once every maxFrequencyMillis, by the work reports stored in the
 * database under the event's name.
 */
class WorkEventEnforcer(
    val appDatabase: AppDatabase,
    val workEvent: WorkEvent,
    val maxFrequencyMillis: Long
) {

    fun shouldRun(): Boolean =
        shouldDoWork(appDatabase, workEvent.name, maxFrequencyMillis, TimeUnit.MILLISECONDS)

    fun lastRun(): Long = getTimeOfLastWorkReport(appDatabase, workEvent.name)

    fun saveRun(currentTime: Long = System.currentTimeMillis()) {
        insertWorkReportForTag(appDatabase, workEvent.name, currentTime)
    }

    override fun toString(): String =
        "WorkEventEnforcer(workEvent=$workEvent, maxFrequencyMillis=$maxFrequencyMillis)"
}
