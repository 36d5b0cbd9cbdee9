package com.zalrobex.weplansdk

/**
 * Whether a KPI is generated, how finely, and whether it keeps only georeferenced records.
 */
interface KpiGenPolicy {
    val isEnabled: Boolean
    val granularityInMinutes: Int
    fun applyGeoReferenceFilter(): Boolean
}
