/*
 * Converts ServiceState values to and from a flat JSON object whose keys hold enum codes, plain
 * numbers and booleans. Serializing copies each property of the source under a snake_case key,
 * with NR info written only when it is valid. Deserializing wraps the incoming object in a
 * snapshot that decodes most fields on first access and uses an Unknown, None or empty default for
 * any missing key. The bandwidth list and NR info both go through one Gson built on demand in the
 * companion, so writing and reading handle these nested values the same way.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CoverageContext
import com.zalrobex.weplansdk.DuplexMode
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.NrFrequencyRange
import com.zalrobex.weplansdk.NrInfo
import com.zalrobex.weplansdk.NrState
import com.zalrobex.weplansdk.RadioTechnology
import com.zalrobex.weplansdk.RoamingState
import com.zalrobex.weplansdk.ServiceState
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class ServiceStateSnapshotSerializer: ItemSerializer<ServiceState> {

    /**
     * Keeps the parsed JsonObject and decodes lazily, so a value that cannot be read as the
     * expected type throws when that property is first read, not inside deserialize.
     */
    private class ServiceStateSnapshot(json: JsonObject): ServiceState {

        override val duplexMode: DuplexMode by lazy {
            json.get("duplex_mode")?.let { DuplexMode.fromValue(it.asInt) } ?: DuplexMode.Unknown
        }
        override val channel: Int by lazy {
            // A missing channel becomes -1, so a stored -1 and an absent key read back the same.
            json.get("channel")?.asInt ?: -1
        }
        override val dataRadio: RadioTechnology by lazy {
            json.get("data_radio")?.let { RadioTechnology.fromValue(it.asInt) } ?: RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        }
        override val voiceRadio: RadioTechnology by lazy {
            json.get("voice_radio")?.let { RadioTechnology.fromValue(it.asInt) } ?: RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        }
        /**
         * Unlike the other fields, this one is decoded in the constructor, so a bad bandwidth_list
         * fails deserialize itself.
         */
        override val bandwidthList: List<Int> =
            if (json.has("bandwidth_list")) {
                resolveGson().fromJson(json.getAsJsonArray("bandwidth_list"), bandwidthListType)
            } else emptyList()
        override val carrierAggregation: Boolean by lazy {
            json.get("carrier_aggregation")?.asBoolean ?: false
        }
        override val dataCoverage: CoverageContext by lazy {
            json.get("data_coverage")?.let { CoverageContext.fromValue(it.asInt) } ?: CoverageContext.COVERAGE_UNKNOWN
        }
        override val voiceCoverage: CoverageContext by lazy {
            json.get("voice_coverage")?.let { CoverageContext.fromValue(it.asInt) } ?: CoverageContext.COVERAGE_UNKNOWN
        }
        override val voiceRoaming: RoamingState by lazy {
            json.get("voice_roaming")?.let { RoamingState.fromValue(it.asInt) } ?: RoamingState.Unknown
        }
        override val dataRoaming: RoamingState by lazy {
            json.get("data_roaming")?.let { RoamingState.fromValue(it.asInt) } ?: RoamingState.Unknown
        }
        override val dataNrState: NrState by lazy {
            json.get("data_nr_state")?.let { NrState.fromValue(it.asInt) } ?: NrState.None
        }
        override val nrFrequencyRange: NrFrequencyRange by lazy {
            json.get("nr_frequency_range")?.let { NrFrequencyRange.fromValue(it.asInt) } ?: NrFrequencyRange.Unknown
        }
        override val dataNrInfo: NrInfo by lazy {
            // The safe call only covers an absent key; a present value that is not a JSON object
            // throws on first access.
            json.get("data_nr_info")?.asJsonObject?.let { resolveGson().fromJson(it, NrInfo::class.java) } ?: NrInfo.Empty
        }
    }

    companion object {
        /**
         * The Gson is built on first use by either direction; Kotlin's default lazy is
         * synchronized, so concurrent first calls share one instance.
         */
        private val gsonLazy = lazy {
            GsonFactory.get(listOf(NrInfo::class.java))
        }

        private fun resolveGson(): Gson {
            return gsonLazy.value
        }

        /**
         * The TypeToken keeps the List<Int> element type that erasure would drop, so Gson reads
         * the elements as Int rather than Double.
         */
        private val bandwidthListType = object : TypeToken<List<Int>>() {}.type
    }
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ServiceState? {
        return json?.let {
            // A null element returns null; a JSON array or primitive fails this cast with
            // ClassCastException.
            ServiceStateSnapshot(it as JsonObject)
        }
    }

    override fun serialize(src: ServiceState?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                // Each enum is written as its value code, the same code fromValue turns back into
                // the enum when reading.
                addProperty("duplex_mode", it.duplexMode.value)
                addProperty("channel", it.channel)
                addProperty("data_radio", it.dataRadio.value)
                addProperty("voice_radio", it.voiceRadio.value)
                // The list is always written, so an empty list is stored as [] rather than as an
                // absent key; both read back as empty.
                add("bandwidth_list", resolveGson().toJsonTree(it.bandwidthList, bandwidthListType))
                addProperty("carrier_aggregation", it.carrierAggregation)
                addProperty("data_coverage", it.dataCoverage.value)
                addProperty("voice_coverage", it.voiceCoverage.value)
                addProperty("voice_roaming", it.voiceRoaming.value)
                addProperty("data_roaming", it.dataRoaming.value)
                addProperty("data_nr_state", it.dataNrState.value)
                addProperty("nr_frequency_range", it.nrFrequencyRange.value)

                // data_nr_info is written only when isValid() returns true; when the key is
                // absent, reading falls back to NrInfo.Empty.
                if (it.dataNrInfo.isValid()) {
                    add("data_nr_info", resolveGson().toJsonTree(it.dataNrInfo, NrInfo::class.java))
                }
            }
        }
    }
}
