/*
 * Converts a video analysis to and from a flat JSON object of timings and byte and frame counts,
 * with the nested video info handled by a separate Gson instance. The three dates are written as
 * their millis values and the end reason as its numeric code. ParsedVideoAnalysis reverses both,
 * rebuilding each WeplanDate from the stored long and resolving the code with
 * VideoEndReason.fromCode. Absent keys fall back to VideoAnalysis.defaults, VideoInfo.defaults or
 * VideoEndReason.Unknown, so a partially stored object still parses, while the bitrate has its own
 * fallback.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.VideoAnalysis
import com.zalrobex.weplansdk.VideoEndReason
import com.zalrobex.weplansdk.VideoInfo
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class VideoAnalysisSerializer : ItemSerializer<VideoAnalysis> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): VideoAnalysis? {
        return json?.let { ParsedVideoAnalysis(it as JsonObject) }
    }

    override fun serialize(src: VideoAnalysis?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null

        return JsonObject().apply {
            // videoInfo is written by the companion Gson as a nested object rather than flattened
            // into this one.
            add("videoInfo", gson.toJsonTree(src.videoInfo, VideoInfo::class.java))
            // playDate is stored under the key datePlay, which ParsedVideoAnalysis reads into its
            // private dateStart field.
            addProperty("datePlay", src.playDate.millis)
            addProperty("dateReady", src.dateReady.millis)
            addProperty("dateEnd", src.dateEnd.millis)
            addProperty("setupMillis", src.setupMillis)
            addProperty("videoStartMillis", src.videoStartMillis)
            addProperty("bufferingMillis", src.bufferingMillis)
            addProperty("bufferingCounter", src.bufferingCounter)
            addProperty("playingMillis", src.playingMillis)
            addProperty("loadBytes", src.loadBytes)
            addProperty("loadMillis", src.loadMillis)
            addProperty("bufferEndMillis", src.bufferEndMillis)
            addProperty("droppedFrames", src.droppedFrames)
            // Only the code is stored, so reading it back depends on VideoEndReason.fromCode
            // recognising the same value.
            addProperty("endReason", src.endReason.code)
            addProperty("estimatedBitrate", src.estimatedBitrate)
        }
    }

    class ParsedVideoAnalysis(json: JsonObject): VideoAnalysis {
        override val videoInfo: VideoInfo = json.get("videoInfo")?.let { gson.fromJson(it, VideoInfo::class.java) } ?: VideoInfo.defaults
        /**
         * A stored value of 1000 becomes WeplanDate(1000), the same millis value that serialize
         * wrote.
         */
        private val dateStart: WeplanDate = json.get("datePlay")?.let { WeplanDate(it.asLong) } ?: VideoAnalysis.defaults.playDate
        override val dateReady: WeplanDate = json.get("dateReady")?.let { WeplanDate(it.asLong) } ?: VideoAnalysis.defaults.dateReady
        override val dateEnd: WeplanDate = json.get("dateEnd")?.let { WeplanDate(it.asLong) } ?: VideoAnalysis.defaults.dateEnd
        override val setupMillis: Long = json.get("setupMillis")?.asLong ?: VideoAnalysis.defaults.setupMillis
        override val videoStartMillis: Long = json.get("videoStartMillis")?.asLong ?: VideoAnalysis.defaults.videoStartMillis
        override val bufferingMillis: Long = json.get("bufferingMillis")?.asLong ?: VideoAnalysis.defaults.bufferingMillis
        override val bufferingCounter: Int = json.get("bufferingCounter")?.asInt ?: VideoAnalysis.defaults.bufferingCounter
        override val playingMillis: Long = json.get("playingMillis")?.asLong ?: VideoAnalysis.defaults.playingMillis
        override val loadBytes: Long = json.get("loadBytes")?.asLong ?: VideoAnalysis.defaults.loadBytes
        override val loadMillis: Long = json.get("loadMillis")?.asLong ?: VideoAnalysis.defaults.loadMillis
        override val bufferEndMillis: Long = json.get("bufferEndMillis")?.asLong ?: VideoAnalysis.defaults.bufferEndMillis
        override val droppedFrames: Int = json.get("droppedFrames")?.asInt ?: VideoAnalysis.defaults.droppedFrames
        /**
         * A missing key gives Unknown, and a present key is passed to fromCode.
         */
        override val endReason: VideoEndReason = json.get("endReason")?.let { VideoEndReason.fromCode(it.asInt) } ?: VideoEndReason.Unknown
        /**
         * Kept nullable so that an absent key can be told apart from a stored zero and sent to the
         * fallback below.
         */
        private val estimatedBitrateOrNull: Float? = json.get("estimatedBitrate")?.asFloat

        override val playDate: WeplanDate
            get() = dateStart

        // Without a stored bitrate, fall back to the interface's own estimate
        override val estimatedBitrate: Float
            get() = estimatedBitrateOrNull ?: super.estimatedBitrate
    }

    companion object {
        /**
         * The Gson instance is created on first use and then shared by serialize and every
         * ParsedVideoAnalysis.
         */
        private val gsonLazy = lazy {
            GsonFactory.getGson(listOf(VideoInfo::class.java))
        }

        private val gson: Gson get() = gsonLazy.value
    }

}
