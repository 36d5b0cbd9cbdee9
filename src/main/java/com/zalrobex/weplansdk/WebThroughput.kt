package com.zalrobex.weplansdk

/**
 * The bytes of a page's resources and the time they took, as stored and sent.
 */
interface WebThroughput {
    val resourcesCount: Int
    val encodedBodySizeTotal: Long
    val durationMillis: Long
}
