package com.zalrobex.weplansdk

interface GsmNeighbourIdentity : NeighbourCellIdentity {
    fun getBsic(): Int
    fun getArfcn(): Int
}
