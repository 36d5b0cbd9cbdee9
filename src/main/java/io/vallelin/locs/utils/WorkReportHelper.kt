/*
 * Stores and reads per-work-type timestamps in the work report table to decide whether work may
 * run again. insertWorkReportForTag saves a report with the time and tag, getTimeOfLastWorkReport
 * reads the newest report's time for that tag, and shouldDoWork hands that time to MaxTimeHelper
 * as its start time and returns isOverMaxTime.
 */
@file:JvmName("WorkReportHelper")

package io.vallelin.locs.utils

import io.vallelin.locs.common.utils.MaxTimeHelper
import io.vallelin.locs.common.utils.tryCatchThrowable
import io.vallelin.persistence.AppDatabase
import io.vallelin.persistence.db.entity.WorkReportEntity
import timber.log.Timber

import java.util.concurrent.TimeUnit

internal fun insertWorkReportForTag(
    appDatabase: AppDatabase,
    workType: String,
    currentTime: Long = System.currentTimeMillis()) {

    Timber.i("insertWorkReportForTag, provideWorkTypeString = $workType, currentTime = $currentTime")

    appDatabase.workReportDao().insert(
        workReportEntity = WorkReportEntity(time = currentTime, tag = workType))
}


internal fun getTimeOfLastWorkReport(appDatabase: AppDatabase, workType: String): Long {
    // Stays 0 when no report exists for the tag, so a tag never reported reads as time 0.
    var timeMillis = 0L
    tryCatchThrowable {
        timeMillis = appDatabase.workReportDao()
                .loadMostRecentWorkReport(tag = workType)
                ?.let { workReport ->

                    Timber.i("getTimeOfLastWorkReport, $workReport")
                    workReport.time
                } ?: 0L
    }
    return timeMillis

}


internal fun shouldDoWork(
    appDatabase: AppDatabase,
    workType: String,
    maxFrequency: Long,
    timeUnitType: TimeUnit): Boolean {

    // A start time of 0 from a tag with no report is passed on unchanged.
    return MaxTimeHelper(
        startTime = getTimeOfLastWorkReport(appDatabase, workType),
        maxFrequency = maxFrequency,
        timeUnitType = timeUnitType)
        .also {
            Timber.i("shouldDoWork ${it.toString()}")
        }
        .isOverMaxTime()
}
