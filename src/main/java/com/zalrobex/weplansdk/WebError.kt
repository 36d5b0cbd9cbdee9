package com.zalrobex.weplansdk

interface WebError {
    val code: WebErrorCode
    val description: String?

    object Default : WebError {
        override val code: WebErrorCode = WebErrorCode.Unknown
        override val description: String? = null
    }
}
