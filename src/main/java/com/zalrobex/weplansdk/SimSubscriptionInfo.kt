package com.zalrobex.weplansdk

/**
 * A SIM as the user database keeps it: its carrier, the account and line it belongs to, and its
 * coverage.
 */
interface SimSubscriptionInfo : AccountExtraData, SubscriptionCoverageInfo {
    val subscriptionId: Int
    val countryIso: String
    val mcc: Int
    val mnc: Int
    val carrierName: String
    val displayName: String
}
