/*
 * Wraps EventEnforcer for a ConstraintWorkerEvent, handing the event's name, key prefix, shared
 * preferences, duration and constraints up to it.
 */
package io.vallelin.locs.work.workers.constraint

import android.content.SharedPreferences
import android.support.annotation.VisibleForTesting

import androidx.work.Constraints
import androidx.work.Worker

import io.vallelin.locs.work.workers.EventEnforcer

/**
 * The worker class stays a public property here and is not passed to EventEnforcer; keyPrefix
 * defaults to "ConstraintWorkerEvent".
 */
class ConstraintWorkerEventEnforcer(
    @VisibleForTesting constraintWorkerEvent: ConstraintWorkerEvent,
    val worker: Class<out Worker> = ConstraintWorker::class.java,
    keyPrefix: String = "ConstraintWorkerEvent",
    enqueueOneTimeSharedPrefs : SharedPreferences,
    durationMillis: Long,
    constraints: Constraints? = null

) : EventEnforcer(constraintWorkerEvent.name,
    keyPrefix, enqueueOneTimeSharedPrefs, durationMillis, constraints)
