package com.zalrobex.weplansdk

interface SubscriptionCoverageInfo {
    val networkCoverage: CoverageContext
    val cellCoverage: CoverageContext
}
