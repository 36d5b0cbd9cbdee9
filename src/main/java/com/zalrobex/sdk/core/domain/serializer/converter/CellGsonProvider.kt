/*
 * A function object that builds a new Gson from GsonFactory, configured for Cell, on each call;
 * CallDimensionSerializer passes it to lazy.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.weplansdk.GsonFactory
import com.google.gson.Gson

internal object CellGsonProvider: () -> Gson {

    override fun invoke(): Gson = GsonFactory.create(listOf(Cell::class.java))
}
