/*
 * Converts a single ping reply record to and from JSON, with one key per property. serialize
 * writes all seven values. deserialize wraps the object in JsonPingRecord, which reads them
 * eagerly at construction, so a malformed record fails as soon as it is parsed.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.PingInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class PingRecordSerializer: ItemSerializer<PingInfo.PingRecord> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingInfo.PingRecord {
        // An element that is not an object fails the cast.
        return JsonPingRecord(json as JsonObject)
    }

    override fun serialize(
        src: PingInfo.PingRecord,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            this.addProperty("packetSize", src.packetSize)
            this.addProperty("url", src.url)
            this.addProperty("ip", src.ip)
            this.addProperty("icmpSeq", src.icmpSeq)
            this.addProperty("ttl", src.ttl)
            this.addProperty("time", src.time)
            this.addProperty("truncated", src.truncated)
        }
    }

    class JsonPingRecord(json: JsonObject): PingInfo.PingRecord {
        /**
         * packetSize, url, ip, icmpSeq, ttl and time are required, and a missing key throws during
         * construction.
         */
        override val packetSize: Int = json["packetSize"].asInt
        override val url: String = json["url"].asString
        override val ip: String = json["ip"].asString
        override val icmpSeq: Int = json["icmpSeq"].asInt
        override val ttl: Int = json["ttl"].asInt
        override val time: Double = json["time"].asDouble
        /**
         * Only truncated is optional; it defaults to false when the key is absent.
         */
        override val truncated: Boolean = json["truncated"]?.asBoolean ?: false
    }
}
