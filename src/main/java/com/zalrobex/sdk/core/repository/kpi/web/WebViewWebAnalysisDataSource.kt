/*
 * Loads a URL in an Android WebView and, once the page reports full progress, injects a script
 * that sends the page's performance timing and resource entries back as JSON through a JavaScript
 * interface. Gson, with custom deserializers, parses that JSON into timing and resource objects,
 * which become per-phase deltas and a throughput summary inside a WebAnalysis passed to the
 * caller's callback. WebView client errors, absent or unparsable timing and a main-thread timeout
 * reach the same callback as a WebAnalysis holding only an error. The page callbacks, the timeout
 * check and the progress poller coordinate through the flags timeout, timeoutProceed and
 * isInterfaceHandled.
 */
package com.zalrobex.sdk.core.repository.kpi.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import com.zalrobex.sdk.core.repository.identity.device.OSVersionUtils
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.NetworkProfile
import com.zalrobex.weplansdk.WebAnalysisError
import com.zalrobex.weplansdk.WebAnalysisFailure
import com.zalrobex.weplansdk.WebAnalysisResult
import com.zalrobex.weplansdk.WebErrorCode
import com.zalrobex.weplansdk.WebPerformanceTiming
import com.zalrobex.weplansdk.WebResourceEntry
import com.zalrobex.sdk.core.repository.kpi.web.WebThroughput
import com.zalrobex.weplansdk.WebTimingDelta
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

@Keep
internal class WebViewWebAnalysisDataSource(private val context: Context) {

    /**
     * Reset at the start of each load and set when that load's timeout check fires;
     * logNextProgress stops polling once it is true.
     */
    private var timeout: Boolean = false

    /**
     * Built on first parse; the hierarchy adapters let Gson build the WebPerformanceTiming and
     * WebResourceEntry interfaces, including inside the entry list.
     */
    private val gson: Gson by lazy {
        val builder = GsonBuilder()
        builder.registerTypeHierarchyAdapter(WebPerformanceTiming::class.java, TimingDeserializer())
        builder.registerTypeHierarchyAdapter(WebResourceEntry::class.java, EntryResourceDeserializer())
        builder.create()
    }

    /**
     * Keeps the element type of List<WebResourceEntry> for fromJson, which a plain class literal
     * would lose to erasure.
     */
    private val entryListType = object : TypeToken<List<WebResourceEntry>>() {
    }

    /**
     * Read from the default display once and reused to size any WebView created here and to report
     * width and height on every result.
     */
    private val displayInfo: DisplaySize by lazy {
        val wM: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val point = Point()
        wM.defaultDisplay.getSize(point)
        DisplaySize(point.x, point.y)
    }

    /**
     * All WebView work is posted to the main looper and this returns at once; callback gets null
     * only when setup throws, otherwise a WebAnalysis carrying either timing data or an error.
     */
    fun doAnalysis(
        url: String,
        settings: NetworkProfile,
        webView: WebView? = null,
        onStartCallback: () -> Unit = {},
        progressCallback: (Int) -> Unit = {},
        callback: (WebAnalysis?) -> Unit
    ) {
        Handler(Looper.getMainLooper()).post {
            try {
                // Only a WebView created here is measured and laid out, so a caller's view keeps
                // its own size.
                val loadWebView = init(webView ?: WebView(context), webView == null)
                loadAnalyzedUrl(
                    webView = loadWebView,
                    url = url,
                    settings = settings,
                    onSuccess = { timing, throughput ->
                        Logger.tag("WebView").info("On Success analysis of $url")

                        WebAnalysis(
                            url = url,
                            displayInfo = displayInfo,
                            settings = settings,
                            timing = timing,
                            timingDelta = timing.toDelta(),
                            throughput = throughput,
                            error = null,
                            snapshot = takeSnapshot(loadWebView)
                        )
                        .also { Logger.tag("WebView").info("CurrentWebAnalysis") }
                        .also(callback)
                    },
                    onError = {
                        WebAnalysis(
                            url = url,
                            displayInfo = displayInfo,
                            settings = settings,
                            error = it
                        ).also(callback)
                    },
                    progressCallback = progressCallback,
                    onStartCallback = onStartCallback
                )
            } catch (e: Exception) {
                Logger.error(e, "ERROR")
                // An exception from WebView creation or setup reaches the caller as a null result
                // instead of escaping the posted runnable.
                callback(null)
            }
        }
    }

    /**
     * JavaScript must be on for the injected script and the interface call; access from file URLs
     * stays off.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun init(webView: WebView, shouldInitialize: Boolean): WebView {
        webView.isDrawingCacheEnabled = true
        if (shouldInitialize) {
            // A WebView created here has no parent, so it is sized to the display
            webView.measure(
                displayInfo.width, displayInfo.height
            )
            webView.layout(
                0, 0,
                displayInfo.width, displayInfo.height
            )
        }

        webView.settings.apply {
            javaScriptEnabled = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }

        return webView
    }

    /**
     * Setup order matters: the interface is registered and the client set before loadUrl so both
     * apply to this load, the poller starts before loading, and the timeout is scheduled last on
     * the main looper.
     */
    private fun loadAnalyzedUrl(
        webView: WebView,
        url: String,
        settings: NetworkProfile,
        onSuccess: (WebPerformanceTiming, WebThroughput) -> Unit,
        onError: (WebAnalysisError) -> Unit,
        progressCallback: (Int) -> Unit = {},
        onStartCallback: () -> Unit = {}
    ) {
        Logger.info("Loading URL: $url")
        // Clearing the cache, disk files included, makes resources come from the network, so
        // timings and encoded sizes describe a fresh load.
        webView.clearCache(true)

        // Lets only the first report from the script be processed; the timeout check also sets it
        // so a late report is dropped.
        var isInterfaceHandled = false

        webView.addJavascriptInterface(
            WebAnalysisJavascriptReceiver { rawTiming, rawEntries ->
                Logger.info("TimingCallback")
                if (!isInterfaceHandled) {
                    if (rawTiming.isNotEmpty()) {
                        Logger.info("TimingJson not empty")
                        // Parsing and the onSuccess or onError that follows run inside doAsync.
                        webView.doAsync {
                            try {
                                val timing = gson.fromJson(rawTiming, WebPerformanceTiming::class.java)
                                if (timing == null) {
                                    // A null timing from Gson is reported the same way as an empty
                                    // report.
                                    onError(WebAnalysisFailure.NoTiming)
                                } else {
                                    Logger.info("WebTiming ready")
                                    // A missing or empty entries array yields a throughput with zero
                                    // resources; a null list from Gson fails here and is reported
                                    // as an error.
                                    val throughput = gson.fromJson<List<WebResourceEntry>>(
                                        rawEntries, entryListType.type
                                    ).toWebThroughput(timing)
                                    Logger.info("WebThroughput ready")

                                    // doAnalysis turns this into a WebAnalysis, computing the
                                    // deltas from the same timing.
                                    onSuccess(timing, throughput)
                                }
                            } catch (e: Exception) {
                                Logger.error(e, "Error parsing web timing")
                                // Catches, for example, a non-object timing JSON cast in
                                // TimingDeserializer or an entry without encodedBodySize.
                                onError(WebAnalysisFailure.NoTiming)
                            }
                        }
                    } else {
                        onError(WebAnalysisFailure.NoTiming)
                    }
                }
                // Set after every call, handled or not, so a second report (say from a repeated
                // onPageFinished) is ignored.
                isInterfaceHandled = true
            }, SCRIPT_NAME
        )

        // startMillis in the client is lazy and is first read in onPageStarted, so its difference
        // from this value is the delay until the page started.
        val startLoadMillis = WeplanDateUtils.nowMillis()
        // Becomes true once the page completes or an error is reported, which stops the scheduled
        // timeout from reporting.
        var timeoutProceed = false

        webView.webViewClient = object : WebViewClient() {
            private val startMillis: Long by lazy { WeplanDateUtils.nowMillis() }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // This overload only acts below Marshmallow so that it and the newer overload do
                // not both report one failure.
                if (OSVersionUtils.isGreaterOrEqualThanMarshmallow().not()) {
                    notifyError(errorCode, description)
                }
            }

            // Setting timeoutProceed first keeps the timeout from adding a second error for the
            // same load.
            private fun notifyError(errorCode: Int, description: String?) {
                timeoutProceed = true
                onError(
                    WebError(
                        code = WebErrorCode.fromCode(errorCode),
                        description = description
                    )
                )
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only main-frame failures count; a failing subresource does not end the analysis.
                if (OSVersionUtils.isGreaterOrEqualThanMarshmallow() && error != null && request?.isForMainFrame == true) {
                    notifyError(error.errorCode, error.description.toString())
                }
            }

            // The script is injected only at progress 100; a finish at, say, 80 leaves
            // timeoutProceed false, so without a later finish at 100 the timeout reports.
            override fun onPageFinished(view: WebView, url: String?) {
                val finishedMillis = WeplanDateUtils.nowMillis()

                Logger.info("Web loaded in ${finishedMillis - startMillis}ms. Progress: ${view.progress}")
                if (view.progress == 100) {
                    timeoutProceed = true
                    loadScript(view, SCRIPT)
                }

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.info("Web shown in ${startMillis - startLoadMillis}ms")
            }
        }

        // A previous load may have left timeout true, which would stop the new poller after its
        // first tick.
        timeout = false
        logNextProgress(
            webView = webView,
            progressCallback = progressCallback
        )

        onStartCallback()
        webView.loadUrl(url)

        // If neither completion nor an error came within settings.timeoutMillis, the interface is
        // closed, loading stops, Timeout is reported and the poller is told to stop.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!timeoutProceed) {
                isInterfaceHandled = true
                webView.stopLoading()
                onError(WebAnalysisFailure.Timeout)
                timeout = true
            }
        }, settings.timeoutMillis)
    }

    /**
     * Wrapping the script in an immediately invoked function inside a javascript: URL runs it in
     * the page already loaded.
     */
    @Suppress("SameParameterValue")
    internal fun loadScript(webView: WebView, script: String) {
        webView.loadUrl(
            "javascript:(function() { " +
                    script +
                    " })()"
        )
    }

    /**
     * Checks progress every 100 ms and reports only increases, so readings 0, 35, 35, 100 produce
     * calls with 35 and 100; it stops at 100 or once timeout is set.
     */
    private fun logNextProgress(
        webView: WebView,
        previousProgress: Int = webView.progress,
        initialMillis: Long = WeplanDateUtils.nowMillis(),
        progressCallback: (Int) -> Unit
    ) {
        Handler(Looper.getMainLooper()).postDelayed({
            val currentProgress = webView.progress
            if (currentProgress > previousProgress) {
                progressCallback(currentProgress)
            }
            if (currentProgress < 100 && !timeout) {
                logNextProgress(
                    webView = webView,
                    previousProgress = currentProgress,
                    initialMillis = initialMillis,
                    progressCallback = progressCallback
                )
            }
        }, 100)
    }

    internal fun takeSnapshot(webView: WebView): Bitmap? {
        return null
    }

    /**
     * Each phase is end minus start in milliseconds; with requestStart 1000 and responseStart
     * 1120, request is 120. Missing fields are 0, so an absent redirect gives 0 - 0 = 0.
     */
    internal fun WebPerformanceTiming.toDelta(): WebTimingDelta {

        val timing = this
        return object : WebTimingDelta {
            override val redirect: Long = timing.redirectEnd.millis - timing.redirectStart.millis
            override val appCache: Long = timing.domainLookupStart.millis - timing.fetchStart.millis
            override val dns: Long = timing.domainLookupEnd.millis - timing.domainLookupStart.millis
            override val tcp: Long = timing.connectEnd.millis - timing.connectStart.millis
            override val request: Long = timing.responseStart.millis - timing.requestStart.millis
            override val response: Long = timing.responseEnd.millis - timing.responseStart.millis
            override val unload: Long = timing.unloadEventEnd.millis - timing.unloadEventStart.millis
            override val processing: Long = timing.loadEventStart.millis - timing.domLoading.millis
            override val domContentLoaded: Long = timing.domContentLoadedEnd.millis - timing.domContentLoadedStart.millis
            override val load: Long = timing.loadEventEnd.millis - timing.loadEventStart.millis
        }
    }

    /**
     * transferSize sums encodedBodySize over the entries and duration runs from requestStart to
     * responseEnd of the document; entries of 2000 and 500 with times 1000 and 1300 give 2500
     * bytes, 2 resources and 300 ms.
     */
    internal fun List<WebResourceEntry>.toWebThroughput(timing: WebPerformanceTiming): WebThroughput {

        val entries = this
        val resourcesCount = entries.count()
        val webDuration = timing.responseEnd.millis - timing.requestStart.millis
        val transferSize = entries.sumOf { it.encodedBodySize }

        return object : WebThroughput {
            override val transferSize: Long = transferSize
            override val duration: Long = webDuration
            override val resourceCount: Int = resourcesCount
        }
    }

    /**
     * Carries a WebView error code mapped through WebErrorCode.fromCode together with the client's
     * description.
     */
    internal class WebError(override val code: WebErrorCode, override val description: String?) : WebAnalysisError
    class DisplaySize(val width: Int, val height: Int)

    /**
     * width and height are read from the display size, not from the WebView.
     */
    internal class WebAnalysis(
        override val url: String,
        private val displayInfo: DisplaySize,
        override val settings: NetworkProfile,
        override val timing: WebPerformanceTiming? = null,
        override val timingDelta: WebTimingDelta? = null,
        override val throughput: WebThroughput? = null,
        override val error: WebAnalysisError? = null,
        override val snapshot: Bitmap? = null
    ) : WebAnalysisResult {
        override val height: Int get() = displayInfo.height
        override val width: Int get() = displayInfo.width
    }

    /**
     * Returns null for a null element and casts anything else to JsonObject, so a non-object value
     * throws and is caught where parsing happens.
     */
    class TimingDeserializer : JsonDeserializer<WebPerformanceTiming> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): WebPerformanceTiming? {
            if (json == null) {
                return null
            }
            return WebTiming(json as JsonObject)
        }


        /**
         * Each value is read by key from the serialized timing object and a missing key becomes 0;
         * the DOMContentLoaded fields read keys that include Event in their names.
         */
        class WebTiming(json: JsonObject) : WebPerformanceTiming {
            override val connectStart: WeplanDate = WeplanDate(json.get("connectStart")?.asLong ?: 0L)
            override val navigationStart: WeplanDate = WeplanDate(json.get("navigationStart")?.asLong ?: 0L)
            override val loadEventEnd: WeplanDate = WeplanDate(json.get("loadEventEnd")?.asLong ?: 0L)
            override val domLoading: WeplanDate = WeplanDate(json.get("domLoading")?.asLong ?: 0L)
            override val secureConnectionStart: WeplanDate = WeplanDate(json.get("secureConnectionStart")?.asLong ?: 0L)
            override val fetchStart: WeplanDate = WeplanDate(json.get("fetchStart")?.asLong ?: 0L)
            override val domContentLoadedStart: WeplanDate = WeplanDate(json.get("domContentLoadedEventStart")?.asLong ?: 0L)
            override val responseStart: WeplanDate = WeplanDate(json.get("responseStart")?.asLong ?: 0L)
            override val responseEnd: WeplanDate = WeplanDate(json.get("responseEnd")?.asLong ?: 0L)
            override val domInteractive: WeplanDate = WeplanDate(json.get("domInteractive")?.asLong ?: 0L)
            override val domainLookupEnd: WeplanDate = WeplanDate(json.get("domainLookupEnd")?.asLong ?: 0L)
            override val redirectStart: WeplanDate = WeplanDate(json.get("redirectStart")?.asLong ?: 0L)
            override val requestStart: WeplanDate = WeplanDate(json.get("requestStart")?.asLong ?: 0L)
            override val unloadEventEnd: WeplanDate = WeplanDate(json.get("unloadEventEnd")?.asLong ?: 0L)
            override val unloadEventStart: WeplanDate = WeplanDate(json.get("unloadEventStart")?.asLong ?: 0L)
            override val domComplete: WeplanDate = WeplanDate(json.get("domComplete")?.asLong ?: 0L)
            override val domainLookupStart: WeplanDate = WeplanDate(json.get("domainLookupStart")?.asLong ?: 0L)
            override val loadEventStart: WeplanDate = WeplanDate(json.get("loadEventStart")?.asLong ?: 0L)
            override val domContentLoadedEnd: WeplanDate = WeplanDate(json.get("domContentLoadedEventEnd")?.asLong ?: 0L)
            override val redirectEnd: WeplanDate = WeplanDate(json.get("redirectEnd")?.asLong ?: 0L)
            override val connectEnd: WeplanDate = WeplanDate(json.get("connectEnd")?.asLong ?: 0L)
        }
    }

    class EntryResourceDeserializer : JsonDeserializer<WebResourceEntry> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): WebResourceEntry? {
            if (json == null) {
                return null
            }
            return EntryResource(json as JsonObject)
        }

        /**
         * encodedBodySize is required: a missing key fails on asLong and the whole report is
         * treated as an error.
         */
        class EntryResource(json: JsonObject) : WebResourceEntry {
            override val encodedBodySize: Long = json.get("encodedBodySize").asLong
        }
    }

    companion object {
        /**
         * Serves as both the name the interface is registered under and the object the injected
         * script calls, so the two must match.
         */
        private const val SCRIPT_NAME = "WeplanAnalytics"
        /**
         * Passes the timing and the resource entries to getRawTiming as two JSON strings, parsed
         * in loadAnalyzedUrl.
         */
        private const val SCRIPT = "${SCRIPT_NAME}.getRawTiming(JSON.stringify(window.performance.timing.toJSON()), JSON.stringify(window.performance.getEntriesByType(\"resource\")));"
    }
}
