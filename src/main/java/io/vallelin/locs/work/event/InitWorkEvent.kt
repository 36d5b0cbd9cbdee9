package io.vallelin.locs.work.event

/**
 * What the init worker does: INIT schedules the SDK's periodic work, DEACTIVATE cancels it.
 */
enum class InitWorkEvent {
    INIT,
    DEACTIVATE
}
