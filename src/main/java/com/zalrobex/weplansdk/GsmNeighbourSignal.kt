package com.zalrobex.weplansdk

interface GsmNeighbourSignal : NeighbourCellSignal {
    fun getRssi(): Int
}
