package com.zalrobex.weplansdk

import android.webkit.WebViewClient

/**
 * WebViewClient's error codes, and the analysis' own failures.
 */
enum class WebErrorCode(val code: Int) {
    Unknown(WebViewClient.ERROR_UNKNOWN),
    HostLookup(WebViewClient.ERROR_HOST_LOOKUP),
    UnsupportedAuthScheme(WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME),
    Authentication(WebViewClient.ERROR_AUTHENTICATION),
    ProxyAuthentication(WebViewClient.ERROR_PROXY_AUTHENTICATION),
    Connect(WebViewClient.ERROR_CONNECT),
    Io(WebViewClient.ERROR_IO),
    Timeout(WebViewClient.ERROR_TIMEOUT),
    RedirectLoop(WebViewClient.ERROR_REDIRECT_LOOP),
    UnsupportedScheme(WebViewClient.ERROR_UNSUPPORTED_SCHEME),
    FailedSslHandshake(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE),
    BadUrl(WebViewClient.ERROR_BAD_URL),
    File(WebViewClient.ERROR_FILE),
    FileNotFound(WebViewClient.ERROR_FILE_NOT_FOUND),
    TooManyRequests(WebViewClient.ERROR_TOO_MANY_REQUESTS),
    UnsafeResource(WebViewClient.ERROR_UNSAFE_RESOURCE),
    AnalysisTimeout(-100),
    NoTiming(-101);

    companion object {
        fun fromCode(code: Int): WebErrorCode = values().firstOrNull { it.code == code } ?: Unknown
    }
}
