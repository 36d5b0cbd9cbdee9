/*
 * Converts a cell environment to and from a JSON object with the keys primaryCell, fallbackCell,
 * secondaryCells and neighbourCells. Serialization always writes the primary cell, but skips the
 * fallback cell when it is null and skips either list when it is empty. EnvironmentData reverses
 * this when it is built, putting Cell.UnknownCell and empty lists in place of missing keys. All
 * cell conversion goes through one lazily built Gson from GsonFactory that every instance shares,
 * and lists use cellListType so the element type is kept.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CellConnection
import com.zalrobex.weplansdk.CellEnvironment
import com.zalrobex.weplansdk.CellIdentity2
import com.zalrobex.weplansdk.GsonFactory
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class CellEnvironmentSerializer: ItemSerializer<CellEnvironment> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellEnvironment? {
        // A null element gives a null environment, and a non-object element fails the cast with a
        // ClassCastException.
        json ?: return null
        return EnvironmentData(json as JsonObject)
    }

    override fun serialize(src: CellEnvironment?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        src ?: return null
        return JsonObject().apply {
            this.add("primaryCell", getGson().toJsonTree(src.primaryCell, Cell::class.java))
            src.primaryFallbackCell?.also {
                this.add("fallbackCell", getGson().toJsonTree(it, Cell::class.java))
            }
            // An empty list writes no key, and reading treats a missing key as an empty list, so
            // empty lists survive a round trip.
            src.secondaryCellList.also {
                if (it.isNotEmpty()) {
                    this.add("secondaryCells", getGson().toJsonTree(it, cellListType))
                }
            }
            src.neighbourCellList.also {
                if (it.isNotEmpty()) {
                    this.add("neighbourCells", getGson().toJsonTree(it, cellListType))
                }
            }
        }
    }

    /**
     * All fields are parsed once in init, so a malformed value fails when the object is
     * constructed rather than when a field is read.
     */
    class EnvironmentData(json: JsonObject) : CellEnvironment {

        override val primaryCell: Cell<CellIdentity2, CellConnection>
        override val primaryFallbackCell: Cell<CellIdentity2, CellConnection>?
        override val secondaryCellList: List<Cell<CellIdentity2, CellConnection>>
        override val neighbourCellList: List<Cell<CellIdentity2, CellConnection>>

        init {
            // Gson returns null for a null element, so a missing primaryCell becomes
            // Cell.UnknownCell, while a non-object value makes asJsonObject throw.
            primaryCell = getGson().fromJson(json.get("primaryCell")?.asJsonObject, Cell::class.java) ?: Cell.UnknownCell
            // There is no default here, so a missing fallbackCell stays null, matching the
            // serializer, which omits the key for null.
            primaryFallbackCell = getGson().fromJson(json.get("fallbackCell")?.asJsonObject, Cell::class.java)
            secondaryCellList = json.get("secondaryCells")?.asJsonArray?.run {
                getGson().fromJson(this, cellListType)
            } ?: emptyList()
            neighbourCellList = json.get("neighbourCells")?.asJsonArray?.run {
                getGson().fromJson(this, cellListType)
            } ?: emptyList()
        }
    }

    companion object {
        private val gsonLazy: Lazy<Gson> = lazy {
            GsonFactory.create(listOf(Cell::class.java))
        }

        /**
         * A TypeToken keeps the generic element type that a plain List class would lose.
         */
        private val cellListType: Type = object: TypeToken<List<Cell<CellIdentity2, CellConnection>>>() {}.type

        /**
         * Kotlin's default lazy is synchronized, so the Gson is built once on first use and then
         * shared.
         */
        private fun getGson(): Gson = gsonLazy.value
    }
}
