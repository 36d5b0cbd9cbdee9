package com.zalrobex.weplansdk

internal open class DefaultStreamSettings(override val profileName: String) : StreamSettings {
    override val connectionSettings: ConnectionSettings = ConnectionSettings.Default
    override val chunkSize: Int = 65_536
    override val maxChunks: Int = 0
    override val parallelStreams: Int = 4
    override val streamDelay: Long = 0L
    override val removeEvery: Int = 0
    override val maxTimeSeconds: Int = 10
    override val samplingMillis: Long = 250L
    override val timeAuto: Boolean = true
    override val snapshotsWindowCount: Int = 5
    override val percentageThreshold: Double = 5.0
    override val maxTimeReductionPerSnapshot: Long = 1_000L
    override val maxFollowingSnapshotsForceEnd: Int = 3
}
