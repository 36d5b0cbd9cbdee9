package com.zalrobex.weplansdk

/**
 * Where a stream stopped when it failed: after how long, how many bytes and how far along.
 */
interface SpeedTestStreamError {
    val snapshotMillis: Long
    val snapshotBytes: Long
    val progress: Double
}
