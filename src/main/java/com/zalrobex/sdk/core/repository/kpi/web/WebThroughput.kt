package com.zalrobex.sdk.core.repository.kpi.web

/**
 * Bytes and time that a web page's resources took to arrive.
 */
interface WebThroughput {
    val transferSize: Long
    val duration: Long
    val resourceCount: Int
}
