/*
 * Serializes a LocationCell by letting a shared kpi serializer build the base object, then adding
 * the verified-cell flag, the latest carrier cell, and any secondary cells. Unlike the other
 * syncable serializers, its kpi serializer's flags are never changed, so the base output is the
 * same for every serialization method. Cells are written with a lazily built Gson that is shared
 * by all instances.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.controller.data.cell.model.neighbour.NeighbourCell
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.LocationCell
import com.zalrobex.weplansdk.SerializationMethod
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LocationCellSyncableSerializer : JsonSerializer<LocationCell> {

    companion object {
        private val DEFAULT_KPI_SERIALIZER: EventualDatableKpiSerializer =
            EventualDatableKpiSerializer()

        private object LocationCellGsonProvider: () -> Gson {
            override fun invoke(): Gson {
                return GsonFactory.create(listOf(Cell::class.java, NeighbourCell::class.java))
            }
        }

        private val gsonLazy: Lazy<Gson> =
            lazy(LocationCellGsonProvider)

        private val gson: Gson
            get() = gsonLazy.value

    }

    override fun serialize(
        src: LocationCell?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) return null
        // This class has its own kpi serializer instance, separate from the other serializers',
        // and serialize uses it without setting any flags.
        val jso = DEFAULT_KPI_SERIALIZER.serialize(src, typeOfSrc, context) as? JsonObject

        // A base result that is not a JsonObject makes the whole result null.
        if (jso == null) return null

        // The value comes from isRealTimeCellIdentity on the source and is written in every form.
        jso.addProperty("verifiedCell", src.isRealTimeCellIdentity())

        // When there is no latest carrier cell, the latestCarrierCellData key is left out.
        src.latestCarrierCell?.let {
            jso.add("latestCarrierCellData",
                gson.toJsonTree(
                    it,
                    Cell::class.java
                )
            )
        }
        // Neighbours are written only if there are any. With AsBatch they go under
        // neighbouringCells; otherwise under secondaryCells.
        val currentSecondaryCells = src.currentSecondaryCells
        if (currentSecondaryCells.isNotEmpty()) {
            jso.add(
                neighbourCellsKey(src.serializationMethod),
                gson.toJsonTree(
                    currentSecondaryCells,
                    NeighbourCell.getTypeToken().type
                )
            )
        }

        return jso
    }

    private fun neighbourCellsKey(serializationMethod: SerializationMethod): String {
        return when (serializationMethod) {
            SerializationMethod.AsBatch -> "neighbouringCells"
            SerializationMethod.AsArrayEvents, SerializationMethod.Unknown -> "secondaryCells"
        }
    }

}
