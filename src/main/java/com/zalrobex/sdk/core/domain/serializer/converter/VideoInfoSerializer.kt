/*
 * Converts video info to and from a flat JSON object with the media URI, the width and height and
 * the pixel width-to-height ratio. serialize copies the four properties. ParsedVideoInfo reads
 * each key once at construction and takes the matching VideoInfo.defaults value for any key that
 * is missing, so an empty object yields the defaults entirely.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.VideoInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class VideoInfoSerializer : ItemSerializer<VideoInfo> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): VideoInfo? {
        // An element that is not an object fails the cast and throws ClassCastException.
        return json?.let { ParsedVideoInfo(it as JsonObject) }
    }

    override fun serialize(src: VideoInfo?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null

        return JsonObject().apply {
            addProperty("mediaUri", src.mediaUri)
            addProperty("width", src.width)
            addProperty("height", src.height)
            addProperty("pixelWidthHeightRatio", src.pixelWidthHeightRatio)
        }
    }

    class ParsedVideoInfo(json: JsonObject): VideoInfo {
        override val mediaUri: String = json.get("mediaUri")?.asString ?: VideoInfo.defaults.mediaUri
        override val width: Int = json.get("width")?.asInt ?: VideoInfo.defaults.width
        override val height: Int = json.get("height")?.asInt ?: VideoInfo.defaults.height
        override val pixelWidthHeightRatio: Float = json.get("pixelWidthHeightRatio")?.asFloat ?: VideoInfo.defaults.pixelWidthHeightRatio
    }
}
