package com.zalrobex.weplansdk

interface NrCellSignal : NeighbourCellSignal {
    val ssSinr: Int
    val ssRsrp: Int
    val ssRsrq: Int
}

/* Stored KPI records. */
