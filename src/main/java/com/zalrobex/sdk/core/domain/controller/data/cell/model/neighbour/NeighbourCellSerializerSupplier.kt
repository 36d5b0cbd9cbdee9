/*
 * Supplies the JSON converter for the NeighbourCell hierarchy; as the lazy initializer, it runs on
 * first serializer access.
 */
package com.zalrobex.sdk.core.domain.controller.data.cell.model.neighbour

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.JsonConverter

internal object NeighbourCellSerializerSupplier : () -> JsonConverter<NeighbourCell<*, *>> {

    override fun invoke(): JsonConverter<NeighbourCell<*, *>> {
        return GsonFactory.create(NeighbourCell::class.java)
    }
}
