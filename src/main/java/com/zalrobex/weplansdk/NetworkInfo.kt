package com.zalrobex.weplansdk

/**
 * The network and SIM that a sync is sent from (the request's "network" section).
 */
interface NetworkInfo {
    val nci: String
    val operator: String
    val operatorName: String
    val simCountryIso: String
    val simOperator: String
    val simOperatorName: String
    val mcc: Int
    val mnc: Int
    val networkCoverageAccess: Int
    val cellCoverageAccess: Int
    val preferredNetwork: PreferredNetwork
}
