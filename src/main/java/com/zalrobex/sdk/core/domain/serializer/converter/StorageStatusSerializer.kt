/*
 * Converts storage figures to and from a flat JSON object with the keys total, free and available.
 * Reading wraps the object in StorageStatusData, which reads each value once when it is
 * constructed and uses StorageInfo.Default for any missing key. Writing always emits all three
 * keys.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.StorageInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class StorageStatusSerializer: ItemSerializer<StorageInfo> {

    class StorageStatusData(json: JsonObject): StorageInfo {
        /**
         * The safe call only catches an absent key; a key holding JSON null or non-numeric text
         * makes asLong throw.
         */
        override val total: Long = json.get("total")?.asLong ?: StorageInfo.Default.total
        override val free: Long = json.get("free")?.asLong ?: StorageInfo.Default.free
        override val available: Long = json.get("available")?.asLong ?: StorageInfo.Default.available
    }

    /**
     * Null input is the only case that returns null; a non-object element fails at the cast.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): StorageInfo? {
        return if (json == null) {
            null
        } else StorageStatusData(json as JsonObject)
    }

    override fun serialize(src: StorageInfo?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) {
            return null
        }

        val json = JsonObject()
        json.addProperty("total", src.total)
        json.addProperty("free", src.free)
        json.addProperty("available", src.available)

        return json
    }

}
