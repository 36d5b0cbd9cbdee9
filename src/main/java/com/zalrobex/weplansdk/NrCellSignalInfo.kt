package com.zalrobex.weplansdk

interface NrCellSignalInfo : CellConnection {
    fun getSsRsrp(): Int
    fun getSsRsrq(): Int
    fun getSsSinr(): Int
}
