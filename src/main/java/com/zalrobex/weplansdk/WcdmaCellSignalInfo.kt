package com.zalrobex.weplansdk

interface WcdmaCellSignalInfo : CellConnection {
    fun getDbm(): Int
}
