/*
 * Holds tunable limits for a periodic collection worker; maxRuntimeSeconds defaults to 5 plus the
 * passed scan and capture limits, 110 seconds.
 */
package io.vallelin.beacons.models

data class CollectWorkerSettings(
    var maxLoadFromDb: Long = 100L,
    val periodMinutes: Long = 20L,
    val discoveryScanMaxSeconds: Long = 45L,
    val captureMaxSeconds: Long = 60L,
    val maxRuntimeSeconds: Long = 5 + discoveryScanMaxSeconds + captureMaxSeconds,
    val maxLocReqPerHour: Int = 3,
    val forceBcnCollection: Boolean = false
)
