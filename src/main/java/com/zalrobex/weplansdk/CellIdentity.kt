package com.zalrobex.weplansdk

/** The identity of an LTE cell. */
interface CellIdentity : CellIdentity2 {
    fun getPci(): Int
    fun getEarfcn(): Int
}
