package com.zalrobex.weplansdk

/** The signal of a GSM cell. */
interface CellSignalStrength : CellConnection {
    fun getRssi(): Int
}
