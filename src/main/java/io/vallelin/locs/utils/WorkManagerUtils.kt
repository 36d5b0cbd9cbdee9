@file:JvmName("WorkManagerUtils")

package io.vallelin.locs.utils

import android.content.Context
import android.support.annotation.VisibleForTesting
import android.support.annotation.WorkerThread

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.google.common.util.concurrent.ListenableFuture

import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.models.Duration
import io.vallelin.locs.models.IDuration
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.workers.EventEnforcer
import timber.log.Timber

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal const val BEACON_WORK_INFO_TAG = "bcnworkinfotag"

internal const val EXTRA_WORK_SPEC_ID = "EXTRA_WORK_SPEC_ID"

internal const val WORK_TYPE_KEY = "WorkTag"

internal const val IS_TEST_KEY = "isTest"

internal val UNKNOWN_WORK_TYPE: Any? = null


//
//  Construct/Input Data related utility functions
//
internal fun createInputData(workType: String, isTest: Boolean = false): Data {
    // For example, createInputData("FETCH_UMM") holds WorkTag = "FETCH_UMM" and isTest = false.
    return inputDataBuilder(workType = workType).putBoolean(IS_TEST_KEY, isTest).build()
}

internal fun inputDataBuilder(workType: String): Data.Builder {
    return Data.Builder().putString(WORK_TYPE_KEY, workType)
}

internal fun provideWorkTypeString(data: Data): String? {
    return data.getString(WORK_TYPE_KEY)
}


/**
 * One-time Work request builder as well as Periodic Work request builder extension function
 * adds the work tag "xworkInfoTag" as long as this work request
 * is not [InitWorkEvent.DEACTIVATE].
 *
 * This is useful in [cancelAllValleLinWork] for canceling
 * all tagged work that is not [InitWorkEvent.DEACTIVATE].
 */
internal fun OneTimeWorkRequest.Builder.addTagIfNotDeactivate(workTag: String):
        OneTimeWorkRequest.Builder {

    // Both the bare name and its "one_time_" form count as deactivate work, so neither is tagged
    // "xworkInfoTag" and the tag lookup in cancelAllValleLinWork does not find it.
    if (workTag != InitWorkEvent.DEACTIVATE.name
            && workTag != asOneTimeWorkType(name = InitWorkEvent.DEACTIVATE.name)) {

        addTag("xworkInfoTag")
    }
    return this
}

internal fun PeriodicWorkRequest.Builder.addTagIfNotDeactivate(workTag: String):
        PeriodicWorkRequest.Builder {

    // Same exclusion as the one-time builder, using the "periodic_" form of the deactivate name.
    if (workTag != InitWorkEvent.DEACTIVATE.name
            && workTag != asPeriodicWorkType(name = InitWorkEvent.DEACTIVATE.name)) {

        addTag("xworkInfoTag")
    }
    return this
}


/**
 * Related to: [WorkEvent.COLLECT_UNKNOWN_WITHOUT_THREE_CAPTURES]
 */
internal fun provideCollectUnknownWithoutThreeCapturesEnforcer(
    context: Context,
    durationMillis: Long): EventEnforcer {

    return EventEnforcer(
        event = WorkEvent.COLLECT_UNKNOWN_WITHOUT_THREE_CAPTURES.name,
        maxFrequency = durationMillis,
        enforcerPrefs = SharedPrefsUtil.provideEnqueueOneTimeSharedPrefs(ctx = context))
}

/**
 * Related to: [WorkEvent.FETCH_UMM]
 */
internal fun provideFetchUmmEnforcer(
    context: Context,
    durationMillis: Long): EventEnforcer {

    return EventEnforcer(
        event = WorkEvent.FETCH_UMM.name,
        maxFrequency = durationMillis,
        enforcerPrefs = SharedPrefsUtil.provideEnqueueOneTimeSharedPrefs(ctx = context))
}

/**
 * Related to: [WorkEvent.SEND_CAPT]
 */
internal fun provideSendCapturesEnforcer(
    context: Context,
    durationMillis: Long): EventEnforcer {

    return EventEnforcer(
        event = WorkEvent.SEND_CAPT.name,
        maxFrequency = durationMillis,
        enforcerPrefs = SharedPrefsUtil.provideEnqueueOneTimeSharedPrefs(ctx = context))
}

/**
 * Construct Constraints.
 *
 * Specifies that WorkRequest enqueued should be run on an
 * unmetered internet connection.
 *
 * @return - unmeteredConstraints
 */
internal fun provideUnmeteredConstraints(): Constraints {
    return Constraints.Builder()
        .setRequiredNetworkType(NetworkType.UNMETERED)
        .build()
}


/**
 * Adds the prefix "one_time_" to the enum name of a [WorkEvent]
 */
internal fun asOneTimeWorkType(name: String): String {
    // For example, "FETCH_UMM" becomes "one_time_FETCH_UMM".
    return "one_time_$name"
}

/**
 * Adds the prefix "periodic_" to the enum name of a [WorkEvent]
 */
internal fun asPeriodicWorkType(name: String): String {
    return "periodic_$name"
}



//
//  Result related utility functions
//
@Suppress("NOTHING_TO_INLINE")
internal inline fun provideResultSuccess() = ListenableWorker.Result.success()

@Suppress("NOTHING_TO_INLINE")
internal inline fun provideResultFailure() = ListenableWorker.Result.failure()



//
//  WorkManager related utility functions
//
internal fun uniquePeriodicWorkDoesNotExist(periodicUniqueWorkName: String): Boolean {
    return !doesUniquePeriodicWorkExist(periodicWorkType = periodicUniqueWorkName)
}

@VisibleForTesting
internal fun doesUniquePeriodicWorkExist(
    periodicWorkType: String,
    timeout: IDuration = Duration(20, TimeUnit.SECONDS)): Boolean {

    // This blocks for up to the timeout, 20 seconds by default. An empty list, a timeout or any
    // thrown error gives false, so uniquePeriodicWorkDoesNotExist reports true in those cases.
    return try {
        val workInfos = WorkManager.getInstance()
            .getWorkInfosForUniqueWork(periodicWorkType)
            .get(timeout.getDuration(), timeout.getTimeUnit())

        workInfos.isNotEmpty()

    } catch (throwable: Throwable) {
        Timber.w(throwable)

        false
    }
}

/**
 * Only interruption, execution failure and timeout become null. Other throwables, such as a
 * cancelled future, still propagate, unlike getSafely.
 */
internal fun <T> ListenableFuture<T>.getFutureResultSafely(
    duration: Long = 10,
    timeUnit: TimeUnit = TimeUnit.SECONDS): T? {

    return try {
        get(duration, timeUnit)

    } catch (interruptedException: InterruptedException) {
        null

    } catch (executionException: ExecutionException) {
        null

    } catch (timeoutException: TimeoutException) {
        null
    }
}

/**
 * Any throwable, including a timeout after the default 10 seconds, becomes null.
 */
internal fun <T> ListenableFuture<T>.getSafely(
    duration: Long = 10,
    timeUnit: TimeUnit = TimeUnit.SECONDS): T? {

    return try {
        get(duration, timeUnit)

    } catch (throwable: Throwable) {
        null
    }
}

/**
 * Waits for the result of this [Operation] inside
 * [AndroidValleLinImpl.handleWorkManagerAction].
 */
internal fun Operation.getAndHandleSafely() {
    AndroidValleLinImpl.handleWorkManagerAction {
        result.getFutureResultSafely()
    }
}


/**
 * The result future only yields SUCCESS, and a failed operation surfaces as an exception. So null
 * here means failed, timed out or interrupted.
 */
internal fun Operation.getSafely(
    duration: Long = 10,
    timeUnit: TimeUnit = TimeUnit.SECONDS): Operation.State.SUCCESS? {

    return result.getSafely(duration, timeUnit)
}


internal fun Operation.getFutureResultSafely(
    duration: Long = 10,
    timeUnit: TimeUnit = TimeUnit.SECONDS): Operation.State.SUCCESS? {

    return result.getFutureResultSafely(duration, timeUnit)
}


/**
 * Any throwable from getInstance is taken to mean WorkManager is not initialized.
 */
internal fun workManagerIsInitialized(): Boolean {
    return try {
        WorkManager.getInstance()
        true
    } catch (throwable: Throwable) {
        false
    }
}

internal fun workManagerIsNotInitialized(): Boolean {
    return !workManagerIsInitialized()
}

/**
 * Prunes [WorkManager] before and after the cancellation.
 *
 * Collects the work tagged "xworkInfoTag" together with the work of every tag
 * in [tagsToAdd]. If there is more of it than [workInfoListSizeMax], cancels it,
 * except work having a tag that contains [subStringTagToExclude], and clears
 * the worker shared preferences held by [sharedPrefsHolder].
 */
@WorkerThread
internal fun cancelAllValleLinWork(
    sharedPrefsHolder: SharedPrefsHolder,
    subStringTagToExclude: String? = null,
    workInfoListSizeMax: Int = 0,
    tagsToAdd: List<String> = listOf()) {


    if (workManagerIsInitialized()) {
        WorkManager.getInstance().apply {

            // Pruning first drops finished work records so they do not count toward
            // workInfoListSizeMax.
            pruneWork().result.getSafely()

            val workInfoList = getWorkInfosByTag("xworkInfoTag").getSafely()

            val tagFX = tagsToAdd.mapNotNull { tag -> getWorkInfosByTag(tag).getSafely() }.flatten()
            // If the "xworkInfoTag" lookup returns null, the work found under tagsToAdd is dropped
            // and nothing is cancelled. Work carrying several of these tags is listed, counted and
            // cancelled more than once.
            workInfoList?.addAll(tagFX)

            // The size check runs before exclusion. With the default max of 0, any found work
            // triggers cancellation.
            if (workInfoList != null && workInfoList.size > workInfoListSizeMax) {

                subStringTagToExclude?.also {
                    // A substring match, so every tag containing subStringTagToExclude protects
                    // its work from cancellation.
                    val workInfosToRemove = workInfoList.filter { workInfo ->
                        workInfo.tags.any { tag -> tag.contains(subStringTagToExclude) }
                    }
                    workInfoList.removeAll(workInfosToRemove)
                }

                workInfoList.forEach { workInfo ->

                    cancelWorkById(workInfo.id)
                        .result
                        .getSafely()
                }

                // This runs whenever the threshold was exceeded, even if exclusion left nothing to
                // cancel.
                sharedPrefsHolder.clearAllWorkerSharedPrefs()
            }

            // Pruning again removes the records of the work just cancelled.
            pruneWork().result.getSafely()
        }
    }
}
