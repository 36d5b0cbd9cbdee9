package com.zalrobex.weplansdk

/**
 * An HTTP header of a speed-test stream's response.
 */
interface Header {
    val name: String
    val value: String
}
