/*
 * Converts ping latency statistics (min, max, avg and mDev) to and from a JSON object. serialize
 * writes the four doubles without rounding. deserialize wraps the object in JsonPingRtt, which
 * reads them at construction.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.PingInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class PingRttSerializer: ItemSerializer<PingInfo.PingMetrics.LatencyMetric> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?, context: JsonDeserializationContext?
    ): PingInfo.PingMetrics.LatencyMetric {
        // An element that is not an object fails the cast.
        return JsonPingRtt(json as JsonObject)
    }

    override fun serialize(
        src: PingInfo.PingMetrics.LatencyMetric,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            this.addProperty("min", src.min)
            this.addProperty("max", src.max)
            this.addProperty("avg", src.avg)
            this.addProperty("mDev", src.mDev)
        }
    }

    class JsonPingRtt(jsonObject: JsonObject): PingInfo.PingMetrics.LatencyMetric {
        /**
         * All four keys are required; unlike the jitter reader, there is no -1.0 fallback, so a
         * missing key throws.
         */
        override val min: Double = jsonObject["min"].asDouble
        override val max: Double = jsonObject["max"].asDouble
        override val avg: Double = jsonObject["avg"].asDouble
        override val mDev: Double = jsonObject["mDev"].asDouble
    }
}
