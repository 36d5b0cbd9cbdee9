package io.vallelin.locs.work.workers.constraint

/**
 * The periodic constraint workers: NO_CONSTRAINTS runs whenever its period is due,
 * NETWORK_CONNECTED only when the device is online.
 */
enum class ConstraintWorkerEvent {
    NO_CONSTRAINTS,
    NETWORK_CONNECTED
}
