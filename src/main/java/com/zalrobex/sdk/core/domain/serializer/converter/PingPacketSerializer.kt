/*
 * Converts ping packet counts to and from a JSON object with transmitted, received, loss and time.
 * serialize copies the four values as they are. deserialize wraps the object in JsonPingPacket,
 * which reads them once, at construction.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.PingInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class PingPacketSerializer: ItemSerializer<PingInfo.PingMetrics.PacketMetric> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingInfo.PingMetrics.PacketMetric {
        // An element that is not an object fails the cast.
        return JsonPingPacket(json as JsonObject)
    }

    override fun serialize(
        src: PingInfo.PingMetrics.PacketMetric,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            this.addProperty("transmitted", src.transmitted)
            this.addProperty("received", src.received)
            this.addProperty("loss", src.loss)
            this.addProperty("time", src.time)
        }
    }

    class JsonPingPacket(json: JsonObject): PingInfo.PingMetrics.PacketMetric {
        /**
         * Every key is required: a missing one makes json[...] null and the accessor throws, so no
         * partial packet is built.
         */
        override val transmitted: Int = json["transmitted"].asInt
        override val received: Int = json["received"].asInt
        override val loss: Double = json["loss"].asDouble
        override val time: Int = json["time"].asInt
    }
}
