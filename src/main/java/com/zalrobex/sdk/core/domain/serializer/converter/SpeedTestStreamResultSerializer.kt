/*
 * Converts SpeedTestStreamResult values to and from JSON objects carrying a profile name, optional
 * stream stats and error, primary cells and secondary cell lists taken at start and end, DNS
 * lookup time and server info. Deserializing wraps the object in SpeedTestStreamResultData, which
 * decodes nested values in its constructor through a lazily created companion Gson. Serializing
 * writes through the same Gson. Keys omitted for null values come back as null, and missing scalar
 * keys fall back to fixed defaults.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CellConnection
import com.zalrobex.weplansdk.CellIdentity2
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.SpeedTestStreamError
import com.zalrobex.weplansdk.SpeedTestStreamResult
import com.zalrobex.weplansdk.SpeedTestStreamStats
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SpeedTestStreamResultSerializer: ItemSerializer<SpeedTestStreamResult> {

    /**
     * Scalar defaults mark absent data: profileName becomes "Unknown", dnsLookupTimeMillis becomes
     * -1 and serverInfo becomes an empty string.
     */
    class SpeedTestStreamResultData(json: JsonObject): SpeedTestStreamResult {

        override val profileName: String = json.get("profileName")?.asString ?: "Unknown"

        override val stats: SpeedTestStreamStats? = json.get("stats")?.asJsonObject?.let {
            gson.fromJson(it, SpeedTestStreamStats::class.java)
        }

        override val error: SpeedTestStreamError? = json.get("error")?.asJsonObject?.let {
            gson.fromJson(it, SpeedTestStreamError::class.java)
        }

        /**
         * When the key is absent, null is passed to fromJson, and Gson returns null for it. The
         * cast to the generic Cell type is unchecked, because Cell::class.java carries no type
         * arguments.
         */
        override val primaryCellStart: Cell<CellIdentity2, CellConnection>? =
            gson.fromJson(json.get("primaryCellStart")?.asJsonObject, Cell::class.java) as Cell<CellIdentity2, CellConnection>?

        override val secondaryCellListStart: List<Cell<CellIdentity2, CellConnection>> = json.get("secondaryCellListStart")?.asJsonArray?.let {
            // cellListType keeps the element type that erasure would drop, so Gson decodes each
            // array entry as a Cell. An absent key gives an empty list.
            gson.fromJson(it, cellListType)
        } ?: emptyList()

        override val primaryCellEnd: Cell<CellIdentity2, CellConnection>? =
            gson.fromJson(json.get("primaryCellEnd")?.asJsonObject, Cell::class.java) as Cell<CellIdentity2, CellConnection>?

        override val secondaryCellListEnd: List<Cell<CellIdentity2, CellConnection>> = json.get("secondaryCellListEnd")?.asJsonArray?.let {
            gson.fromJson(it, cellListType)
        } ?: emptyList()

        override val dnsLookupTimeMillis: Long = json.get("dnsLookupTimeMillis")?.asLong ?: -1L

        override val serverInfo: String = json.get("serverInfo")?.asString ?: ""
    }

    companion object {
        private val gsonLazy = lazy {
            GsonFactory.create(
                serializers = listOf(
                    Cell::class.java,
                    SpeedTestStreamStats::class.java,
                    SpeedTestStreamError::class.java
                )
            )
        }
        private val gson get() = gsonLazy.value
        /**
         * An anonymous TypeToken subclass keeps the full List<Cell<...>> type past erasure. Both
         * cell lists share it when reading and writing.
         */
        private val cellListType = object: TypeToken<List<Cell<CellIdentity2, CellConnection>>>() {}.type
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SpeedTestStreamResult? {
        json ?: return null

        return SpeedTestStreamResultData(json as JsonObject)
    }

    override fun serialize(src: SpeedTestStreamResult?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        src ?: return null

        val json = JsonObject()
        json.addProperty("profileName", src.profileName)
        // Null stats, error and primary cells are left out entirely, and the reader turns them
        // back into null. The two lists are always written, even when empty.
        src.stats?.let {
            json.add("stats", gson.toJsonTree(it, SpeedTestStreamStats::class.java))
        }
        src.error?.let {
            json.add("error", gson.toJsonTree(it, SpeedTestStreamError::class.java))
        }
        src.primaryCellStart?.let {
            json.add("primaryCellStart", gson.toJsonTree(it, Cell::class.java))
        }
        json.add("secondaryCellListStart", gson.toJsonTree(src.secondaryCellListStart, cellListType))
        src.primaryCellEnd?.let {
            json.add("primaryCellEnd", gson.toJsonTree(it, Cell::class.java))
        }
        json.add("secondaryCellListEnd", gson.toJsonTree(src.secondaryCellListEnd, cellListType))
        json.addProperty("dnsLookupTimeMillis", src.dnsLookupTimeMillis)
        json.addProperty("serverInfo", src.serverInfo)

        return json
    }
}
