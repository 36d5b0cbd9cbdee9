package com.zalrobex.weplansdk

import android.graphics.Bitmap

interface WebAnalysisResult : AnalysisResult {
    val url: String
    val settings: NetworkProfile
    val timing: WebPerformanceTiming?
    val timingDelta: WebTimingDelta?
    val throughput: com.zalrobex.sdk.core.repository.kpi.web.WebThroughput?
    val error: WebAnalysisError?
    val snapshot: Bitmap?
    val height: Int
    val width: Int

    /**
     * The result as the stored web KPI (WebAnalysis).
     */
    fun toWebAnalysis(): WebAnalysis = WebAnalysisOfResult(this)
}
