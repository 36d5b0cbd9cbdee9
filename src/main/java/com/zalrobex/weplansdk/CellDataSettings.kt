package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.domain.controller.kpi.cell.data.settings.DbmRanges

/**
 * The signal ranges (dBm) in which each technology's cell data is grouped.
 */
interface CellDataSettings {
    val nrDbmRanges: DbmRanges
    val lteDbmRanges: DbmRanges
    val wcdmaRscpRanges: DbmRanges
    val wcdmaRssiRanges: DbmRanges
    val gsmDbmRanges: DbmRanges
    val cdmaDbmRanges: DbmRanges
    val wifiRssiRanges: DbmRanges

    companion object {
        /**
         * The one range of settings that give none: every value.
         */
        fun defaultRange(): IntRange = IntRange(Integer.MIN_VALUE, Integer.MAX_VALUE)
    }
}
