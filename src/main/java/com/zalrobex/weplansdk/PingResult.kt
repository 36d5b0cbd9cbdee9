package com.zalrobex.weplansdk

/**
 * The ping part of a speed test: its round trips, their jitter, and how many of the pings succeeded.
 */
interface PingResult {
    val latency: PingInfo.PingMetrics.LatencyMetric
    val jitter: PingInfo.PingMetrics.JitterMetric
    val count: Int
    val success: Int
}
