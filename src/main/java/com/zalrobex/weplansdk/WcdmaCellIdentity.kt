package com.zalrobex.weplansdk

interface WcdmaCellIdentity : NeighbourCellIdentity {
    val uarfcn: Int
    val psc: Int
}
