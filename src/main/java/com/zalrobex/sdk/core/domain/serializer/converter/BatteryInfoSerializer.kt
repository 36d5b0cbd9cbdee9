/*
 * A Gson adapter that writes a BatteryInfo's status, health and plugged status as their int
 * values, along with the raw temperature and the percentage, and reads them back into
 * JsonBatteryInfo. Unlike the neighbouring adapters, its parameters are non-null and no field has
 * a default, so all five keys must be present when reading.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.BatteryHealth
import com.zalrobex.weplansdk.BatteryInfo
import com.zalrobex.weplansdk.BatteryStatus
import com.zalrobex.weplansdk.PluggedStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class BatteryInfoSerializer : ItemSerializer<BatteryInfo> {

    companion object {}

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BatteryInfo {
        // There is no null check, so a null or non-object element makes this cast throw.
        return JsonBatteryInfo(json as JsonObject)
    }

    override fun serialize(src: BatteryInfo, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            addProperty("status", src.status.value)
            addProperty("temperatureRaw", src.temperatureRaw)
            addProperty("health", src.health.value)
            addProperty("pluggedStatus", src.pluggedStatus.value)
            addProperty("percentage", src.percentage)
        }
    }

    class JsonBatteryInfo(json: JsonObject) : BatteryInfo {
        /**
         * Each enum-like field is read from its stored int through its own get, which mirrors the
         * value written in serialize.
         */
        override val status: BatteryStatus = BatteryStatus.get(json.get("status").asInt)
        override val temperatureRaw: Int = json.get("temperatureRaw").asInt
        /**
         * The percentage is read as a Float; asFloat also accepts an integer JSON number, so 80
         * becomes 80.0.
         */
        override val percentage: Float = json.get("percentage").asFloat
        override val health: BatteryHealth = BatteryHealth.get(json.get("health").asInt)
        override val pluggedStatus: PluggedStatus = PluggedStatus.get(json.get("pluggedStatus").asInt)
    }
}
