package com.zalrobex.weplansdk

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
