package io.vallelin.locs.work.settings

/**
 * How often the SDK may be initialized again.
 */
data class StartupWorkSettings(
    val minutesBetweenInit: Int,
    val minutesBetweenSDKInit: Double
)
