package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * How a video played: when it started, was ready and ended, how long it buffered and played, and
 * what it loaded.
 */
interface VideoAnalysis {
    val videoInfo: VideoInfo
    val playDate: WeplanDate
    val dateReady: WeplanDate
    val dateEnd: WeplanDate
    val setupMillis: Long
    val videoStartMillis: Long
    val bufferingMillis: Long
    val bufferingCounter: Int
    val playingMillis: Long
    val loadBytes: Long
    val loadMillis: Long
    val bufferEndMillis: Long
    val droppedFrames: Int
    val endReason: VideoEndReason

    /** Bits a second of what was loaded over the time it took to load. */
    val estimatedBitrate: Float
        get() = if (loadMillis > 0) loadBytes * 8_000f / loadMillis else 0f

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, VideoAnalysis::class.java)

    object Empty : VideoAnalysis {
        override val videoInfo: VideoInfo = VideoInfo.Empty
        override val playDate: WeplanDate = WeplanDate(0L)
        override val dateReady: WeplanDate = WeplanDate(0L)
        override val dateEnd: WeplanDate = WeplanDate(0L)
        override val setupMillis: Long = 0L
        override val videoStartMillis: Long = 0L
        override val bufferingMillis: Long = 0L
        override val bufferingCounter: Int = 0
        override val playingMillis: Long = 0L
        override val loadBytes: Long = 0L
        override val loadMillis: Long = 0L
        override val bufferEndMillis: Long = 0L
        override val droppedFrames: Int = 0
        override val endReason: VideoEndReason = VideoEndReason.Unknown
    }

    object Parser {
        fun fromJsonString(json: String): VideoAnalysis? = try {
            GsonFactory.getGson().fromJson(json, VideoAnalysis::class.java)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        val defaults: VideoAnalysis get() = Empty
    }
}
