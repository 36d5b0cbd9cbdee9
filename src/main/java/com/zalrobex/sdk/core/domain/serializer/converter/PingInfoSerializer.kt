/*
 * Converts a PingInfo result to and from JSON, handing its nested metrics and ping records to a
 * shared Gson that GsonFactory builds for those four classes. serialize writes the scalar fields,
 * then the packet, latency and jitter objects when metrics exist, then the ping array and
 * response, then the exit code and error text when present. deserialize wraps the object in
 * JsonPingInfo. That class parses every field at construction except metrics, which it assembles
 * lazily from the three parsed sub-objects. The key names written here are the ones read back,
 * including errorMesage, so both sides must change together.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.PingExitCode
import com.zalrobex.weplansdk.PingInfo
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class PingInfoSerializer: ItemSerializer<PingInfo> {

    companion object {
        /**
         * Built once, on first use, and shared by every instance and by JsonPingInfo.
         */
        private val gsonLazy = lazy {
            GsonFactory.get(listOf(
                PingInfo.PingMetrics.PacketMetric::class.java,
                PingInfo.PingMetrics.LatencyMetric::class.java,
                PingInfo.PingMetrics.JitterMetric::class.java,
                PingInfo.PingRecord::class.java
            ))
        }
        private val gson: Gson get() = gsonLazy.value
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PingInfo {
        // Smart-casts json, so a null or non-object element throws here instead of returning null.
        json as JsonObject
        return JsonPingInfo(json)
    }

    override fun serialize(src: PingInfo?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                this.addProperty("url", src.url)
                this.addProperty("ip", src.ip)

                this.addProperty("interval", src.interval)
                this.addProperty("count", src.count)

                src.metrics?.let { stats ->
                    this.add("packet", gson.toJsonTree(stats.packet, PingInfo.PingMetrics.PacketMetric::class.java))
                    this.add("latency", gson.toJsonTree(stats.latency, PingInfo.PingMetrics.LatencyMetric::class.java))
                    this.add("jitter", gson.toJsonTree(stats.jitter, PingInfo.PingMetrics.JitterMetric::class.java))
                }

                // The response record is written only when at least one ping exists; with an empty
                // list it is left out even if it is set.
                if (src.pings.isNotEmpty()) {
                    this.add("ping", JsonArray().also { jsonArrayPings ->
                        src.pings.forEach { pingRecord ->
                            jsonArrayPings.add(gson.toJsonTree(pingRecord, PingInfo.PingRecord::class.java))
                        }
                    })

                    src.response?.let {
                        this.add("response", gson.toJsonTree(it, PingInfo.PingRecord::class.java))
                    }
                }

                // Omitted when the exit code carries no value; on read, a missing key becomes
                // PingExitCode.Unknown.
                src.exitValue.value?.let {
                    this.addProperty("exitValue", it.toInt())
                }

                src.errorMessage?.let {
                    this.addProperty("errorMesage", it)
                }
            }
        }
    }

    class JsonPingInfo(json: JsonObject): PingInfo {

        /**
         * url, ip, interval and count are required, and a missing key makes construction throw.
         */
        override val url: String = json["url"].asString
        override val ip: String = json["ip"].asString

        override val interval: Long = json["interval"].asLong
        override val count: Int = json["count"].asInt

        private val packet: PingInfo.PingMetrics.PacketMetric? = json["packet"]?.let {
            gson.fromJson(it, PingInfo.PingMetrics.PacketMetric::class.java)
        }

        private val latency: PingInfo.PingMetrics.LatencyMetric? = json["latency"]?.let {
            gson.fromJson(it, PingInfo.PingMetrics.LatencyMetric::class.java)
        }

        private val jitter: PingInfo.PingMetrics.JitterMetric? = json["jitter"]?.let {
            gson.fromJson(it, PingInfo.PingMetrics.JitterMetric::class.java)
        }

        override val exitValue: PingExitCode = json["exitValue"]?.asInt?.let {
            PingExitCode.fromCode(it)
        } ?: PingExitCode.Unknown

        override val errorMessage: String? = json["errorMesage"]?.asString

        /**
         * A missing ping key gives an empty list rather than a failure.
         */
        private val pingArray: JsonArray = if (json.has("ping")) json["ping"].asJsonArray else JsonArray()
        override val pings: List<PingInfo.PingRecord> = pingArray.map {
            gson.fromJson(it, PingInfo.PingRecord::class.java)
        }

        override val response: PingInfo.PingRecord? = json["response"]?.let {
            gson.fromJson(it, PingInfo.PingRecord::class.java)
        }

        /**
         * metrics exists only when packet, latency and jitter all parsed; if any one is missing,
         * all three are dropped from metrics.
         */
        private val statsLazy: Lazy<PingInfo.PingMetrics?> = lazy {
            if (packet == null || latency == null || jitter == null) null else JsonPingStats(packet, latency, jitter)
        }

        override val metrics: PingInfo.PingMetrics? get() = statsLazy.value

    }

    class JsonPingStats(override val packet: PingInfo.PingMetrics.PacketMetric,
                        override val latency: PingInfo.PingMetrics.LatencyMetric,
                        override val jitter: PingInfo.PingMetrics.JitterMetric): PingInfo.PingMetrics

}
