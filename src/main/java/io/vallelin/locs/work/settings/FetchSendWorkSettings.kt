package io.vallelin.locs.work.settings

/**
 * How the stored data is sent.
 */
data class FetchSendWorkSettings(
    val sendDataEventMillis: Long,
    val disableNetworkCallsWhileRoaming: Boolean
)
