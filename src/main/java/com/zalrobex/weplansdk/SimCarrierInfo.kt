package com.zalrobex.weplansdk

interface SimCarrierInfo {
    val carrierName: String
    val countryIso: String
    val displayName: String
    val mcc: Int
    val mnc: Int
    val simId: String
}
