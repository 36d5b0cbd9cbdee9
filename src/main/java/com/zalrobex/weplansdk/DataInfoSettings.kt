package com.zalrobex.weplansdk

/**
 * How long stored records are kept.
 */
interface DataInfoSettings {
    val deleteOld: Boolean
    val validDays: Int

    object Default : DataInfoSettings {
        override val deleteOld: Boolean = true
        override val validDays: Int = 7
    }
}
