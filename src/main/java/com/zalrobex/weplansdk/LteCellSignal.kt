package com.zalrobex.weplansdk

interface LteCellSignal : NeighbourCellSignal {
    fun getRssi(): Int
    fun getRsrp(): Int
    fun getRsrq(): Int
}
