/*
 * Holds read-only scan and send settings in a data class, so instances compare by value and change
 * only through copy.
 */
package io.vallelin.locs.work.settings

import java.util.concurrent.TimeUnit

/**
 * Only three properties have defaults, with scanDurationMillis at 5000 ms, so callers must pass
 * the other six.
 */
data class TechSignalWorkSettings constructor(
        val scanDurationMillis: Long = TimeUnit.SECONDS.toMillis(5),
        val collectTechSignals: Boolean = true,
        val maxWifiScansPerHour: Int,
        val maxBleScansPerHour: Int,
        val maxBtClassicScansPerHour: Int,
        val wrSendOverWifiOnly: Boolean,
        val maxWrSendEventMillis: Long,
        val addScanRecord: Boolean,
        val includeState: Boolean = false
)
