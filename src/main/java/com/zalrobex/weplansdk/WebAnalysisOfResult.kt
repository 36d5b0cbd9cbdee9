package com.zalrobex.weplansdk

import android.graphics.Bitmap

internal class WebAnalysisOfResult(private val result: WebAnalysisResult) : WebAnalysisWithSnapshot {
    override fun getBitmap(): Bitmap? = result.snapshot

    override val url: String = result.url
    override val width: Int = result.width
    override val height: Int = result.height
    override val settings: NetworkProfile = result.settings
    override val timing: WebTiming? = result.timing?.let { WebTimingOfPerformance(it) }
    override val timingDelta: WebTimingDelta? = result.timingDelta
    override val throughput: WebThroughput? = result.throughput?.let {
        object : WebThroughput {
            override val resourcesCount: Int = it.resourceCount
            override val encodedBodySizeTotal: Long = it.transferSize
            override val durationMillis: Long = it.duration
        }
    }
    override val error: WebError? = result.error?.let {
        object : WebError {
            override val code: WebErrorCode = it.code
            override val description: String? = it.description
        }
    }
}
