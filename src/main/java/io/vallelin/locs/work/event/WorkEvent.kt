package io.vallelin.locs.work.event

/**
 * The SDK's recurring jobs, each run by a constraint worker when its enforcer allows it:
 * SCHED_LOC_REQ stores the most recent location, SEND_DATA sends the stored locations. The
 * beacon events belong to the beacon collection.
 */
enum class WorkEvent {
    SCHED_LOC_REQ,
    SEND_DATA,
    COLLECT_UNKNOWN_WITHOUT_THREE_CAPTURES,
    FETCH_UMM,
    SEND_CAPT
}
