package com.zalrobex.weplansdk

/**
 * The media that a video analysis played.
 */
interface VideoInfo {
    val mediaUri: String
    val width: Int
    val height: Int
    val pixelWidthHeightRatio: Float

    object Empty : VideoInfo {
        override val mediaUri: String = ""
        override val width: Int = 0
        override val height: Int = 0
        override val pixelWidthHeightRatio: Float = 1f
    }

    companion object {
        val defaults: VideoInfo get() = Empty
    }
}
