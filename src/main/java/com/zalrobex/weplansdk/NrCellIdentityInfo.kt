package com.zalrobex.weplansdk

interface NrCellIdentityInfo : CellIdentity2 {
    fun getNrArfcn(): Int
    fun getPci(): Int
}
