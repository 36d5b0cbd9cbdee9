/*
 * Converts a throughput session's summary figures (sum, avg, min, max, sdev, median and count) to
 * and from a flat JSON object. SpeedTestStreamStatsSerializer also uses it, and its objects carry
 * these same keys at top level.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.ThroughputSessionStats
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class ThroughputSessionStatsSerializer: ItemSerializer<ThroughputSessionStats> {

    class ThroughputSessionStatsData(json: JsonObject): ThroughputSessionStats {
        /**
         * There are no defaults here: for a missing key, get returns null, the property access
         * throws a NullPointerException and the whole deserialization fails.
         */
        override val sum: Long = json.get("sum").asLong
        override val avg: Double = json.get("avg").asDouble
        override val min: Long = json.get("min").asLong
        override val max: Long = json.get("max").asLong
        override val sdev: Double = json.get("sdev").asDouble
        override val median: Double = json.get("median").asDouble
        override val count: Int = json.get("count").asInt
    }

    /**
     * Null input is the only case that returns null; a non-object element throws at the cast.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ThroughputSessionStats? {
        return if (json == null) {
            null
        } else ThroughputSessionStatsData(json as JsonObject)
    }

    override fun serialize(
        src: ThroughputSessionStats?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        val json = JsonObject()
        json.addProperty("sum", src.sum)
        json.addProperty("avg", src.avg)
        json.addProperty("min", src.min)
        json.addProperty("max", src.max)
        json.addProperty("sdev", src.sdev)
        json.addProperty("median", src.median)
        json.addProperty("count", src.count)

        return json
    }

}
