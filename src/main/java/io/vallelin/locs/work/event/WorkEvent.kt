package io.vallelin.locs.work.event

/**
 * The SDK's recurring jobs, each run by a constraint worker when its enforcer allows it:
 * SCHED_LOC_REQ stores the most recent location, COLLECT_TECH the tech signals scanned around it,
 * INIT_SDKS starts the bundled panel SDK (pl), SEND_DATA sends the stored locations (with their
 * tech signals). The beacon events belong to the beacon collection.
 */
enum class WorkEvent {
    SCHED_LOC_REQ,
    COLLECT_TECH,
    INIT_SDKS,
    SEND_DATA,
    COLLECT_UNKNOWN_WITHOUT_THREE_CAPTURES,
    FETCH_UMM,
    SEND_CAPT
}
