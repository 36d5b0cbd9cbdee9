/*
 * Adapts a ConstraintWorkerEvent into a PeriodicSchedule by passing the event's name as the
 * schedule identifier and forwarding every other argument unchanged.
 */
package io.vallelin.locs.work.workers.constraint

import android.content.SharedPreferences
import android.support.annotation.VisibleForTesting

import androidx.work.Constraints
import androidx.work.Worker

import io.vallelin.locs.work.workers.PeriodicSchedule

/**
 * By default the schedule is persisted, recurring, run by ConstraintWorker, not forced and has no
 * constraints, so only the event, duration and shared preferences must be given.
 */
class ConstraintPeriodicSchedule(
    @VisibleForTesting constraintWorkerEvent: ConstraintWorkerEvent,
    durationMillis: Long,
    persisted: Boolean = true,
    recurring: Boolean = true,
    worker: Class<out Worker> = ConstraintWorker::class.java,
    forceScheduling: Boolean = false,
    enqueuePeriodicSharedPrefs: SharedPreferences,
    constraints: Constraints? = null

) : PeriodicSchedule(
    constraintWorkerEvent.name,
    durationMillis,
    persisted,
    recurring,
    worker,
    forceScheduling,
    enqueuePeriodicSharedPrefs,
    constraints
)
