/*
 * Serializes CellData by taking CellSerializer's JSON for the cell and adding the user location
 * when there is one. The location goes under "userLocation", and cellId is added alongside it.
 * Deserialization runs the same path in reverse: CellSerializer rebuilds the cell, "userLocation"
 * is parsed if present, and CellDataFactory.create combines the two. The CellSerializer and the
 * LocationReadable-aware Gson are each created lazily once and shared by every instance.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CellData
import com.zalrobex.weplansdk.CellDataFactory
import com.zalrobex.weplansdk.GsonFactory
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class CellDataSerializer: ItemSerializer<CellData> {

    companion object {
        private val cellSerializerLazy = lazy {
            CellSerializer()
        }
        private val gsonLazy = lazy {
            GsonFactory.gsonFor(listOf(LocationReadable::class.java))
        }
        
        private fun provideCellSerializer(): CellSerializer = cellSerializerLazy.value
        private fun provideGson(): Gson = gsonLazy.value
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellData? {
        // A null element returns null; a non-object element throws ClassCastException.
        val jsonObject = json as JsonObject? ?: return null

        // If CellSerializer yields null, the whole result is null and "userLocation" is never
        // read.
        return provideCellSerializer().deserialize(jsonObject, typeOfT, context)?.let {

            // A missing "userLocation" key gives a null location; a present non-object value
            // throws from asJsonObject.
            val locationReadable = jsonObject["userLocation"]?.asJsonObject?.let {
                provideGson().fromJson(it, LocationReadable::class.java)
            }
            CellDataFactory.create(it, locationReadable)
        }
    }

    override fun serialize(
        src: CellData?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        val cellData = src ?: return null

        return (provideCellSerializer().serialize(cellData.cell, typeOfSrc, context) as JsonObject).apply {
            // Since apply is inline, this return leaves serialize itself with the bare cell JSON.
            // In that case neither cellId nor userLocation is written.
            val locationReadable = cellData.location ?: return this

            this.addProperty("cellId", cellData.cellId)

            this.add("userLocation", provideGson().toJsonTree(locationReadable, LocationReadable::class.java))
        }
    }

}
