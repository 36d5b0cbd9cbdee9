/*
 * Converts SpeedTestStreamError values to and from flat JSON objects with snapshotMillis,
 * snapshotBytes and progress keys. It uses only primitive reads and writes, so unlike the sibling
 * converters it needs no Gson instance.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.SpeedTestStreamError
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SpeedTestStreamErrorSerializer: ItemSerializer<SpeedTestStreamError> {

    /**
     * Each absent key reads as zero, so an empty object yields 0 millis, 0 bytes and 0.0 progress.
     */
    class SpeedTestStreamErrorData(json: JsonObject): SpeedTestStreamError {
        override val snapshotMillis: Long = json.get("snapshotMillis")?.asLong ?: 0L
        override val snapshotBytes: Long = json.get("snapshotBytes")?.asLong ?: 0L
        override val progress: Double = json.get("progress")?.asDouble ?: 0.0
    }

    companion object {

    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SpeedTestStreamError? {
        json ?: return null

        return SpeedTestStreamErrorData(json as JsonObject)
    }

    override fun serialize(src: SpeedTestStreamError?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        src ?: return null

        val json = JsonObject()
        // All three keys are always written, so a serialized value never depends on the zero
        // defaults when read back.
        json.addProperty("snapshotMillis", src.snapshotMillis)
        json.addProperty("snapshotBytes", src.snapshotBytes)
        json.addProperty("progress", src.progress)

        return json
    }
}
