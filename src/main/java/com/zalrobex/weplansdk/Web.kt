package com.zalrobex.weplansdk

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebViewClient
import com.zalrobex.utils.date.WeplanDate

/**
 * How long a web analysis waits for a page: loadWaitMillis for it to load, maxWaitMillis in all.
 */
interface NetworkProfile {
    val loadWaitMillis: Long
    val maxWaitMillis: Long

    /**
     * The analysis gives up (Timeout) once the longest wait has passed.
     */
    val timeoutMillis: Long get() = maxWaitMillis

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, NetworkProfile::class.java)

    object Default : NetworkProfile {
        override val loadWaitMillis: Long = 10_000L
        override val maxWaitMillis: Long = 30_000L
    }

    companion object {
        val DEFAULT: NetworkProfile get() = Default

        fun fromJson(json: String): NetworkProfile? = try {
            GsonFactory.getGson().fromJson(json, NetworkProfile::class.java)
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * The outcome of one analysis job.
 */
interface AnalysisResult

interface WebPerformanceTiming {
    val connectStart: WeplanDate
    val navigationStart: WeplanDate
    val loadEventEnd: WeplanDate
    val domLoading: WeplanDate
    val secureConnectionStart: WeplanDate
    val fetchStart: WeplanDate
    val domContentLoadedStart: WeplanDate
    val responseStart: WeplanDate
    val responseEnd: WeplanDate
    val domInteractive: WeplanDate
    val domainLookupEnd: WeplanDate
    val redirectStart: WeplanDate
    val requestStart: WeplanDate
    val unloadEventEnd: WeplanDate
    val unloadEventStart: WeplanDate
    val domComplete: WeplanDate
    val domainLookupStart: WeplanDate
    val loadEventStart: WeplanDate
    val domContentLoadedEnd: WeplanDate
    val redirectEnd: WeplanDate
    val connectEnd: WeplanDate
}

interface WebResourceEntry {
    val encodedBodySize: Long
}

/**
 * The page's phases in millis (end minus start of each), as stored and sent.
 */
interface WebTimingDelta {
    val redirect: Long
    val appCache: Long
    val dns: Long
    val tcp: Long
    val request: Long
    val response: Long
    val unload: Long
    val processing: Long
    val domContentLoaded: Long
    val load: Long
}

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

interface WebAnalysisError {
    val code: WebErrorCode
    val description: String?
}

sealed class WebAnalysisFailure(override val code: WebErrorCode, override val description: String?) : WebAnalysisError {
    object Timeout : WebAnalysisFailure(WebErrorCode.AnalysisTimeout, "Timeout")
    object NoTiming : WebAnalysisFailure(WebErrorCode.NoTiming, "No timing")
}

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

/**
 * A web analysis with the picture of the page as it was loaded.
 */
interface WebAnalysisWithSnapshot : WebAnalysis {
    fun getBitmap(): Bitmap?
}

/**
 * The navigation timing of the stored generation (WebTiming) read from a page's
 * WebPerformanceTiming.
 */
private class WebTimingOfPerformance(timing: WebPerformanceTiming) : WebTiming {
    override val connectStart = timing.connectStart
    override val navigationStart = timing.navigationStart
    override val loadEventEnd = timing.loadEventEnd
    override val domLoading = timing.domLoading
    override val secureConnectionStart = timing.secureConnectionStart
    override val fetchStart = timing.fetchStart
    override val domContentLoadedEventStart = timing.domContentLoadedStart
    override val responseStart = timing.responseStart
    override val responseEnd = timing.responseEnd
    override val domInteractive = timing.domInteractive
    override val domainLookupEnd = timing.domainLookupEnd
    override val redirectStart = timing.redirectStart
    override val requestStart = timing.requestStart
    override val unloadEventEnd = timing.unloadEventEnd
    override val unloadEventStart = timing.unloadEventStart
    override val domComplete = timing.domComplete
    override val domainLookupStart = timing.domainLookupStart
    override val loadEventStart = timing.loadEventStart
    override val domContentLoadedEventEnd = timing.domContentLoadedEnd
    override val redirectEnd = timing.redirectEnd
    override val connectEnd = timing.connectEnd
}

private class WebAnalysisOfResult(private val result: WebAnalysisResult) : WebAnalysisWithSnapshot {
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

interface WebTiming {
    val connectStart: WeplanDate
    val navigationStart: WeplanDate
    val loadEventEnd: WeplanDate
    val domLoading: WeplanDate
    val secureConnectionStart: WeplanDate
    val fetchStart: WeplanDate
    val domContentLoadedEventStart: WeplanDate
    val responseStart: WeplanDate
    val responseEnd: WeplanDate
    val domInteractive: WeplanDate
    val domainLookupEnd: WeplanDate
    val redirectStart: WeplanDate
    val requestStart: WeplanDate
    val unloadEventEnd: WeplanDate
    val unloadEventStart: WeplanDate
    val domComplete: WeplanDate
    val domainLookupStart: WeplanDate
    val loadEventStart: WeplanDate
    val domContentLoadedEventEnd: WeplanDate
    val redirectEnd: WeplanDate
    val connectEnd: WeplanDate
}

/**
 * The bytes of a page's resources and the time they took, as stored and sent.
 */
interface WebThroughput {
    val resourcesCount: Int
    val encodedBodySizeTotal: Long
    val durationMillis: Long
}

interface WebError {
    val code: WebErrorCode
    val description: String?

    object Default : WebError {
        override val code: WebErrorCode = WebErrorCode.Unknown
        override val description: String? = null
    }
}

/**
 * One web KPI as stored and sent (WebAnalysisSerializer).
 */
interface WebAnalysis {
    val url: String
    val width: Int
    val height: Int
    val settings: NetworkProfile
    val timing: WebTiming?
    val timingDelta: WebTimingDelta?
    val throughput: WebThroughput?
    val error: WebError?

    fun toJsonString(): String = GsonFactory.getGson().toJson(this, WebAnalysis::class.java)

    object Empty : WebAnalysis {
        override val url: String = ""
        override val width: Int = 0
        override val height: Int = 0
        override val settings: NetworkProfile = NetworkProfile.Default
        override val timing: WebTiming? = null
        override val timingDelta: WebTimingDelta? = null
        override val throughput: WebThroughput? = null
        override val error: WebError? = null
    }

    object Parser {
        fun fromJsonString(json: String): WebAnalysis? = try {
            GsonFactory.getGson().fromJson(json, WebAnalysis::class.java)
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * Keeps the web analyses that the jobs produced as rows of the SDK's database (the web table,
 * WebEntity), each with the surroundings it was taken in.
 */
object WebAnalysisRepository {

    fun save(context: Context, result: AnalysisResult) {
        if (result !is WebAnalysisResult) return
        val environment = EventualDatableEnvironment.current(context)
        val snapshot = object : WebSyncable, EventualDatableInfo by environment {
            override fun getHostTestId(): String = ""
            override fun getOrigin(): Origin = Origin.Sdk
            override fun getWebAnalysis(): WebAnalysis = result.toWebAnalysis()
        }
        SdkRepositories[context].webKpiDataSource().save(snapshot, EventualDatableEnvironment.dataSubscription(context))
    }

    /**
     * The stored records, oldest first.
     */
    fun getAll(context: Context): List<WebKpi> =
        SdkRepositories[context].webKpiDataSource().getData(0L, Long.MAX_VALUE, Long.MAX_VALUE)
}
