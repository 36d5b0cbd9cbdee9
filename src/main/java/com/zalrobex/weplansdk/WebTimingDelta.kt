package com.zalrobex.weplansdk

/**
 * The page's phases in millis (end minus start of each), as stored and sent.
 */
interface WebTimingDelta {
    val redirect: Long
    val appCache: Long
    val dns: Long
    val tcp: Long
    val request: Long
    val response: Long
    val unload: Long
    val processing: Long
    val domContentLoaded: Long
    val load: Long
}
