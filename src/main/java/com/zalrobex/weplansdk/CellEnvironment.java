package com.zalrobex.weplansdk;

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell;

import java.util.List;

/**
 * The cells around the device: the serving one, its fallback, the secondary (carrier aggregation) and the neighbour cells.
 */
public interface CellEnvironment {
    Cell<CellIdentity2, CellConnection> getPrimaryCell();

    Cell<CellIdentity2, CellConnection> getPrimaryFallbackCell();

    List<Cell<CellIdentity2, CellConnection>> getSecondaryCellList();

    List<Cell<CellIdentity2, CellConnection>> getNeighbourCellList();
}
