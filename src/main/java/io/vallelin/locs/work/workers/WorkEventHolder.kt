/*
 * Groups one WorkEvent with its list of constraint events, an optional WorkEventEnforcer, a
 * duration in milliseconds and an action lambda. The holder performs no logic itself: it only
 * stores these values and formats them in toString.
 */
package io.vallelin.locs.work.workers

import io.vallelin.locs.work.WorkEventEnforcer
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent

class WorkEventHolder(
        val constraintWorkerEvents: List<ConstraintWorkerEvent>,
        val workEvent: WorkEvent,
        val workEventEnforcer: WorkEventEnforcer?   = null,
        val durationMillis: Long,
        val action: () -> Unit) {

    /**
     * The action lambda prints through its default toString, not through its body.
     */
    override fun toString(): String = "WorkEventHolder(constraintWorkerEvents=$constraintWorkerEvents," +
            " workEvent=$workEvent, workEventEnforcer=$workEventEnforcer, durationMillis=$durationMillis," +
            " action=$action)"
}
