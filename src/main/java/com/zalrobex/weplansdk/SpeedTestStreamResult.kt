package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell

/**
 * One direction of a speed test: its profile, samples or error, and the cells at its start and end.
 */
interface SpeedTestStreamResult {
    val profileName: String
    val stats: SpeedTestStreamStats?
    val error: SpeedTestStreamError?
    val primaryCellStart: Cell<CellIdentity2, CellConnection>?
    val secondaryCellListStart: List<Cell<CellIdentity2, CellConnection>>
    val primaryCellEnd: Cell<CellIdentity2, CellConnection>?
    val secondaryCellListEnd: List<Cell<CellIdentity2, CellConnection>>
    val dnsLookupTimeMillis: Long
    val serverInfo: String
}
