package com.zalrobex.weplansdk

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebViewClient
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

typealias WebThroughput = com.zalrobex.sdk.core.repository.kpi.web.WebThroughput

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
        val DEFAULT: NetworkProfile = Default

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

interface WebTimingDelta {
    val redirectDuration: Long
    val appCacheDuration: Long
    val dnsDuration: Long
    val connectDuration: Long
    val requestDuration: Long
    val responseDuration: Long
    val unloadDuration: Long
    val domProcessingDuration: Long
    val domContentLoadedDuration: Long
    val loadEventDuration: Long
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
    val throughput: WebThroughput?
    val error: WebAnalysisError?
    val snapshot: Bitmap?
    val height: Int
    val width: Int

    /**
     * The result as stored and sent: url, screen size, settings, each timing in millis, the
     * durations, the throughput and the error.
     */
    fun toJsonString(): String {
        val json = JsonObject()
        json.addProperty("url", url)
        json.addProperty("width", width)
        json.addProperty("height", height)
        json.add("settings", JsonParser.parseString(settings.toJsonString()))
        timing?.let { timing ->
            json.add("timing", JsonObject().apply {
                WebPerformanceTiming::class.java.methods.filter { it.name.startsWith("get") && it.parameterCount == 0 && it.returnType == WeplanDate::class.java }
                    .sortedBy { it.name }
                    .forEach { method ->
                        val name = method.name.removePrefix("get").replaceFirstChar { it.lowercase() }
                        addProperty(name, (method.invoke(timing) as WeplanDate).millis)
                    }
            })
        }
        timingDelta?.let {
            json.add("timingDelta", JsonObject().apply {
                addProperty("redirectDuration", it.redirectDuration)
                addProperty("appCacheDuration", it.appCacheDuration)
                addProperty("dnsDuration", it.dnsDuration)
                addProperty("connectDuration", it.connectDuration)
                addProperty("requestDuration", it.requestDuration)
                addProperty("responseDuration", it.responseDuration)
                addProperty("unloadDuration", it.unloadDuration)
                addProperty("domProcessingDuration", it.domProcessingDuration)
                addProperty("domContentLoadedDuration", it.domContentLoadedDuration)
                addProperty("loadEventDuration", it.loadEventDuration)
            })
        }
        throughput?.let {
            json.add("throughput", JsonObject().apply {
                addProperty("transferSize", it.transferSize)
                addProperty("duration", it.duration)
                addProperty("resourceCount", it.resourceCount)
            })
        }
        error?.let {
            json.add("error", JsonObject().apply {
                addProperty("code", it.code.code)
                addProperty("description", it.description)
            })
        }
        return json.toString()
    }
}

/**
 * Keeps the web analyses that the jobs produced, newest last, in the SDK's database.
 */
object WebAnalysisRepository {

    private const val KEY = "web_analysis_results"
    private const val MAX_STORED = 50

    @Synchronized
    fun save(context: Context, result: AnalysisResult) {
        if (result !is WebAnalysisResult) return
        val preferences = SdkRepositories[context].preferences()
        val stored = getAll(context)
        stored.add(JsonParser.parseString(result.toJsonString()).asJsonObject.apply {
            addProperty("timestamp", WeplanDateUtils.nowMillis())
        })
        while (stored.size() > MAX_STORED) stored.remove(0)
        preferences.saveStringPreference(KEY, stored.toString())
    }

    @Synchronized
    fun remove(context: Context, count: Int) {
        val stored = getAll(context)
        repeat(minOf(count, stored.size())) { stored.remove(0) }
        SdkRepositories[context].preferences().saveStringPreference(KEY, stored.toString())
    }

    fun getAll(context: Context): JsonArray {
        val raw = SdkRepositories[context].preferences().getStringPreference(KEY, "[]")
        return try {
            JsonParser.parseString(raw).asJsonArray
        } catch (e: Exception) {
            JsonArray()
        }
    }
}
