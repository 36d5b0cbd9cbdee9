package com.zalrobex.weplansdk

/**
 * One direction of a speed test: its chunks and streams, how long it may last and how its
 * snapshots end it early.
 */
interface StreamSettings {
    val connectionSettings: ConnectionSettings
    val profileName: String
    val chunkSize: Int
    val maxChunks: Int
    val parallelStreams: Int
    val streamDelay: Long
    val removeEvery: Int
    val maxTimeSeconds: Int
    val samplingMillis: Long
    val timeAuto: Boolean
    val snapshotsWindowCount: Int
    val percentageThreshold: Double
    val maxTimeReductionPerSnapshot: Long
    val maxFollowingSnapshotsForceEnd: Int
}
