package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * When the device was attached to a cell.
 */
interface CellConnectionInfo {
    fun getDate(): WeplanDate

    object Unknown : CellConnectionInfo {
        override fun getDate(): WeplanDate = WeplanDate(0L)
    }
}
