package com.zalrobex.weplansdk

sealed class WebAnalysisFailure(override val code: WebErrorCode, override val description: String?) : WebAnalysisError {
    object Timeout : WebAnalysisFailure(WebErrorCode.AnalysisTimeout, "Timeout")
    object NoTiming : WebAnalysisFailure(WebErrorCode.NoTiming, "No timing")
}
