package com.zalrobex.weplansdk

interface CellIdentity2 {
    fun getCellId(): Long

    object Unknown : CellIdentity2 {
        override fun getCellId(): Long = -1L
    }
}
