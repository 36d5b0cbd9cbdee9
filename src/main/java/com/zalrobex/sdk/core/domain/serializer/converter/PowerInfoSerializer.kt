/*
 * Converts power and battery readings to and from a flat JSON object. Serializing copies five
 * numeric counters and stores the battery status as its integer value. Deserializing wraps the
 * object in JsonPowerInfo, which reads every field once when it is built and fills in zero or
 * UNKNOWN for absent keys.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.BatteryStatus
import com.zalrobex.weplansdk.PowerInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class PowerInfoSerializer: ItemSerializer<PowerInfo> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PowerInfo? {
        // Returns null for a null element; the cast requires a JSON object.
        return JsonPowerInfo((json ?: return null) as JsonObject)
    }

    override fun serialize(
        src: PowerInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }
        return JsonObject().apply {
            addProperty("chargeCounter", src.chargeCounter)
            addProperty("currentNow", src.currentNow)
            addProperty("currentAverage", src.currentAverage)
            addProperty("capacity", src.capacity)
            addProperty("energyCounter", src.energyCounter)
            // The reader turns this integer back into a status with BatteryStatus.from.
            addProperty("batteryStatus", src.batteryStatus.value)
        }
    }

    /**
     * An absent key and a stored 0 produce the same value, so a reader cannot tell them apart.
     */
    class JsonPowerInfo(json: JsonObject): PowerInfo {
        override val chargeCounter: Int = json["chargeCounter"]?.asInt ?: 0
        override val currentNow: Int = json["currentNow"]?.asInt ?: 0
        override val currentAverage: Int = json["currentAverage"]?.asInt ?: 0
        override val capacity: Int = json["capacity"]?.asInt ?: 0
        /**
         * This is the only counter read as a Long, which matches its declared type.
         */
        override val energyCounter: Long = json["energyCounter"]?.asLong ?: 0L
        override val batteryStatus: BatteryStatus = json["batteryStatus"]?.asInt?.let { BatteryStatus.from(it) } ?: BatteryStatus.UNKNOWN
    }
}
