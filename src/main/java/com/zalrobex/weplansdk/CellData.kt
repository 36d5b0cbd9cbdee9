package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

interface CellData {
    fun getCellId(): Long
    fun getSignalStrength(): CellConnection?
    fun getIdentity(): CellIdentity2
    fun getDate(): WeplanDate
}
