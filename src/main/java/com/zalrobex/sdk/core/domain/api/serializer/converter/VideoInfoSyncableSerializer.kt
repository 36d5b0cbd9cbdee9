/*
 * Serializes a VideoInfoSyncable. An EventualDatableKpiSerializer writes the base fields, then
 * hostTestId (when non-empty), the origin and the video analysis are added to that object. A null
 * input or a null base result gives null, and a base result that is not an object makes the cast
 * throw.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.weplansdk.VideoAnalysis
import com.zalrobex.weplansdk.VideoInfoSyncable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class VideoInfoSyncableSerializer : JsonSerializer<VideoInfoSyncable> {

    override fun serialize(
        src: VideoInfoSyncable?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return src?.run {
            kpiSerializer.serialize(this, typeOfSrc, context)
                ?.let { it as JsonObject }
                ?.apply {
                    if (hostTestId.isNotEmpty()) {
                        addProperty("hostTestId", hostTestId)
                    }

                    // The label is needed because the apply receiver is the JsonObject.
                    addProperty("origin", this@run.origin.value)
                    // The analysis is written through the lazily built video Gson under its
                    // declared VideoAnalysis type.
                    add("videoAnalisis", Companion.jsonGson.toJsonTree(videoAnalysis, VideoAnalysis::class.java))

                }
        }
    }

    companion object {
        private val kpiSerializer = EventualDatableKpiSerializer()
        private val gsonLazy = lazy(VideoGsonProvider)

        private val jsonGson: Gson
            get() = gsonLazy.value
    }
}
