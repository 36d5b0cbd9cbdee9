package com.zalrobex.weplansdk

interface BaseThroughput {
    val saveBytesHistogram: Boolean

    object Default : BaseThroughput {
        override val saveBytesHistogram: Boolean = false
    }
}
