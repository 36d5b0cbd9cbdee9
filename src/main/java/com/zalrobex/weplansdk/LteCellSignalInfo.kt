package com.zalrobex.weplansdk

interface LteCellSignalInfo : CellConnection {
    fun getRssi(): Int
    fun getRsrp(): Int
    fun getRsrq(): Int
}
