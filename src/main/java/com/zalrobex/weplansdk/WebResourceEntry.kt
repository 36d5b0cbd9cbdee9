package com.zalrobex.weplansdk

interface WebResourceEntry {
    val encodedBodySize: Long
}
