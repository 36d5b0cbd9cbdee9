package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.controller.data.cell.model.neighbour.NeighbourCell

/**
 * A location-cell record as it is sent (LocationCellSyncableSerializer): the surroundings of an
 * event, whether its cell identity was read in real time, the latest carrier cell and the
 * secondary cells.
 */
interface LocationCell : EventualDatableInfo, Syncable {
    fun isRealTimeCellIdentity(): Boolean
    val latestCarrierCell: Cell<CellIdentity2, CellConnection>?
    val currentSecondaryCells: List<NeighbourCell<NeighbourCellIdentity, NeighbourCellSignal>>
}
