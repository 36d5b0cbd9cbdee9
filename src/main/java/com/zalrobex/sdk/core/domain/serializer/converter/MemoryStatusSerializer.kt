/*
 * Converts MemoryInfo to and from a flat Gson JSON object with the keys available, total,
 * threshold and low. A null input gives a null output in both directions.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.MemoryInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class MemoryStatusSerializer: ItemSerializer<MemoryInfo> {

    companion object {}

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MemoryInfo? {
        val jsonObject = json ?: return null
        // A non-object element throws ClassCastException here.
        return MemoryStatusData(jsonObject as JsonObject)
    }

    override fun serialize(
        src: MemoryInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        val jsonMemoryInfo = src ?: return null
        // All four keys are always written, with no filtering, so a serialized object read back by
        // MemoryStatusData gives the same values.
        return JsonObject().apply {
            addProperty("available", jsonMemoryInfo.getAvailable())
            addProperty("total", jsonMemoryInfo.getTotal())
            addProperty("threshold", jsonMemoryInfo.getThreshold())
            addProperty("low", jsonMemoryInfo.isLow())
        }
    }

    internal class MemoryStatusData(json: JsonObject): MemoryInfo {
        /**
         * Values are read eagerly in the constructor. Any missing key falls back to the matching
         * value of MemoryInfo.Empty; for example, {"total":2048} gives total 2048 and takes
         * available, threshold and low from Empty.
         */
        private val available = json.get("available")?.asLong ?: MemoryInfo.Empty.getAvailable()
        private val total = json.get("total")?.asLong ?: MemoryInfo.Empty.getTotal()
        private val threshold = json.get("threshold")?.asLong ?: MemoryInfo.Empty.getThreshold()
        private val low = json.get("low")?.asBoolean ?: MemoryInfo.Empty.isLow()

        override fun getAvailable(): Long = available

        override fun getTotal(): Long = total

        override fun getThreshold(): Long = threshold

        override fun isLow(): Boolean = low
    }
}
