/*
 * Converts speed-test stream statistics to and from one flat JSON object. The session figures are
 * written and read by ThroughputSessionStatsSerializer, and the timestamps, sampling interval and
 * snapshot list are stored next to them in the same object. On reading, the session part is parsed
 * first. DeserializedStreamStats then forwards every ThroughputSessionStats member to that parsed
 * part and reads its own fields from the same JSON.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.SpeedTestStreamStats
import com.zalrobex.weplansdk.ThroughputSessionStats
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class SpeedTestStreamStatsSerializer: ItemSerializer<SpeedTestStreamStats> {

    companion object {
        private val sessionStatsSerializer: ItemSerializer<ThroughputSessionStats> = ThroughputSessionStatsSerializer()
        /**
         * Built on first use; the TypeToken subclass keeps the generic List<Long> type, so Gson
         * produces Long elements instead of guessing a number type.
         */
        private val longListTypeLazy: Lazy<Type> = lazy {
            object: TypeToken<List<Long>>() {}.type
        }
        private val gson: Gson = GsonBuilder().create()

        private val longListType: Type
            get() = longListTypeLazy.value
    }

    class DeserializedStreamStats(
        json: JsonObject,
        private val sessionStats: ThroughputSessionStats
    ): SpeedTestStreamStats, ThroughputSessionStats by sessionStats {

        /**
         * A missing timestamp becomes WeplanDate(0) instead of raising an error.
         */
        override val startDate: WeplanDate = json.get("startTimestamp")?.let { WeplanDate(it.asLong) } ?: WeplanDate(0)
        override val endDate: WeplanDate = json.get("endTimestamp")?.let { WeplanDate(it.asLong) } ?: WeplanDate(0)
        override val samplingMillis: Long = json.get("samplingMillis")?.asLong ?: SpeedTestStreamStats.Default.samplingMillis
        /**
         * An absent array gives an empty list, which matches serialize leaving the key out when
         * the list is empty.
         */
        override val rawSnapshotList: List<Long> = json.getAsJsonArray("rawSnapshotList")
            ?.let { gson.fromJson<List<Long>>(it, longListType) }
            ?: emptyList()
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SpeedTestStreamStats? {
        return if (json == null) {
            null
        } else {
            val sessionStats = sessionStatsSerializer.deserialize(json, typeOfT, context)?: return null
            // The session fields are read from this same object, not from a nested one.
            DeserializedStreamStats(json as JsonObject, sessionStats)
        }
    }

    override fun serialize(src: SpeedTestStreamStats?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) {
            return null
        }

        // The cast holds because the session serializer builds a new JsonObject for any non-null
        // source.
        val json = sessionStatsSerializer.serialize(src, typeOfSrc, context) as JsonObject
        json.addProperty("startTimestamp", src.startDate.millis)
        json.addProperty("endTimestamp", src.endDate.millis)
        json.addProperty("samplingMillis", src.samplingMillis)

        val rawSnapshotList = src.rawSnapshotList
        // An empty list leaves the key out, and reading it back still gives an empty list.
        if (rawSnapshotList.isNotEmpty()) {
            json.add("rawSnapshotList", gson.toJsonTree(rawSnapshotList, longListType))
        }

        return json
    }

}
