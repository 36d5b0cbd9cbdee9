package com.zalrobex.weplansdk

interface WcdmaCellIdentity2 : CellIdentity2 {
    fun getPsc(): Int
    fun getUarfcn(): Int
}
