/*
 * Converts CellDataSettings, which holds per-technology dBm, RSCP and RSSI threshold ranges, to
 * and from JSON integer arrays. Serialization flattens each range list through collectRanges into
 * the range starts plus one overall maximum end. Deserialization hands each array to
 * DbmRanges.from and falls back to an empty DbmRanges() when a key is missing. A single plain Gson
 * and a single List<Int> type token are shared by the serializer and its nested data class.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.kpi.cell.data.settings.DbmRanges
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CellDataSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CellDataSettingsSerializer: ItemSerializer<CellDataSettings> {

    companion object {
        /**
         * The TypeToken keeps the generic element type, so Gson reads and writes List<Int> instead
         * of a raw list.
         */
        private val listIntegerType = object: TypeToken<List<Int>>() {}.type

        private val gsonLazy = lazy { GsonBuilder().create() }

        private fun provideGson(): Gson = gsonLazy.value
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellDataSettings? {
        // A null element returns null; a non-object element fails the cast.
        val jsonObject = json as JsonObject? ?: return null

        return DbmRangesSettingsData(jsonObject)
    }

    override fun serialize(
        src: CellDataSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null src still produces an empty JsonObject rather than null, because return@apply
        // leaves only the lambda.
        return JsonObject().apply {

            // Nothing to do here
            val settings = src ?: return@apply

            // Each key written here must match the key read back in DbmRangesSettingsData.
            add("nrDbmRanges", provideGson().toJsonTree(collectRanges(settings.nrDbmRanges), listIntegerType))

            add("lteDbmRanges", provideGson().toJsonTree(collectRanges(settings.lteDbmRanges), listIntegerType))

            add("wcdmaRscpRanges", provideGson().toJsonTree(collectRanges(settings.wcdmaRscpRanges), listIntegerType))

            add("wcdmaRssiRanges", provideGson().toJsonTree(collectRanges(settings.wcdmaRssiRanges), listIntegerType))

            add("gsmDbmRanges", provideGson().toJsonTree(collectRanges(settings.gsmDbmRanges), listIntegerType))

            add("cdmaDbmRanges", provideGson().toJsonTree(collectRanges(settings.cdmaDbmRanges), listIntegerType))

            add("wifiRssiRanges", provideGson().toJsonTree(collectRanges(settings.wifiRssiRanges), listIntegerType))
        }
    }

    // Start of every range, followed by the highest end of all ranges
    private fun collectRanges(ranges: List<IntRange>): List<Int> {
        // Example: ranges -120..-100, -100..-80, -80..-60 give starts -120, -100, -80, then the
        // largest end -60, so the result is [-120, -100, -80, -60]. An empty list gives [],
        // because maxOfOrNull returns null and nothing is appended. Only the starts and one end
        // survive, so any gap or overlap between ranges is not kept.
        return ranges.mapTo(ArrayList(ranges.size)) { it.start }.apply {
            // The appended value is the largest end across all ranges, not the end of the last
            // range, so unsorted input still ends with the overall maximum.
            ranges.maxOfOrNull { it.endInclusive }?.also {
                add(it)
            }
        }.toList()
    }

    /**
     * Every field is built once during construction. A missing key gives DbmRanges(), while a
     * present value that is not an array throws from asJsonArray.
     */
    class DbmRangesSettingsData(json: JsonObject) : CellDataSettings {
        override val nrDbmRanges: DbmRanges =
            json["nrDbmRanges"]?.asJsonArray?.let {
                // provideGson resolves to the companion's private function, which this nested
                // class can reach because it is declared inside the serializer.
                DbmRanges.from(provideGson().fromJson<List<Int>>(it, CellDataSettingsSerializer.listIntegerType))
            } ?: DbmRanges()

        override val lteDbmRanges: DbmRanges =
            json["lteDbmRanges"]?.asJsonArray?.let {
                DbmRanges.from(provideGson().fromJson<List<Int>>(it, CellDataSettingsSerializer.listIntegerType))
            } ?: DbmRanges()

        override val wcdmaRscpRanges: DbmRanges =
            json["wcdmaRscpRanges"]?.asJsonArray?.let {
                DbmRanges.from(provideGson().fromJson<List<Int>>(it, CellDataSettingsSerializer.listIntegerType))
            } ?: DbmRanges()

        override val wcdmaRssiRanges: DbmRanges =
            json["wcdmaRssiRanges"]?.asJsonArray?.let {
                DbmRanges.from(provideGson().fromJson<List<Int>>(it, CellDataSettingsSerializer.listIntegerType))
            } ?: DbmRanges()

        override val gsmDbmRanges: DbmRanges =
            json["gsmDbmRanges"]?.asJsonArray?.let {
                DbmRanges.from(provideGson().fromJson<List<Int>>(it, CellDataSettingsSerializer.listIntegerType))
            } ?: DbmRanges()

        override val cdmaDbmRanges: DbmRanges =
            json["cdmaDbmRanges"]?.asJsonArray?.let {
                DbmRanges.from(provideGson().fromJson<List<Int>>(it, CellDataSettingsSerializer.listIntegerType))
            } ?: DbmRanges()

        override val wifiRssiRanges: DbmRanges =
            json["wifiRssiRanges"]?.asJsonArray?.let {
                DbmRanges.from(provideGson().fromJson<List<Int>>(it, CellDataSettingsSerializer.listIntegerType))
            } ?: DbmRanges()
    }
}
