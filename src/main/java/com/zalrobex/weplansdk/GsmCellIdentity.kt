package com.zalrobex.weplansdk

interface GsmCellIdentity : CellIdentity2 {
    fun getBsic(): Int
    fun getArfcn(): Int
}
