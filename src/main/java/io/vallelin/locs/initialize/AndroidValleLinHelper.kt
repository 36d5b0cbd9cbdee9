package io.vallelin.locs.initialize

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.SharedPrefsUtil
import io.vallelin.locs.utils.addTagIfNotDeactivate
import io.vallelin.locs.utils.asOneTimeWorkType
import io.vallelin.locs.utils.cancelAllValleLinWork
import io.vallelin.locs.utils.createInputData
import io.vallelin.locs.utils.getAndHandleSafely
import io.vallelin.locs.work.WorkEventEnforcer
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.locs.work.workers.WorkEventHolder
import io.vallelin.locs.work.workers.constraint.ConstraintPeriodicSchedule
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent
import io.vallelin.locs.work.workers.loc.LocWork
import io.vallelin.locs.work.workers.tech.TechWork
import io.vallelin.pl.init.PlcedInitializationHelper
import timber.log.Timber

/**
 * Schedules and runs the SDK's work: the periodic constraint workers, and the work events
 * each of them runs (storing the most recent location and the tech signals around it, starting the
 * panel SDK, sending the stored locations).
 */
class AndroidValleLinHelper(
    val context: Context,
    val test: Boolean = false,
    val workSettings: WorkSettings = MainConfigUtil.provideWorkSettings(context)
) {

    /**
     * NO_CONSTRAINTS runs at the location request interval, NETWORK_CONNECTED at the send interval,
     * each at least every 15 minutes (WorkManager's shortest period).
     */
    fun provideSchedules(): List<ConstraintPeriodicSchedule> {
        val enqueuePeriodicSharedPrefs = SharedPrefsUtil.provideEnqueuePeriodicSharedPrefs(context)
        return listOf(
            ConstraintPeriodicSchedule(
                constraintWorkerEvent = ConstraintWorkerEvent.NO_CONSTRAINTS,
                durationMillis = workSettings.schedLocReqEventMillis
                    .coerceAtLeast(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS),
                enqueuePeriodicSharedPrefs = enqueuePeriodicSharedPrefs),
            ConstraintPeriodicSchedule(
                constraintWorkerEvent = ConstraintWorkerEvent.NETWORK_CONNECTED,
                durationMillis = workSettings.sendDataEventMillis
                    .coerceAtLeast(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS),
                enqueuePeriodicSharedPrefs = enqueuePeriodicSharedPrefs,
                constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()))
    }

    fun provideWorkEventHolders(): List<WorkEventHolder> {
        val appDatabase = EntityFinder.getAppDatabase()
        val locWork = LocWork(context, appDatabase)
        return listOf(
            WorkEventHolder(
                constraintWorkerEvents = listOf(ConstraintWorkerEvent.NO_CONSTRAINTS),
                workEvent = WorkEvent.SCHED_LOC_REQ,
                workEventEnforcer = WorkEventEnforcer(appDatabase, WorkEvent.SCHED_LOC_REQ,
                    workSettings.schedLocReqEventMillis),
                durationMillis = workSettings.schedLocReqEventMillis,
                action = { locWork.storeMostRecentLocation() }),
            WorkEventHolder(
                constraintWorkerEvents = listOf(ConstraintWorkerEvent.NO_CONSTRAINTS),
                workEvent = WorkEvent.COLLECT_TECH,
                workEventEnforcer = WorkEventEnforcer(appDatabase, WorkEvent.COLLECT_TECH,
                    workSettings.collectTechEventMillis),
                durationMillis = workSettings.collectTechEventMillis,
                action = {
                    if (workSettings.shouldCollectSignals) {
                        TechWork(context, appDatabase, workSettings.techSignalWorkSettings).collectTechSignals()
                    }
                }),
            WorkEventHolder(
                constraintWorkerEvents = listOf(ConstraintWorkerEvent.NO_CONSTRAINTS),
                workEvent = WorkEvent.INIT_SDKS,
                workEventEnforcer = WorkEventEnforcer(appDatabase, WorkEvent.INIT_SDKS,
                    workSettings.initSdksEventMillis),
                durationMillis = workSettings.initSdksEventMillis,
                action = { PlcedInitializationHelper.initialize(context) }),
            WorkEventHolder(
                constraintWorkerEvents = listOf(ConstraintWorkerEvent.NETWORK_CONNECTED),
                workEvent = WorkEvent.SEND_DATA,
                workEventEnforcer = WorkEventEnforcer(appDatabase, WorkEvent.SEND_DATA,
                    workSettings.fetchSendWorkSettings.sendDataEventMillis),
                durationMillis = workSettings.fetchSendWorkSettings.sendDataEventMillis,
                action = { locWork.sendLocations(workSettings.locWorkSettings.locQueryLimit,
                    techSignalsLimit = if (workSettings.wrEnabled)
                        MainConfigUtil.provideMainConfig(context).android.techLoadLimit else 0) }))
    }

    /**
     * Enqueues each periodic schedule that is missing, changed or due to be forced.
     */
    fun schedulePeriodicWork() {
        provideSchedules().forEach { schedule ->
            if (schedule.shouldScheduleUniquePeriodicWork()) {
                Timber.i(schedule.description())
                WorkManager.getInstance()
                    .enqueueUniquePeriodicWork(schedule.periodicWorkType, ExistingPeriodicWorkPolicy.REPLACE,
                        schedule.periodicWorkRequest(isTest = test))
                    .getAndHandleSafely()
                schedule.saveSchedulingToSharedPrefs(commit = true)
            }
        }
    }

    /**
     * Runs the work events of constraintWorkerEvent whose enforcer lets them run, and records each run.
     */
    fun runWorkEvents(constraintWorkerEvent: ConstraintWorkerEvent) {
        provideWorkEventHolders()
            .filter { constraintWorkerEvent in it.constraintWorkerEvents }
            .forEach { holder ->
                if (holder.workEventEnforcer?.shouldRun() != false) {
                    Timber.i("runWorkEvents, ${holder.workEvent}")
                    holder.action()
                    holder.workEventEnforcer?.saveRun()
                }
            }
    }

    /**
     * Cancels all of the SDK's work (not the deactivation itself) and forgets its scheduling.
     */
    fun cancelAllWork() {
        cancelAllValleLinWork(SharedPrefsHolder(context))
    }

    companion object {

        /**
         * Enqueues the one-time work of frequencyEnforcer's event (unique by its "one_time_" name)
         * unless the event ran within its max frequency. action runs just before the enqueue.
         */
        @JvmStatic
        fun enqueueOneTimeWorkIfShouldRun(
            frequencyEnforcer: EventEnforcer,
            initWorkerClazz: Class<out ListenableWorker>,
            isTestMode: Boolean = false,
            action: () -> Unit = {}
        ): Operation? {
            val workType = frequencyEnforcer.event
            if (!frequencyEnforcer.shouldRun()) {
                Timber.i("enqueueOneTimeWorkIfShouldRun, $workType ran less than ${frequencyEnforcer.maxFrequency} ms ago")
                return null
            }
            action()
            val workRequest = OneTimeWorkRequest.Builder(initWorkerClazz)
                .setInputData(createInputData(workType, isTestMode))
                .addTagIfNotDeactivate(workType)
                .build()
            frequencyEnforcer.saveTimeOfRun()
            return WorkManager.getInstance()
                .enqueueUniqueWork(asOneTimeWorkType(workType), ExistingWorkPolicy.REPLACE, workRequest)
        }

        /**
         * Initializes WorkManager when nothing else did, cancelling the pending jobs and the SDK's
         * work first when the app is over the job limit.
         */
        @JvmStatic
        fun cancelAllWorkIfNeeded(context: Context) {
            AndroidValleLinImpl.initializeWorkManagerIfNeeded(context) {
                Timber.i("cancelAllWorkIfNeeded, done")
            }
        }
    }
}
