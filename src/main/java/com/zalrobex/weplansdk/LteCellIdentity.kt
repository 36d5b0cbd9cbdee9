package com.zalrobex.weplansdk

interface LteCellIdentity : NeighbourCellIdentity {
    fun getPci(): Int
    fun getEarfcn(): Int
}
