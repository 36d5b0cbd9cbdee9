/*
 * Converts PingResult values to and from JSON objects with four keys: latency and jitter as nested
 * objects, and count and success as integers. Deserializing wraps the incoming object in
 * SpeedTestPingResultData, which reads every key in its constructor. Serializing builds a new
 * JsonObject from the interface properties. Both directions use one companion Gson instance
 * created on first use, not the caller's context, to handle the nested metrics.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.PingInfo.PingMetrics.JitterMetric
import com.zalrobex.weplansdk.PingInfo.PingMetrics.LatencyMetric
import com.zalrobex.weplansdk.PingResult
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SpeedTestPingResultSerializer: ItemSerializer<PingResult> {

    /**
     * All four values are read eagerly during construction. count and success have no default, so
     * an object lacking either key makes construction throw.
     */
    class SpeedTestPingResultData(json: JsonObject): PingResult {
        override val latency: LatencyMetric = gson.fromJson(json.get("latency"), LatencyMetric::class.java)
        override val jitter: JitterMetric = gson.fromJson(json.get("jitter"), JitterMetric::class.java)
        override val count: Int = json.get("count").asInt
        override val success: Int = json.get("success").asInt
    }

    companion object {
        private val gsonLazy = lazy {
            GsonFactory.create(
                serializers = listOf(
                    LatencyMetric::class.java,
                    JitterMetric::class.java
                )
            )
        }
        private val gson get() = gsonLazy.value
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PingResult? {
        json ?: return null

        // A JSON value that is not an object fails this cast with a ClassCastException rather than
        // returning null.
        return SpeedTestPingResultData(json as JsonObject)
    }

    override fun serialize(src: PingResult?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        src ?: return null

        val json = JsonObject()
        json.add("latency", gson.toJsonTree(src.latency, LatencyMetric::class.java))
        json.add("jitter", gson.toJsonTree(src.jitter, JitterMetric::class.java))
        json.addProperty("count", src.count)
        json.addProperty("success", src.success)

        return json
    }
}
