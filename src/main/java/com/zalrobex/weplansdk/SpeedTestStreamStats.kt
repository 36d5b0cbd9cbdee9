package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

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
