/*
 * Builds, through GsonFactory, the Gson that PhoneCallSyncableSerializer uses for cell data, Wi-Fi
 * data and neighbour-cell lists; DeviceSnapshot is the fourth class passed in.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.neighbour.NeighbourCell
import com.zalrobex.weplansdk.CellData
import com.zalrobex.weplansdk.DeviceSnapshot
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.WifiData
import com.google.gson.Gson

internal object TypedGsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return GsonFactory.create(listOf(
            CellData::class.java,
            DeviceSnapshot::class.java,
            WifiData::class.java,
            NeighbourCell::class.java
        ))
    }
}
