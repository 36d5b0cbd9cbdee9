package com.zalrobex.weplansdk

interface WebAnalysisError {
    val code: WebErrorCode
    val description: String?
}
