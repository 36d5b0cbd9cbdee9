package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.utils.date.WeplanDate

/**
 * An HTTP header of a speed-test stream's response.
 */
interface Header {
    val name: String
    val value: String
}

/**
 * Sum, mean, extremes, deviation and median of a stream's throughput samples.
 */
interface ThroughputSessionStats {
    val sum: Long
    val avg: Double
    val min: Long
    val max: Long
    val sdev: Double
    val median: Double
    val count: Int
}

/**
 * The samples of one speed-test direction: when it ran, how often it sampled and what each sample
 * measured.
 */
interface SpeedTestStreamStats : ThroughputSessionStats {
    val startDate: WeplanDate
    val endDate: WeplanDate
    val samplingMillis: Long
    val rawSnapshotList: List<Long>

    object Default : SpeedTestStreamStats {
        override val startDate: WeplanDate = WeplanDate(0L)
        override val endDate: WeplanDate = WeplanDate(0L)
        override val samplingMillis: Long = DownloadProfile.Default.samplingMillis
        override val rawSnapshotList: List<Long> = emptyList()
        override val sum: Long = 0L
        override val avg: Double = 0.0
        override val min: Long = 0L
        override val max: Long = 0L
        override val sdev: Double = 0.0
        override val median: Double = 0.0
        override val count: Int = 0
    }
}

/**
 * Where a stream stopped when it failed: after how long, how many bytes and how far along.
 */
interface SpeedTestStreamError {
    val snapshotMillis: Long
    val snapshotBytes: Long
    val progress: Double
}

/**
 * One direction of a speed test: its profile, samples or error, and the cells at its start and end.
 */
interface SpeedTestStreamResult {
    val profileName: String
    val stats: SpeedTestStreamStats?
    val error: SpeedTestStreamError?
    val primaryCellStart: Cell<CellIdentity2, CellConnection>?
    val secondaryCellListStart: List<Cell<CellIdentity2, CellConnection>>
    val primaryCellEnd: Cell<CellIdentity2, CellConnection>?
    val secondaryCellListEnd: List<Cell<CellIdentity2, CellConnection>>
    val dnsLookupTimeMillis: Long
    val serverInfo: String
}
