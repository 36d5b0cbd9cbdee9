package com.zalrobex.weplansdk

/**
 * When traffic counts as a throughput session (bytes over the thresholds) and when a session ends.
 */
interface ThroughputSettings {
    val thresholdDownload: Long
    val thresholdUpload: Long
    val maxSnapshots: Int
    val emptySnapshotsSessionEndCount: Int
    val minSessionBytesDownload: Long
    val minSessionBytesUpload: Long

    object Default : ThroughputSettings {
        override val thresholdDownload: Long = 50_000L
        override val thresholdUpload: Long = 25_000L
        override val maxSnapshots: Int = 60
        override val emptySnapshotsSessionEndCount: Int = 3
        override val minSessionBytesDownload: Long = 500_000L
        override val minSessionBytesUpload: Long = 250_000L
    }
}
