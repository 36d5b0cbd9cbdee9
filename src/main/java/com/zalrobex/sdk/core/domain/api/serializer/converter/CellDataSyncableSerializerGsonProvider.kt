/*
 * Supplies the Gson that CellDataSyncableSerializer uses for nested models, and implements () ->
 * Gson so it can be handed straight to lazy. It gives GsonFactory the location class, Cell, and
 * the identity and signal-strength classes of NR, LTE, WCDMA, GSM and CDMA cells.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.GsonFactory
import com.google.gson.Gson

internal object CellDataSyncableSerializerGsonProvider: () -> Gson {

    override fun invoke(): Gson {
        // Each invoke builds a new Gson, so callers keep one instance, as the lazy in
        // CellDataSyncableSerializer does.
        return GsonFactory.create(
            mutableListOf(
                LocationReadable::class.java,
                CellType.NR.modelClasses().identityClass(),
                CellType.NR.modelClasses().signalStrengthClass(),
                CellType.LTE.modelClasses().identityClass(),
                CellType.LTE.modelClasses().signalStrengthClass(),
                CellType.WCDMA.modelClasses().identityClass(),
                CellType.WCDMA.modelClasses().signalStrengthClass(),
                CellType.GSM.modelClasses().identityClass(),
                CellType.GSM.modelClasses().signalStrengthClass(),
                CellType.CDMA.modelClasses().identityClass(),
                CellType.CDMA.modelClasses().signalStrengthClass(),
                Cell::class.java
            )
        )
    }
}
