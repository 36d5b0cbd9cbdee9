package com.zalrobex.weplansdk

interface WcdmaCellSignal : NeighbourCellSignal {
    val dbm: Int
}
